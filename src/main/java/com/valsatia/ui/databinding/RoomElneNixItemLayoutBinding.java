/*
 * Holds four views of room_pk_regal_item_layout as final fields: an avatar image, a rank text, and
 * two plain views for background and border. Static helpers inflate or bind that layout via
 * DataBindingUtil.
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

/** The views of layout room_pk_regal_item_layout, found by their ids. */
public abstract class RoomElneNixItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final View vBackground;

  @NonNull
  public final View vBorder;

  /**
   * Stores each view unchanged; the fields are final, so a binding keeps the same views for its
   * whole life.
   */
  protected RoomElneNixItemLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView ivAvatar,
      TextView tvRank,
      View vBackground,
      View vBorder) {
    super(bindingComponent, root, localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvRank = tvRank;
    this.vBackground = vBackground;
    this.vBorder = vBorder;
  }

  @NonNull
  public static RoomElneNixItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regal_item_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomElneNixItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to take layout parameters from.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regal_item_layout, null, false);
  }

  public static RoomElneNixItemLayoutBinding bind(@NonNull View view) {
    // The view should come from room_pk_regal_item_layout, since the result is cast to this type.
    return DataBindingUtil.bind(view);
  }
}
