/*
 * Declares the toolbar container, title text and divider of the room left-slide activity layout as
 * final fields on the data-binding base class. The constructor forwards the component, root and
 * local field count upward, then stores the three views that a subclass supplies.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutRoomLeftSlideActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout activityToolbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final View viewLine;

  public LayoutRoomLeftSlideActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout activityToolbar, TextView title, View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityToolbar = activityToolbar;
    this.title = title;
    this.viewLine = viewLine;
  }
}
