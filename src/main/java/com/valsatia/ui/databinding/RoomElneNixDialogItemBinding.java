/*
 * Holds the six views of layout room_pk_regal_dialog_item as final fields: two images, a Lottie
 * animation view, and three texts for rank, nickname and contribution. Its static inflate and bind
 * helpers use that layout id and return the concrete binding built by DataBindingUtil.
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
import android.widget.TextView;

/** The views of layout room_pk_regal_dialog_item, found by their ids. */
public abstract class RoomElneNixDialogItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivAvatar;

  @NonNull
  public final android.widget.ImageView ivLevel;

  /**
   * A LottieAnimationView from the Lottie library, so that library must be present for the layout
   * to inflate.
   */
  @NonNull
  public final com.airbnb.lottie.LottieAnimationView lavAvatarFrame;

  @NonNull
  public final TextView tvContribute;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRank;

  protected RoomElneNixDialogItemBinding(Object bindingComponent, View root, int localFieldCount,
      android.widget.ImageView ivAvatar,
      android.widget.ImageView ivLevel,
      com.airbnb.lottie.LottieAnimationView lavAvatarFrame,
      TextView tvContribute,
      TextView tvNickname,
      TextView tvRank) {
    super(bindingComponent, root, localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivLevel = ivLevel;
    this.lavAvatarFrame = lavAvatarFrame;
    this.tvContribute = tvContribute;
    this.tvNickname = tvNickname;
    this.tvRank = tvRank;
  }

  @NonNull
  public static RoomElneNixDialogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regal_dialog_item, root, attachToRoot);
  }

  @NonNull
  public static RoomElneNixDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result: the caller must add getRoot() to a parent.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regal_dialog_item, null, false);
  }

  /**
   * Returns the binding stored on the view if present, otherwise builds one for
   * room_pk_regal_dialog_item.
   */
  public static RoomElneNixDialogItemBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
