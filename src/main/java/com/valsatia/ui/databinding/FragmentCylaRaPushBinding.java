/*
 * View binding for a layout whose FrameLayout root contains an ImageView and a CameraLivingView.
 * inflate creates the view tree, optionally attaches it, and passes the root to bind, which looks
 * up both children by id and builds the immutable binding. If either child is absent, bind throws
 * instead of returning a partial binding.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.media.laifeng.ui.CameraLivingView;

public final class FragmentCylaRaPushBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CameraLivingView cameraView;

  public FragmentCylaRaPushBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageView, @NonNull CameraLivingView cameraView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCylaRaPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false and added manually afterwards so that the
    // inflated root itself is returned, not the parent, because bind needs to cast it to
    // FrameLayout.
    View root = inflater.inflate(2131493125, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCylaRaPushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCylaRaPushBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that on a break it names the view that was not found.
    missingId: {
      id = 2131297338;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131298066;
      CameraLivingView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      return new FragmentCylaRaPushBinding((FrameLayout) rootView, imageView, cameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
