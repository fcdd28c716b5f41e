/*
 * Binds room_pk_winner_mvp_face_unity_layout, which has no id-bearing views, so the class has no
 * view fields. The static inflate and bind methods get the implementation through DataBindingUtil,
 * and callers work with the root view through the base class.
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

/** The views of layout room_pk_winner_mvp_face_unity_layout, found by their ids. */
public abstract class RoomPkWinnerMvpFaceUnityLayoutBinding extends ViewDataBinding {
  /**
   * Takes only the base-class arguments, since there are no views to store.
   */
  protected RoomPkWinnerMvpFaceUnityLayoutBinding(Object bindingComponent, View root, int localFieldCount) {
    super(bindingComponent, root, localFieldCount);
  }

  @NonNull
  public static RoomPkWinnerMvpFaceUnityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_winner_mvp_face_unity_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkWinnerMvpFaceUnityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the caller adds the root view and supplies its
    // LayoutParams.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_winner_mvp_face_unity_layout, null, false);
  }

  public static RoomPkWinnerMvpFaceUnityLayoutBinding bind(@NonNull View view) {
    // The result is cast to this class, so the view must be the root of this layout.
    return DataBindingUtil.bind(view);
  }
}
