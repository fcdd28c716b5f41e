/*
 * Binds a progress layout made of a score bar with an icon, two score texts, a timer text and four
 * plain views for the bar segments. inflate adds the layout's children straight into a caller's
 * parent. bind then treats that parent as the root and resolves each required child by id. If any
 * child is absent, bind reports which id failed instead of returning a partial binding. All
 * references are final once constructed.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;

import java.util.Objects;

public final class LayoutCylaRaPkProgressBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView pkIcon;

  @NonNull
  public final TextView leftScoreText;

  @NonNull
  public final TextView rightScoreText;

  @NonNull
  public final TextView pkTimeText;

  @NonNull
  public final View leftProgressBar;

  @NonNull
  public final View rightProgressBar;

  @NonNull
  public final View centerDivider;

  @NonNull
  public final View progressTrack;

  public LayoutCylaRaPkProgressBinding(@NonNull View rootView, @NonNull ImageView pkIcon,
      @NonNull TextView leftScoreText, @NonNull TextView rightScoreText,
      @NonNull TextView pkTimeText, @NonNull View leftProgressBar, @NonNull View rightProgressBar,
      @NonNull View centerDivider, @NonNull View progressTrack) {
    this.rootView = rootView;
    this.pkIcon = pkIcon;
    this.leftScoreText = leftScoreText;
    this.rightScoreText = rightScoreText;
    this.pkTimeText = pkTimeText;
    this.leftProgressBar = leftProgressBar;
    this.rightProgressBar = rightProgressBar;
    this.centerDivider = centerDivider;
    this.progressTrack = progressTrack;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCylaRaPkProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because the layout's views are added directly into it and the parent
    // itself becomes the binding root.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated content to parent, so its children end up
    // inside the caller's view.
    inflater.inflate(R.layout.layout_audio_room_pk_progress, parent);
    // Binding against parent works because the layout's children now sit inside it; the returned
    // root is the caller's parent, not a new view.
    return bind(parent);
  }

  @NonNull
  public static LayoutCylaRaPkProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id pointing
    // at the first view that was not found.
    missingId: {
      id = R.id.pk_icon;
      ImageView pkIcon = ViewBindings.findChildViewById(rootView, id);
      if (pkIcon == null) {
        break missingId;
      }

      id = R.id.left_score_text;
      TextView leftScoreText = ViewBindings.findChildViewById(rootView, id);
      if (leftScoreText == null) {
        break missingId;
      }

      id = R.id.right_score_text;
      TextView rightScoreText = ViewBindings.findChildViewById(rootView, id);
      if (rightScoreText == null) {
        break missingId;
      }

      id = R.id.pk_time_text;
      TextView pkTimeText = ViewBindings.findChildViewById(rootView, id);
      if (pkTimeText == null) {
        break missingId;
      }

      id = R.id.left_progress_bar;
      View leftProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (leftProgressBar == null) {
        break missingId;
      }

      id = R.id.right_progress_bar;
      View rightProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rightProgressBar == null) {
        break missingId;
      }

      id = R.id.center_divider;
      View centerDivider = ViewBindings.findChildViewById(rootView, id);
      if (centerDivider == null) {
        break missingId;
      }

      id = R.id.progress_track;
      View progressTrack = ViewBindings.findChildViewById(rootView, id);
      if (progressTrack == null) {
        break missingId;
      }

      // Reached only when all eight children were found, so every field of the binding is
      // non-null.
      return new LayoutCylaRaPkProgressBinding(rootView, pkIcon, leftScoreText,
          rightScoreText, pkTimeText, leftProgressBar, rightProgressBar, centerDivider,
          progressTrack);
    }
    // Example: if right_score_text is absent, id still holds that id, and the exception message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
