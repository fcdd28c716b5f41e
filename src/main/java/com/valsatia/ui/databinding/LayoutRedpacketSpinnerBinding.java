/*
 * The root is a lone TextView kept in the public, mutable rootView field; getRoot returns it
 * unchanged.
 */
package com.valsatia.ui.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutRedpacketSpinnerBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
