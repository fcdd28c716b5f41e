/*
 * Wraps a layout whose root is a BLTextView; getRoot returns the public rootView field, or null
 * while it is unassigned.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLTextView;

public final class LayoutWishListHelpHintBinding implements ViewBinding {
  @NonNull
  public BLTextView rootView;

  @Override
  @NonNull
  public BLTextView getRoot() {
    return rootView;
  }

}
