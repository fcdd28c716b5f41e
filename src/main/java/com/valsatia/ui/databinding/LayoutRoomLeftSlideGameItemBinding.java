package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for a game item row. The icon, title and divider line are handed in by a
 * subclass constructor.
 */
public abstract class LayoutRoomLeftSlideGameItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final View viewLine;

  public LayoutRoomLeftSlideGameItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icon, TextView title, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.title = title;
    this.viewLine = viewLine;
  }
}
