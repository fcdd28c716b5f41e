/*
 * Holds a BLLinearLayout root in a public mutable field, and getRoot returns whatever that field
 * currently holds, unchanged.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.noober.background.view.BLLinearLayout;

public final class DialogUserWishListBinding implements ViewBinding {
  @NonNull
  public BLLinearLayout rootView;

  @Override
  @NonNull
  public BLLinearLayout getRoot() {
    return rootView;
  }
}
