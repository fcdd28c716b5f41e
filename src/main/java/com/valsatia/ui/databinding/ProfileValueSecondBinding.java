/*
 * Exposes a RelativeLayout root through getRoot, which hands back the public rootView field as it
 * stands.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ProfileValueSecondBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
