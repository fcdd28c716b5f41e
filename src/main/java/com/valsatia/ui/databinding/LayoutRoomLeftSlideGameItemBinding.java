/*
 * Abstract data-binding type for the left-slide game item layout, exposing its divider, icon and
 * title views. Both inflate overloads and bind delegate to DataBindingUtil, which creates the
 * concrete subclass registered for this layout. The single-argument overload always inflates
 * detached, with no parent.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of layout layout_room_left_slide_game_item, found by their ids. */
public abstract class LayoutRoomLeftSlideGameItemBinding extends ViewDataBinding {
  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  /**
   * Protected, so instances come from a subclass through the static factories rather than from
   * direct construction by callers.
   */
  protected LayoutRoomLeftSlideGameItemBinding(Object bindingComponent, View root, int localFieldCount,
      View dividerView,
      ImageView iconView,
      TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.dividerView = dividerView;
    this.iconView = iconView;
    this.titleText = titleText;
  }

  @NonNull
  public static LayoutRoomLeftSlideGameItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The result type is inferred from the declared return type, so a layout tied to a different
    // binding class would fail here with ClassCastException.
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_game_item, root, attachToRoot);
  }

  @NonNull
  public static LayoutRoomLeftSlideGameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_game_item, null, false);
  }

  public static LayoutRoomLeftSlideGameItemBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
