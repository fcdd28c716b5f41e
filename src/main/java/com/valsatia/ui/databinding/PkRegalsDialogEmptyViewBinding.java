package com.valsatia.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PkRegalsDialogEmptyViewBinding extends ViewDataBinding {
  @NonNull
  public final View contentView;

  /**
   * contentView is stored once and never changes; the Impl passes bindings[1] for it.
   */
  public PkRegalsDialogEmptyViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
  }
}
