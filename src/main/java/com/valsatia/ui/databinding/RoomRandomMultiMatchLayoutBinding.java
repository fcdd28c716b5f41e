/*
 * Finds the views of room_random_multi_match_layout by id and keeps them with their FrameLayout
 * root, without data binding. Both inflate overloads end in bind, which casts the root and looks
 * up each child once. The binding keeps those references, so a caller reads the fields instead of
 * calling findViewById again.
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
import android.widget.TextView;

/** The views of layout room_random_multi_match_layout, found by their ids. */
public final class RoomRandomMultiMatchLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final View idleView;

  @NonNull
  public final View matchButton;

  @NonNull
  public final View matchingView;

  @NonNull
  public final InvitePkAnchorsLayout pkListView;

  private RoomRandomMultiMatchLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView countdownText, @NonNull View idleView, @NonNull View matchButton, @NonNull View matchingView, @NonNull InvitePkAnchorsLayout pkListView) {
    this.rootView = rootView;
    this.countdownText = countdownText;
    this.idleView = idleView;
    this.matchButton = matchButton;
    this.matchingView = matchingView;
    this.pkListView = pkListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomRandomMultiMatchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomRandomMultiMatchLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take layout params from it, while false stops the inflater
    // from attaching it. Attaching happens below, and only on request.
    View root = inflater.inflate(R.layout.room_random_multi_match_layout, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomRandomMultiMatchLayoutBinding bind(@NonNull View view) {
    // The root of this layout must be a FrameLayout; any other view makes this cast throw
    // ClassCastException.
    FrameLayout rootView = (FrameLayout) view;
    // An id that is not found gives null, which is stored as it is.
    TextView countdownText = view.findViewById(R.id.countdown_text);
    View idleView = view.findViewById(R.id.idle_view);
    View matchButton = view.findViewById(R.id.match_button);
    View matchingView = view.findViewById(R.id.matching_view);
    InvitePkAnchorsLayout pkListView = view.findViewById(R.id.pk_list_view);
    return new RoomRandomMultiMatchLayoutBinding(rootView, countdownText, idleView, matchButton, matchingView, pkListView);
  }
}
