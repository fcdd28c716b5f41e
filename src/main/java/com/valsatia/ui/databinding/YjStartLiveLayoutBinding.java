/*
 * View binding whose root is the RelativeLayout held in topLayout. getRoot returns that field as
 * is, so assign it first.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class YjStartLiveLayoutBinding implements ViewBinding {

  @NonNull
  public RelativeLayout topLayout;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return topLayout;
  }
}
