/*
 * Keeps three LottieAnimationView fields and one TopUserView field from room_pk_result_layout as
 * public final fields. The static inflate and bind methods delegate to DataBindingUtil, which
 * builds the implementation subclass that finds these views and stores them through the protected
 * constructor.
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
import com.airbnb.lottie.LottieAnimationView;

/** The views of layout room_pk_result_layout, found by their ids. */
public abstract class RoomPkResultLayoutBinding extends ViewDataBinding {
  /**
   * lottieCountDown, lottieMyResult and lottieRivalResult share a type and differ only by the id
   * that fills them.
   */
  @NonNull
  public final LottieAnimationView lottieCountDown;

  @NonNull
  public final LottieAnimationView lottieMyResult;

  @NonNull
  public final LottieAnimationView lottieRivalResult;

  /**
   * Fully qualified here, so a TopUserView from another package cannot be confused with it.
   */
  @NonNull
  public final com.alsania.pk.view.TopUserView topUserView;

  /**
   * Arguments follow slot order 1 to 4 of the implementation. The three Lottie parameters can be
   * swapped without a compile error.
   */
  protected RoomPkResultLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      LottieAnimationView lottieCountDown,
      LottieAnimationView lottieMyResult,
      LottieAnimationView lottieRivalResult,
      com.alsania.pk.view.TopUserView topUserView) {
    super(bindingComponent, root, localFieldCount);
    this.lottieCountDown = lottieCountDown;
    this.lottieMyResult = lottieMyResult;
    this.lottieRivalResult = lottieRivalResult;
    this.topUserView = topUserView;
  }

  @NonNull
  public static RoomPkResultLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies LayoutParams for the inflated root.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_result_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_result_layout, null, false);
  }

  public static RoomPkResultLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
