/*
 * Holds a RelativeLayout root in a public mutable field, and getRoot returns whatever that field
 * currently holds.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogRedpacketSuccessBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
