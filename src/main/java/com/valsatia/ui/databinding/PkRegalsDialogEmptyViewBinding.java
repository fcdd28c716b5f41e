package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PkRegalsDialogEmptyViewBinding extends ViewDataBinding {
  @NonNull
  public final View emptyView;

  /**
   * emptyView is stored once and never changes; the Impl passes bindings[1] for it.
   */
  public PkRegalsDialogEmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
  }
}
