/*
 * Declares the StorePropDialog class, which has no fields or methods.
 */
package com.alsania.show.view;

public class StorePropDialog {
}
