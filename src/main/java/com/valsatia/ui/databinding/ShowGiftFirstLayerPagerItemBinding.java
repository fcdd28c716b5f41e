/*
 * Returns the public rootView ConstraintLayout from getRoot as the binding root; whoever builds
 * the binding must assign that field first.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ShowGiftFirstLayerPagerItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
