/*
 * The root here is a single ImageView held in the public, mutable rootView field, which getRoot
 * returns unchanged.
 */
package com.valsatia.ui.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutPublicBubbleSettingItemBinding implements ViewBinding {
  @NonNull
  public ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
