/*
 * Wraps a FrameLayout-rooted layout; getRoot returns the public rootView field, or null until it
 * is assigned.
 */
package com.valsatia.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MyTikTokBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
