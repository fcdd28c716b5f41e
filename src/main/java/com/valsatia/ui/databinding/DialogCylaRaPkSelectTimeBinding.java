/*
 * Inflates dialog_audio_room_pk_select_time and binds its root ConstraintLayout with six TextViews
 * held in final fields timeOptionOne to timeOptionSix. bind checks the six IDs in field order and
 * constructs the binding only when each lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first missing ID. Callers get a binding either through inflate
 * or by passing an already inflated root to bind.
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

public final class DialogCylaRaPkSelectTimeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView timeOptionOne;

  @NonNull
  public final TextView timeOptionTwo;

  @NonNull
  public final TextView timeOptionThree;

  @NonNull
  public final TextView timeOptionFour;

  @NonNull
  public final TextView timeOptionFive;

  @NonNull
  public final TextView timeOptionSix;

  public DialogCylaRaPkSelectTimeBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView timeOptionOne, @NonNull TextView timeOptionTwo,
      @NonNull TextView timeOptionThree, @NonNull TextView timeOptionFour,
      @NonNull TextView timeOptionFive, @NonNull TextView timeOptionSix) {
    this.rootLayout = rootLayout;
    this.timeOptionOne = timeOptionOne;
    this.timeOptionTwo = timeOptionTwo;
    this.timeOptionThree = timeOptionThree;
    this.timeOptionFour = timeOptionFour;
    this.timeOptionFive = timeOptionFive;
    this.timeOptionSix = timeOptionSix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogCylaRaPkSelectTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCylaRaPkSelectTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the new root; attachToParent true with a null
    // parent would fail at addView.
    View root = inflater.inflate(R.layout.dialog_audio_room_pk_select_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCylaRaPkSelectTimeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID and report it below.
    int id;
    missingId: {
      id = 2131300082;
      // Each lookup searches only below rootView, so a TextView elsewhere in the window with the
      // same ID is not picked up.
      TextView timeOptionOne = ViewBindings.findChildViewById(rootView, id);
      if (timeOptionOne == null) {
        break missingId;
      }

      id = 2131300083;
      TextView timeOptionTwo = ViewBindings.findChildViewById(rootView, id);
      if (timeOptionTwo == null) {
        break missingId;
      }

      id = 2131300084;
      TextView timeOptionThree = ViewBindings.findChildViewById(rootView, id);
      if (timeOptionThree == null) {
        break missingId;
      }

      id = 2131300085;
      TextView timeOptionFour = ViewBindings.findChildViewById(rootView, id);
      if (timeOptionFour == null) {
        break missingId;
      }

      id = 2131300871;
      TextView timeOptionFive = ViewBindings.findChildViewById(rootView, id);
      if (timeOptionFive == null) {
        break missingId;
      }

      // This is the same numeric ID that DialogCylaRaPkCloseConfirmBinding binds as titleText.
      id = 2131300957;
      TextView timeOptionSix = ViewBindings.findChildViewById(rootView, id);
      if (timeOptionSix == null) {
        break missingId;
      }

      // Reached only when all six lookups are non-null, so each @NonNull field is actually filled;
      // the root cast assumes a ConstraintLayout.
      return new DialogCylaRaPkSelectTimeBinding((ConstraintLayout) rootView, timeOptionOne,
          timeOptionTwo, timeOptionThree, timeOptionFour, timeOptionFive, timeOptionSix);
    }
    // For example, if timeOptionFive is absent, id is still the value assigned just before that
    // lookup, and that resource's name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
