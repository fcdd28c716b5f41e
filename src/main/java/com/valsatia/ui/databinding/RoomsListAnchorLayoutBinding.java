/*
 * Returns the public rootView, an RCRelativeLayout, from getRoot; whoever builds the binding must
 * assign that field first.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galtenix.checkVersion.view.RCRelativeLayout;

public final class RoomsListAnchorLayoutBinding implements ViewBinding {
  @NonNull
  public RCRelativeLayout rootView;

  @Override
  @NonNull
  public RCRelativeLayout getRoot() {
    return rootView;
  }
}
