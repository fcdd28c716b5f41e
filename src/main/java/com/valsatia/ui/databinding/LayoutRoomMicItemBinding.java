/*
 * Wraps the views of layout_room_mic_item in one object. inflate builds the tree and optionally
 * attaches it, bind casts the root to FrameLayout and looks up the eight child views by id once,
 * and the private constructor stores them in final fields. It only implements ViewBinding, so
 * nothing is observed or rebound; callers write to the views directly.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of layout layout_room_mic_item, found by their ids. */
public final class LayoutRoomMicItemBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * avatarFrameAnim and rippleAnim are LottieAnimationView fields, written with the full package
   * name but of the same type as an imported one would be.
   */
  @NonNull
  public final com.airbnb.lottie.LottieAnimationView avatarFrameAnim;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView hatImage;

  @NonNull
  public final ImageView micStatusImage;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView rippleAnim;

  /**
   * seatNumText, userNameText and valueText are TextView, so text can be set without a cast.
   */
  @NonNull
  public final TextView seatNumText;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final TextView valueText;

  /**
   * Private: only bind creates instances, passing every view in this parameter order.
   */
  private LayoutRoomMicItemBinding(@NonNull FrameLayout rootView, @NonNull com.airbnb.lottie.LottieAnimationView avatarFrameAnim, @NonNull ImageView avatarImage, @NonNull ImageView hatImage, @NonNull ImageView micStatusImage, @NonNull com.airbnb.lottie.LottieAnimationView rippleAnim, @NonNull TextView seatNumText, @NonNull TextView userNameText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.avatarFrameAnim = avatarFrameAnim;
    this.avatarImage = avatarImage;
    this.hatImage = hatImage;
    this.micStatusImage = micStatusImage;
    this.rippleAnim = rippleAnim;
    this.seatNumText = seatNumText;
    this.userNameText = userNameText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received.
    return rootView;
  }

  @NonNull
  public static LayoutRoomMicItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with attachment off, so the root has no parent layout parameters until added.
    return inflate(inflater, null, false);
  }

  /** Inflates the layout into parent, as a view that inflates its own content does. */
  @NonNull
  public static LayoutRoomMicItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static LayoutRoomMicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the inflater returns the layout's own root rather than parent. A
    // non-null parent still provides layout parameters.
    View root = inflater.inflate(R.layout.layout_room_mic_item, parent, false);
    if (attachToParent) {
      // Because attachment happens here, a true attachToParent requires a non-null parent, or this
      // call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRoomMicItemBinding bind(@NonNull View view) {
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    FrameLayout rootView = (FrameLayout) view;
    // Each lookup searches view and its descendants once per bind. Later field reads need no
    // further searches.
    com.airbnb.lottie.LottieAnimationView avatarFrameAnim = view.findViewById(R.id.avatar_frame_anim);
    ImageView avatarImage = view.findViewById(R.id.avatar_image);
    ImageView hatImage = view.findViewById(R.id.hat_image);
    ImageView micStatusImage = view.findViewById(R.id.mic_status_image);
    com.airbnb.lottie.LottieAnimationView rippleAnim = view.findViewById(R.id.ripple_anim);
    TextView seatNumText = view.findViewById(R.id.seat_num_text);
    TextView userNameText = view.findViewById(R.id.user_name_text);
    TextView valueText = view.findViewById(R.id.value_text);
    // Argument order must match the constructor exactly; swapping two TextView arguments would
    // compile yet bind the wrong views.
    return new LayoutRoomMicItemBinding(rootView, avatarFrameAnim, avatarImage, hatImage, micStatusImage, rippleAnim, seatNumText, userNameText, valueText);
  }
}
