/*
 * Typed handle for layout room_first_recharge_layout, which has no views with ids. The class
 * therefore has no view fields and only offers static inflate and bind helpers over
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

/** The views of layout room_first_recharge_layout, found by their ids. */
public abstract class RoomFirstRechargeLayoutBinding extends ViewDataBinding {
  /**
   * Only forwards to ViewDataBinding; the view tree is reached through getRoot().
   */
  protected RoomFirstRechargeLayoutBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  @NonNull
  public static RoomFirstRechargeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_first_recharge_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomFirstRechargeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_first_recharge_layout, null, false);
  }

  /**
   * Returns the binding already stored on the view if there is one, else builds one.
   */
  public static RoomFirstRechargeLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
