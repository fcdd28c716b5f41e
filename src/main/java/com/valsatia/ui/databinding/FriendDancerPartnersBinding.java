/*
 * Holds a FrameLayout in the public rootView field, and getRoot returns whatever that field
 * currently holds.
 */
package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FriendDancerPartnersBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
