/*
 * Binds the dialog_audio_room_pk_close_confirm layout: a ConstraintLayout root holding two
 * BLTextView buttons and two TextViews. inflate produces the root view and delegates to bind. bind
 * finds the four children in order and builds the holder only when all are present. The first
 * absent ID ends binding with a NullPointerException carrying its resource name.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;
import com.noober.background.view.BLTextView;

public final class DialogCylaRaPkCloseConfirmBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BLTextView confirmButton;

  @NonNull
  public final BLTextView cancelButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  public DialogCylaRaPkCloseConfirmBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BLTextView confirmButton, @NonNull BLTextView cancelButton,
      @NonNull TextView messageText, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogCylaRaPkCloseConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCylaRaPkCloseConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the new root; attaching is then
    // done with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_audio_room_pk_close_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCylaRaPkCloseConfirmBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID and report it below.
    int id;
    missingId: {
      id = 2131300226;
      // Declared as BLTextView, so the view with this ID must be that class or a subclass, or the
      // assignment throws ClassCastException.
      BLTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = 2131300286;
      BLTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131300569;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131300957;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DialogCylaRaPkCloseConfirmBinding((ConstraintLayout) rootView, confirmButton,
          cancelButton, messageText, titleText);
    }
    // Reached only by a break; id names the lookup that returned null. For example, a missing
    // cancelButton leaves id at that button's value, and messageText and titleText are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
