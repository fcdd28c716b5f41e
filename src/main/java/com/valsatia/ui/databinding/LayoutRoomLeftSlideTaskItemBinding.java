/*
 * Exposes thirteen views of layout_room_left_slide_task_item as final fields on a ViewDataBinding.
 * Its numbered reward fields mirror those of LayoutRoomLeftSlideTaskBinding but add actionButton
 * and countdown. Here rewardIcon1 and rewardIcon2 are typed ImageView rather than View. The static
 * methods pass the layout resource to DataBindingUtil, which picks the subclass that fills every
 * field once.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of layout layout_room_left_slide_task_item, found by their ids. */
public abstract class LayoutRoomLeftSlideTaskItemBinding extends ViewDataBinding {
  /**
   * Typed TextView, so it takes text directly; click handling goes through the usual View
   * listener.
   */
  @NonNull
  public final TextView actionButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView countdown;

  /**
   * divider, rewardLayout and subtitle are typed only as View, so anything past the View API needs
   * a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView rewardAmount1;

  @NonNull
  public final TextView rewardAmount2;

  /**
   * Typed ImageView here, so images can be set without a cast, unlike the View-typed icons of
   * LayoutRoomLeftSlideTaskBinding.
   */
  @NonNull
  public final ImageView rewardIcon1;

  @NonNull
  public final ImageView rewardIcon2;

  @NonNull
  public final View rewardLayout;

  @NonNull
  public final TextView rewardName1;

  @NonNull
  public final TextView rewardName2;

  @NonNull
  public final View subtitle;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the alphabetical order of the field names. The subclass casts slots 1 to 13
   * in that same order, so both must change together.
   */
  protected LayoutRoomLeftSlideTaskItemBinding(Object bindingComponent, View root, int localFieldCount,
      TextView actionButton,
      LinearLayout container,
      TextView countdown,
      View divider,
      TextView rewardAmount1,
      TextView rewardAmount2,
      ImageView rewardIcon1,
      ImageView rewardIcon2,
      View rewardLayout,
      TextView rewardName1,
      TextView rewardName2,
      View subtitle,
      TextView title) {
    // ViewDataBinding records root and the observed-field count first; the view fields are then
    // set once and never reassigned.
    super(bindingComponent, root, localFieldCount);
    this.actionButton = actionButton;
    this.container = container;
    this.countdown = countdown;
    this.divider = divider;
    this.rewardAmount1 = rewardAmount1;
    this.rewardAmount2 = rewardAmount2;
    this.rewardIcon1 = rewardIcon1;
    this.rewardIcon2 = rewardIcon2;
    this.rewardLayout = rewardLayout;
    this.rewardName1 = rewardName1;
    this.rewardName2 = rewardName2;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static LayoutRoomLeftSlideTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A true attachToRoot needs a non-null root to add the inflated tree to.
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_task_item, root, attachToRoot);
  }

  @NonNull
  public static LayoutRoomLeftSlideTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout parameters apply until the root is added.
    return DataBindingUtil.inflate(inflater, R.layout.layout_room_left_slide_task_item, null, false);
  }

  public static LayoutRoomLeftSlideTaskItemBinding bind(@NonNull View view) {
    // DataBindingUtil returns a binding already stored on view before creating a new one.
    return DataBindingUtil.bind(view);
  }
}
