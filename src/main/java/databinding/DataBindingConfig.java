package databinding;

import com.alsania.mvvm.viewModel.ViewModelStub;

/**
 * A screen's data-binding configuration, as BaseBindingActivity takes it (ViewModelStub); screens
 * without one return null.
 */
public class DataBindingConfig extends ViewModelStub {
}
