/*
 * Inflates dialog_audio_room_mic_empty and binds its ConstraintLayout root with ten children: five
 * held as plain View and five as TextView. bind checks the ten IDs in field order and stops at the
 * first one that is not found, throwing a NullPointerException with that resource's name. The
 * constructor runs only when all ten are present. inflate and bind are the two entry points, and
 * inflate always ends in bind.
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

public final class DialogNorraLiaEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View slotOne;

  @NonNull
  public final View slotTwo;

  @NonNull
  public final View slotThree;

  @NonNull
  public final View slotFour;

  @NonNull
  public final View slotFive;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  public DialogNorraLiaEmptyBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull View slotOne, @NonNull View slotTwo, @NonNull View slotThree, @NonNull View slotFour,
      @NonNull View slotFive, @NonNull TextView textOne, @NonNull TextView textTwo,
      @NonNull TextView textThree, @NonNull TextView textFour, @NonNull TextView textFive) {
    this.rootLayout = rootLayout;
    this.slotOne = slotOne;
    this.slotTwo = slotTwo;
    this.slotThree = slotThree;
    this.slotFour = slotFour;
    this.slotFive = slotFive;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DialogNorraLiaEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the returned root is detached and has no parent-derived layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNorraLiaEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root; attaching it afterwards through
    // addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_audio_room_mic_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNorraLiaEmptyBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its ID and report it below.
    int id;
    missingId: {
      id = 2131296817;
      // The slot fields are typed View, so a view of any class with this ID passes; only the five
      // TextView lookups can fail on type.
      View slotOne = ViewBindings.findChildViewById(rootView, id);
      if (slotOne == null) {
        break missingId;
      }

      id = 2131296818;
      View slotTwo = ViewBindings.findChildViewById(rootView, id);
      if (slotTwo == null) {
        break missingId;
      }

      id = 2131296819;
      View slotThree = ViewBindings.findChildViewById(rootView, id);
      if (slotThree == null) {
        break missingId;
      }

      id = 2131296820;
      View slotFour = ViewBindings.findChildViewById(rootView, id);
      if (slotFour == null) {
        break missingId;
      }

      id = 2131296821;
      View slotFive = ViewBindings.findChildViewById(rootView, id);
      if (slotFive == null) {
        break missingId;
      }

      id = 2131300042;
      // The text views are looked up only after all five slots succeed, so a layout missing both
      // slotThree and textTwo reports slotThree.
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = 2131300059;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = 2131300076;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = 2131300078;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = 2131300079;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      // Only reached with all ten views non-null; the cast requires the root view to be a
      // ConstraintLayout.
      return new DialogNorraLiaEmptyBinding((ConstraintLayout) rootView, slotOne, slotTwo,
          slotThree, slotFour, slotFive, textOne, textTwo, textThree, textFour, textFive);
    }
    // id holds the last value assigned before the break, which is the failed lookup's;
    // getResourceName turns it into the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
