/*
 * getRoot hands back the public, non-final rootView field typed as EasySwipeMenuLayout, so callers
 * need no cast to use swipe-menu methods.
 */
package com.valsatia.ui.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

public final class LayoutItemImChatMenuBinding implements ViewBinding {
  @NonNull
  public EasySwipeMenuLayout rootView;

  @Override
  @NonNull
  public EasySwipeMenuLayout getRoot() {
    return rootView;
  }
}
