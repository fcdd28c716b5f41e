/*
 * Exposes a LinearLayout root via getRoot, which hands back the public rootView field as it
 * stands, unchecked.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhoneRegFragmentLayoutCopyBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
