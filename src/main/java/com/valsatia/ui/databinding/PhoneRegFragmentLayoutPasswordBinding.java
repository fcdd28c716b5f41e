/*
 * Wraps a LinearLayout root for ViewBinding; getRoot returns the public rootView field directly,
 * so reassignments show through.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhoneRegFragmentLayoutPasswordBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
