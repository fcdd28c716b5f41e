/*
 * Gives typed access to the single id-bearing view of layout room_newbie_open_chest_layout, a
 * LottieAnimationView, and provides static inflate and bind factories that go through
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

import com.airbnb.lottie.LottieAnimationView;

/** The views of layout room_newbie_open_chest_layout, found by their ids. */
public abstract class RoomNewbieOpenChestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * Receives the animation view found by the subclass and keeps it in the final field.
   */
  protected RoomNewbieOpenChestLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      LottieAnimationView lottieView) {
    super(bindingComponent, root, localFieldCount);
    this.lottieView = lottieView;
  }

  /**
   * attachToRoot chooses whether root receives the inflated view now.
   */
  @NonNull
  public static RoomNewbieOpenChestLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_open_chest_layout, root, attachToRoot);
  }

  /**
   * Inflates with no parent, so the caller must attach the root view.
   */
  @NonNull
  public static RoomNewbieOpenChestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_open_chest_layout, null, false);
  }

  /**
   * Returns the binding for an inflated root of this layout.
   */
  public static RoomNewbieOpenChestLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
