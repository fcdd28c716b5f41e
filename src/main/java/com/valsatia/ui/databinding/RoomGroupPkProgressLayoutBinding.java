/*
 * Declares the four child views of room_group_pk_progress_layout as public final fields that
 * callers read directly. Instances come from the static inflate and bind methods, which go through
 * DataBindingUtil so that it builds the concrete subclass for this layout.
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

/** The views of layout room_group_pk_progress_layout, found by their ids. */
public abstract class RoomGroupPkProgressLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View leftProcessV;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final View rightProcessV;

  @NonNull
  public final TextView rightText;

  /**
   * Subclasses pass the views in this order. leftText and rightText share a type, so swapping them
   * would still compile but would bind the wrong sides.
   */
  protected RoomGroupPkProgressLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      View leftProcessV,
      TextView leftText,
      View rightProcessV,
      TextView rightText) {
    super(bindingComponent, root, localFieldCount);
    this.leftProcessV = leftProcessV;
    this.leftText = leftText;
    this.rightProcessV = rightProcessV;
    this.rightText = rightText;
  }

  @NonNull
  public static RoomGroupPkProgressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_group_pk_progress_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomGroupPkProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.room_group_pk_progress_layout, null, false);
  }

  /**
   * Returns the binding the view already holds, or builds one from the layout's tag. The view must
   * be the root of this layout.
   */
  public static RoomGroupPkProgressLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
