/*
 * Declares an empty public class with no fields, constructors or methods, holding no state.
 */
package com.alsania.mvvm.viewModel;

public class ViewModelStub {
}
