/*
 * Binding whose root is an RCRelativeLayout; getRoot returns the public rootView field directly,
 * reflecting any later reassignment.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galtenix.checkVersion.view.RCRelativeLayout;

public final class PkroomsListAnchorLayoutBinding implements ViewBinding {
  @NonNull
  public RCRelativeLayout rootView;

  @Override
  @NonNull
  public RCRelativeLayout getRoot() {
    return rootView;
  }
}
