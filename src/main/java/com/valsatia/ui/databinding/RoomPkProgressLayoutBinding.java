/*
 * Holds the six id-bearing views of room_pk_progress_layout as public final fields: three
 * TextViews and three plain Views. The static inflate and bind methods delegate to
 * DataBindingUtil. DataBindingUtil constructs the implementation subclass, which locates the views
 * and fills the fields through the protected constructor.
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

/** The views of layout room_pk_progress_layout, found by their ids. */
public abstract class RoomPkProgressLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView leftText;

  @NonNull
  public final View nameBg;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final View otherRoomProcessBgV;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final View thisRoomProcessV;

  /**
   * localFieldCount tells the base class how many observables to track. The implementation passes
   * 0.
   */
  protected RoomPkProgressLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      TextView leftText,
      View nameBg,
      TextView nameTv,
      View otherRoomProcessBgV,
      TextView rightText,
      View thisRoomProcessV) {
    super(bindingComponent, root, localFieldCount);
    this.leftText = leftText;
    this.nameBg = nameBg;
    this.nameTv = nameTv;
    this.otherRoomProcessBgV = otherRoomProcessBgV;
    this.rightText = rightText;
    this.thisRoomProcessV = thisRoomProcessV;
  }

  @NonNull
  public static RoomPkProgressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The layout resource fixed here decides which implementation DataBindingUtil creates.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_progress_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied until the view is added
    // somewhere.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_progress_layout, null, false);
  }

  public static RoomPkProgressLayoutBinding bind(@NonNull View view) {
    // A view that is not the root of a room_pk_progress_layout tree yields a binding of another
    // type, and the cast to this class fails.
    return DataBindingUtil.bind(view);
  }
}
