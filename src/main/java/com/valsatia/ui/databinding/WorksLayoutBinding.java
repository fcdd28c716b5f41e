/*
 * Declares the typed view references that a data-binding layout exposes: a title bar with confirm
 * and cancel buttons, a content view, a SmartRefreshLayout and a RecyclerView. A concrete subclass
 * looks these views up and hands them to the constructor.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class WorksLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final View contentView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout titleBar;

  /**
   * Parameters arrive in a fixed order that differs from the field order, so a subclass must pass
   * each view in the matching position. The first three arguments go unchanged to ViewDataBinding.
   */
  public WorksLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SmartRefreshLayout refreshLayout, View contentView,
      Button confirmButton, RelativeLayout titleBar, Button cancelButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.contentView = contentView;
    this.confirmButton = confirmButton;
    this.titleBar = titleBar;
    this.cancelButton = cancelButton;
  }
}
