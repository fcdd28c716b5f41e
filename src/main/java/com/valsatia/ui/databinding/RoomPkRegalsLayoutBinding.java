/*
 * Exposes the seven id-bearing views of room_pk_regals_layout as public final fields: one
 * LottieAnimationView and six ElneNixItemView items, three prefixed my and three prefixed rival.
 * The static inflate and bind methods go through DataBindingUtil, which creates the implementation
 * subclass that fills these fields once through the protected constructor.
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
import com.alsania.pk.view.ElneNixItemView;

/** The views of layout room_pk_regals_layout, found by their ids. */
public abstract class RoomPkRegalsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView lottieRegals;

  /**
   * myRegal1 to myRegal3 correspond, in order, to ids my_regal1 to my_regal3.
   */
  @NonNull
  public final ElneNixItemView myRegal1;

  @NonNull
  public final ElneNixItemView myRegal2;

  @NonNull
  public final ElneNixItemView myRegal3;

  /**
   * rivalRegal1 to rivalRegal3 correspond, in order, to ids rival_regal1 to rival_regal3.
   */
  @NonNull
  public final ElneNixItemView rivalRegal1;

  @NonNull
  public final ElneNixItemView rivalRegal2;

  @NonNull
  public final ElneNixItemView rivalRegal3;

  /**
   * Six parameters share ElneNixItemView, so their order must match slots 2 to 7; a swap compiles
   * but puts the wrong view in a field.
   */
  protected RoomPkRegalsLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      LottieAnimationView lottieRegals,
      ElneNixItemView myRegal1,
      ElneNixItemView myRegal2,
      ElneNixItemView myRegal3,
      ElneNixItemView rivalRegal1,
      ElneNixItemView rivalRegal2,
      ElneNixItemView rivalRegal3) {
    super(bindingComponent, root, localFieldCount);
    this.lottieRegals = lottieRegals;
    this.myRegal1 = myRegal1;
    this.myRegal2 = myRegal2;
    this.myRegal3 = myRegal3;
    this.rivalRegal1 = rivalRegal1;
    this.rivalRegal2 = rivalRegal2;
    this.rivalRegal3 = rivalRegal3;
  }

  @NonNull
  public static RoomPkRegalsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regals_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkRegalsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes wait until the caller adds the view.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regals_layout, null, false);
  }

  public static RoomPkRegalsLayoutBinding bind(@NonNull View view) {
    // Returns any binding already stored on the view before building a new one.
    return DataBindingUtil.bind(view);
  }
}
