/*
 * View binding whose root is the RelativeLayout held in myTitle. getRoot returns that field
 * directly, so it must already be assigned.
 */
package com.valsatia.ui.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class YbWebviewRechargeBinding implements ViewBinding {

  @NonNull
  public RelativeLayout myTitle;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return myTitle;
  }
}
