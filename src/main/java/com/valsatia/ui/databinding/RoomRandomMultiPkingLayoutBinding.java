/*
 * Finds the pk_list_view child of room_random_multi_pking_layout and keeps it with the FrameLayout
 * root, without data binding. Both inflate overloads go through bind, which does the cast and the
 * single lookup.
 */
package com.valsatia.ui.databinding;

import com.alsania.pk.view.InvitePkAnchorsLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.FrameLayout;

/** The views of layout room_random_multi_pking_layout, found by their ids. */
public final class RoomRandomMultiPkingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final InvitePkAnchorsLayout pkListView;

  private RoomRandomMultiPkingLayoutBinding(@NonNull FrameLayout rootView, @NonNull InvitePkAnchorsLayout pkListView) {
    this.rootView = rootView;
    this.pkListView = pkListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomRandomMultiPkingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomRandomMultiPkingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params, but attaches below only when attachToParent
    // is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.room_random_multi_pking_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomRandomMultiPkingLayoutBinding bind(@NonNull View view) {
    // Throws ClassCastException if the view passed in is not a FrameLayout.
    FrameLayout rootView = (FrameLayout) view;
    // findViewById checks the view itself as well as its descendants; an id that is not found
    // yields null.
    InvitePkAnchorsLayout pkListView = view.findViewById(R.id.pk_list_view);
    return new RoomRandomMultiPkingLayoutBinding(rootView, pkListView);
  }
}
