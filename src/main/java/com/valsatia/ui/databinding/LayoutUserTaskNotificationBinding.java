/*
 * Exposes the eleven views of layout_user_task_notification as final fields: an icon with its
 * background view, a title, a status text, a LinearLayout, and two reward sets each made of an
 * icon, a name and an amount. Static inflate and bind calls go through DataBindingUtil, which
 * builds the layout's concrete binding class and returns it typed as this one.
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

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of layout layout_user_task_notification, found by their ids. */
public abstract class LayoutUserTaskNotificationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivRewardIcon1;

  @NonNull
  public final ImageView ivRewardIcon2;

  @NonNull
  public final LinearLayout llRewards;

  @NonNull
  public final TextView tvRewardAmount1;

  @NonNull
  public final TextView tvRewardAmount2;

  @NonNull
  public final TextView tvRewardName1;

  @NonNull
  public final TextView tvRewardName2;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewIconBg;

  /**
   * The fields are assigned once here and are final, so a binding always refers to the views it
   * was built with; inflating again yields a new binding with new views.
   */
  protected LayoutUserTaskNotificationBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView ivIcon,
      ImageView ivRewardIcon1,
      ImageView ivRewardIcon2,
      LinearLayout llRewards,
      TextView tvRewardAmount1,
      TextView tvRewardAmount2,
      TextView tvRewardName1,
      TextView tvRewardName2,
      TextView tvStatus,
      TextView tvTitle,
      View viewIconBg) {
    super(bindingComponent, root, localFieldCount);
    this.ivIcon = ivIcon;
    this.ivRewardIcon1 = ivRewardIcon1;
    this.ivRewardIcon2 = ivRewardIcon2;
    this.llRewards = llRewards;
    this.tvRewardAmount1 = tvRewardAmount1;
    this.tvRewardAmount2 = tvRewardAmount2;
    this.tvRewardName1 = tvRewardName1;
    this.tvRewardName2 = tvRewardName2;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.viewIconBg = viewIconBg;
  }

  @NonNull
  public static LayoutUserTaskNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.layout_user_task_notification, root, attachToRoot);
  }

  @NonNull
  public static LayoutUserTaskNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached; use the three-argument form to
    // attach, or to resolve layout parameters against a parent.
    return DataBindingUtil.inflate(inflater, R.layout.layout_user_task_notification, null, false);
  }

  public static LayoutUserTaskNotificationBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
