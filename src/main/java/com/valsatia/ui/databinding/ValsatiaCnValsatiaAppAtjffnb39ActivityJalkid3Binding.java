/*
 * Holds a LinearLayout in the public rootView field, and getRoot returns that field's current
 * value unchanged.
 */
package com.valsatia.ui.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ValsatiaCnValsatiaAppAtjffnb39ActivityJalkid3Binding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
