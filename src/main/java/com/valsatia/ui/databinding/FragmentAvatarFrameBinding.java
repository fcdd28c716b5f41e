/*
 * Holds typed references to the views of layout fragment_avatar_frame, among them a
 * MagicIndicator, a LottieAnimationView and a RecyclerView. A concrete subclass passes them to the
 * protected constructor, and callers obtain a binding from inflate or bind through
 * DataBindingUtil.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import net.lucode.hackware.magicindicator.MagicIndicator;

/** The views of layout fragment_avatar_frame, found by their ids. */
public abstract class FragmentAvatarFrameBinding extends ViewDataBinding {
  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LottieAnimationView lavPreview;

  @NonNull
  public final RecyclerView rvAvatarFrame;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvWear;

  /**
   * The view arguments follow the field order, after the three arguments that go to
   * ViewDataBinding.
   */
  protected FragmentAvatarFrameBinding(Object bindingComponent, View root, int localFieldCount,
      MagicIndicator indicator,
      ImageView ivAvatar,
      LottieAnimationView lavPreview,
      RecyclerView rvAvatarFrame,
      TextView tvDuration,
      TextView tvName,
      TextView tvNote,
      TextView tvWear) {
    // Must run before any field is stored, as Java requires.
    super(bindingComponent, root, localFieldCount);
    this.indicator = indicator;
    this.ivAvatar = ivAvatar;
    this.lavPreview = lavPreview;
    this.rvAvatarFrame = rvAvatarFrame;
    this.tvDuration = tvDuration;
    this.tvName = tvName;
    this.tvNote = tvNote;
    this.tvWear = tvWear;
  }

  @NonNull
  public static FragmentAvatarFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout parameters, and attachToRoot true also adds the view to it.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_avatar_frame, root, attachToRoot);
  }

  @NonNull
  public static FragmentAvatarFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, leaving the caller to add the root view to a parent.
    return DataBindingUtil.inflate(inflater, R.layout.fragment_avatar_frame, null, false);
  }

  public static FragmentAvatarFrameBinding bind(@NonNull View view) {
    // Returns the binding of a view already inflated from this layout, creating it if needed.
    return DataBindingUtil.bind(view);
  }
}
