/*
 * Base data binding holding a container LinearLayout, an icon ImageView and a
 * RoomInputQuickChatRecyclerView list, each assigned once in the constructor.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.RoomInputQuickChatRecyclerView;

public abstract class QuickChatViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RoomInputQuickChatRecyclerView quickChatList;

  /**
   * Parameter order (icon, container, quickChatList) differs from field order; the three types are
   * unrelated, so a swapped call fails to compile.
   */
  public QuickChatViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, LinearLayout container, RoomInputQuickChatRecyclerView quickChatList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.icon = icon;
    this.quickChatList = quickChatList;
  }
}
