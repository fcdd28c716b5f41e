/*
 * View binding rooted at a SwipeMenuLayout. getRoot returns the mutable field as it stands, so the
 * field must be assigned before the root is used.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.alsania.view.recyclerview.SwipeMenuLayout;

public final class XRecyclerViewItemBinding implements ViewBinding {

  @NonNull
  public SwipeMenuLayout swipeMenuLayout;

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return swipeMenuLayout;
  }
}
