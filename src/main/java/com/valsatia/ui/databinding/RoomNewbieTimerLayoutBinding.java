/*
 * Declares typed fields for the four id-bearing views of layout room_newbie_timer_layout, among
 * them a LottieAnimationView and a TextView, and provides static inflate and bind factories. The
 * fields are filled once by the constructor, which the generated subclass calls with the views it
 * found.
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
import com.airbnb.lottie.LottieAnimationView;

/** The views of layout room_newbie_timer_layout, found by their ids. */
public abstract class RoomNewbieTimerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View chestContainer;

  /**
   * Held as a plain View, not an image type.
   */
  @NonNull
  public final View chestIcon;

  @NonNull
  public final LottieAnimationView chestLottie;

  @NonNull
  public final TextView countdownText;

  /**
   * Parameter order follows the field order.
   */
  protected RoomNewbieTimerLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      View chestContainer,
      View chestIcon,
      LottieAnimationView chestLottie,
      TextView countdownText) {
    super(bindingComponent, root, localFieldCount);
    this.chestContainer = chestContainer;
    this.chestIcon = chestIcon;
    this.chestLottie = chestLottie;
    this.countdownText = countdownText;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters.
   */
  @NonNull
  public static RoomNewbieTimerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_timer_layout, root, attachToRoot);
  }

  /**
   * No parent, so the caller attaches the root view.
   */
  @NonNull
  public static RoomNewbieTimerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_newbie_timer_layout, null, false);
  }

  /**
   * Gets the binding for an inflated root of this layout via DataBindingUtil.
   */
  public static RoomNewbieTimerLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
