/*
 * Holds the Lottie animation view and the nickname text of layout room_pk_winner_mvp_layout as
 * public final fields. DataBindingUtil turns the layout id into the concrete binding, which finds
 * both views and passes them to the protected constructor. Callers either inflate a fresh copy of
 * the layout or bind a view already inflated from it.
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

import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;

/** The views of layout room_pk_winner_mvp_layout, found by their ids. */
public abstract class RoomPkWinnerMvpLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView tvNickname;

  /**
   * localFieldCount goes straight to ViewDataBinding; the concrete subclass in this package passes
   * 0 because the layout observes nothing.
   */
  protected RoomPkWinnerMvpLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      LottieAnimationView lottieView,
      TextView tvNickname) {
    super(bindingComponent, root, localFieldCount);
    this.lottieView = lottieView;
    this.tvNickname = tvNickname;
  }

  @NonNull
  public static RoomPkWinnerMvpLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_winner_mvp_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkWinnerMvpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one, and the caller must add it to a
    // parent itself.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_winner_mvp_layout, null, false);
  }

  public static RoomPkWinnerMvpLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
