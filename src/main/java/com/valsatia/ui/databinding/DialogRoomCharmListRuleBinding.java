/*
 * Binds a layout with a LinearLayout root, a rule text view and a close image. Inflating goes
 * through bind, which finds both children by id in that order. bind returns the binding, or throws
 * a NullPointerException carrying the resource name of the first missing child.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogRoomCharmListRuleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView ruleText;

  @NonNull
  public final ImageView closeImage;

  public DialogRoomCharmListRuleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ruleText, @NonNull ImageView closeImage) {
    this.rootView = rootView;
    this.ruleText = ruleText;
    this.closeImage = closeImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomCharmListRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomCharmListRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params and never attaches the view itself.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(2131493073, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomCharmListRuleBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = 2131297192;
      TextView ruleText = ViewBindings.findChildViewById(rootView, id);
      if (ruleText == null) {
        break missingId;
      }

      id = 2131297217;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      return new DialogRoomCharmListRuleBinding((LinearLayout) rootView, ruleText, closeImage);
    }
    // Reached only when a lookup failed. id then holds the rule text id if that view was missing,
    // or the close image id if only the image was.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
