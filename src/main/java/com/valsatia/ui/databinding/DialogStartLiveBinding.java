/*
 * Binds a layout whose root is a BLConstraintLayout with four required text views, kept as final
 * fields. The inflate overloads inflate the layout and pass the root to bind. bind looks up each
 * text view in turn and either builds the binding or throws naming the first absent one.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLConstraintLayout;
import com.sobot.chat.R;

public final class DialogStartLiveBinding implements ViewBinding {
  @NonNull
  public final BLConstraintLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView actionText;

  public DialogStartLiveBinding(@NonNull BLConstraintLayout rootView,
      @NonNull TextView labelText, @NonNull TextView valueText, @NonNull TextView titleText,
      @NonNull TextView actionText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.valueText = valueText;
    this.titleText = titleText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public BLConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. The view is added to it on the next lines when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(2131493079, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartLiveBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = 2131300036;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131300041;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The title id is read from the imported R class, while the other three ids are literals.
      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131300081;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Reached once all four lookups succeed. The root must be a BLConstraintLayout, or the cast
      // throws ClassCastException.
      return new DialogStartLiveBinding((BLConstraintLayout) rootView, labelText, valueText,
          titleText, actionText);
    }
    // If, say, only the action text is missing, id still holds its id here and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
