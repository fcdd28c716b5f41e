/*
 * Holds the two id-bearing views of room_pk_fatal_moment_layout as final fields and offers static
 * ways to obtain an instance. Both inflate methods and bind go through DataBindingUtil.
 * DataBindingUtil builds the matching implementation class, whose constructor fills these fields
 * once.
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

/** The views of layout room_pk_fatal_moment_layout, found by their ids. */
public abstract class RoomPkFatalMomentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View mainBackgroundV;

  @NonNull
  public final android.widget.ImageView thresholdIv;

  protected RoomPkFatalMomentLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      View mainBackgroundV,
      android.widget.ImageView thresholdIv) {
    super(bindingComponent, root, localFieldCount);
    this.mainBackgroundV = mainBackgroundV;
    this.thresholdIv = thresholdIv;
  }

  @NonNull
  public static RoomPkFatalMomentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_fatal_moment_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkFatalMomentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, so the
    // caller must supply them when adding the view.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_fatal_moment_layout, null, false);
  }

  public static RoomPkFatalMomentLayoutBinding bind(@NonNull View view) {
    // The generic result is cast to this type, so a view whose binding belongs to another layout
    // fails with ClassCastException.
    return DataBindingUtil.bind(view);
  }
}
