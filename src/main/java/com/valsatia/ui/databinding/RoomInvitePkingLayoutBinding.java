/*
 * Collects the accept and reject buttons, the InvitePkAnchorsLayout list and the pking view of
 * room_invite_pking_layout under its FrameLayout root. Callers inflate through the static methods,
 * or wrap an existing tree with bind, and then read the public fields. Nothing is updated after
 * construction.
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

/** The views of layout room_invite_pking_layout, found by their ids. */
public final class RoomInvitePkingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View acceptButton;

  @NonNull
  public final InvitePkAnchorsLayout pkListView;

  @NonNull
  public final View pkingView;

  @NonNull
  public final View rejectButton;

  private RoomInvitePkingLayoutBinding(@NonNull FrameLayout rootView, @NonNull View acceptButton, @NonNull InvitePkAnchorsLayout pkListView, @NonNull View pkingView, @NonNull View rejectButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.pkListView = pkListView;
    this.pkingView = pkingView;
    this.rejectButton = rejectButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomInvitePkingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomInvitePkingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, the inflater would return the parent instead of the layout root.
    // Attaching is therefore done by addView, so bind always gets the FrameLayout.
    View root = inflater.inflate(R.layout.room_invite_pking_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomInvitePkingLayoutBinding bind(@NonNull View view) {
    FrameLayout rootView = (FrameLayout) view;
    View acceptButton = view.findViewById(R.id.accept_button);
    // Found by id anywhere under the root and cast by assignment to the custom layout type. A view
    // of another type at pk_list_view throws ClassCastException.
    InvitePkAnchorsLayout pkListView = view.findViewById(R.id.pk_list_view);
    View pkingView = view.findViewById(R.id.pking_view);
    View rejectButton = view.findViewById(R.id.reject_button);
    return new RoomInvitePkingLayoutBinding(rootView, acceptButton, pkListView, pkingView, rejectButton);
  }
}
