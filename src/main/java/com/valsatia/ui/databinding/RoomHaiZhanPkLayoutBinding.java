/*
 * Holds the views of the room_hai_zhan_pk_layout tree as public final fields; the root of that
 * tree must be a FrameLayout. inflate builds the tree without attaching it, adds it to the parent
 * if asked, and then bind looks up each child by id. The fields never change after construction.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of layout room_hai_zhan_pk_layout, found by their ids. */
public final class RoomHaiZhanPkLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final View cancel;

  @NonNull
  public final View close;

  @NonNull
  public final View matchType;

  @NonNull
  public final View matchingIcon;

  @NonNull
  public final TextView point1;

  @NonNull
  public final TextView point2;

  @NonNull
  public final TextView timeRemain;

  /**
   * Field order matches the bind call. point1, point2 and timeRemain are all TextViews, so a
   * swapped argument would compile but wire up the wrong text.
   */
  private RoomHaiZhanPkLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar, @NonNull View cancel, @NonNull View close, @NonNull View matchType, @NonNull View matchingIcon, @NonNull TextView point1, @NonNull TextView point2, @NonNull TextView timeRemain) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.cancel = cancel;
    this.close = close;
    this.matchType = matchType;
    this.matchingIcon = matchingIcon;
    this.point1 = point1;
    this.point2 = point2;
    this.timeRemain = timeRemain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomHaiZhanPkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomHaiZhanPkLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params. Because the
    // root is added with a separate addView call, bind receives the layout's own root in both
    // cases.
    View root = inflater.inflate(R.layout.room_hai_zhan_pk_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomHaiZhanPkLayoutBinding bind(@NonNull View view) {
    // The cast throws ClassCastException if the view passed in is not a FrameLayout. Each
    // findViewById searches this view and all of its descendants.
    FrameLayout rootView = (FrameLayout) view;
    ImageView avatar = view.findViewById(R.id.avatar);
    View cancel = view.findViewById(R.id.cancel);
    View close = view.findViewById(R.id.close);
    View matchType = view.findViewById(R.id.match_type);
    View matchingIcon = view.findViewById(R.id.matching_icon);
    TextView point1 = view.findViewById(R.id.point1);
    TextView point2 = view.findViewById(R.id.point2);
    TextView timeRemain = view.findViewById(R.id.time_remain);
    return new RoomHaiZhanPkLayoutBinding(rootView, avatar, cancel, close, matchType, matchingIcon, point1, point2, timeRemain);
  }
}
