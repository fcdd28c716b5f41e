/*
 * Exposes a plain View root via getRoot, which returns the public rootView field with no check.
 */
package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PullToRefreshHeaderHorizontalBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
