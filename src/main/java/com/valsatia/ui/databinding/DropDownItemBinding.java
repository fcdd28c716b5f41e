/*
 * Holds a TextView root in a public mutable field; getRoot returns whatever that field currently
 * holds.
 */
package com.valsatia.ui.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DropDownItemBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
