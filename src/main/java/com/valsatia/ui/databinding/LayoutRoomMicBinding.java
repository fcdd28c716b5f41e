/*
 * Wraps the views of layout_room_mic in one object so callers reach them through final fields
 * instead of repeated id lookups. Control runs from inflate to bind to the private constructor.
 * inflate builds the view tree and optionally attaches it, bind casts the root to FrameLayout and
 * finds every other view by id once, and the constructor stores the results. Unlike the
 * data-binding classes in this package, it only implements ViewBinding, so it keeps no dirty flags
 * and schedules no rebinds. Its fields are final and set once.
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
import com.airbnb.lottie.LottieAnimationView;
import com.alsania.cylara.view.CylaRaTeamPkProgressView;
import com.alsania.cylara.view.NorraLiaItemView;

/** The views of layout layout_room_mic, found by their ids. */
public final class LayoutRoomMicBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * groupHatRule, groupTeamPk and groupTeamPkResult are typed only as View, so only View methods
   * such as setVisibility are reachable without a cast.
   */
  @NonNull
  public final View groupHatRule;

  @NonNull
  public final View groupTeamPk;

  @NonNull
  public final View groupTeamPkResult;

  /**
   * The three anchor ImageView fields are typed ImageView, so images go in without a cast.
   */
  @NonNull
  public final ImageView ivAnchorAvatar;

  @NonNull
  public final ImageView ivAnchorHat;

  @NonNull
  public final ImageView ivAnchorSoundStatus;

  /**
   * lavAnchorAvatarFrame, lavAnchorRipple, the three PK result fields and lavPkStart all share the
   * LottieAnimationView type, so each can be driven with that library's animation calls.
   */
  @NonNull
  public final LottieAnimationView lavAnchorAvatarFrame;

  @NonNull
  public final LottieAnimationView lavAnchorRipple;

  /**
   * Spelled with its full package name, this is the same LottieAnimationView type that is
   * imported; the spelling changes nothing about the field.
   */
  @NonNull
  public final com.airbnb.lottie.LottieAnimationView lavOtherPkResult;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView lavOwnPkResult;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView lavPkResultDeuce;

  @NonNull
  public final LottieAnimationView lavPkStart;

  /**
   * layoutAnchorMic, layoutNormalMode and layoutPkMode are typed only as View, so callers needing
   * a ViewGroup must cast.
   */
  @NonNull
  public final View layoutAnchorMic;

  @NonNull
  public final View layoutNormalMode;

  @NonNull
  public final View layoutPkMode;

  /**
   * micItem1 to micItem8 are eight separate fields of one type, each filled from its own id,
   * mic_item1 to mic_item8. No array of them is kept, so code that walks them in order must list
   * them itself.
   */
  @NonNull
  public final NorraLiaItemView micItem1;

  @NonNull
  public final NorraLiaItemView micItem2;

  @NonNull
  public final NorraLiaItemView micItem3;

  @NonNull
  public final NorraLiaItemView micItem4;

  @NonNull
  public final NorraLiaItemView micItem5;

  @NonNull
  public final NorraLiaItemView micItem6;

  @NonNull
  public final NorraLiaItemView micItem7;

  @NonNull
  public final NorraLiaItemView micItem8;

  /**
   * Typed as CylaRaTeamPkProgressView, so bind throws ClassCastException if the layout declares a
   * different view type under pk_progress_view.
   */
  @NonNull
  public final CylaRaTeamPkProgressView pkProgressView;

  @NonNull
  public final TextView tvAnchorName;

  @NonNull
  public final TextView tvAnchorValue;

  /**
   * tvHatRule and tvNotice are typed only as View, so setting text on them requires a cast.
   */
  @NonNull
  public final View tvHatRule;

  @NonNull
  public final View tvNotice;

  /**
   * Private: instances come only from bind, which passes every argument in the same order as these
   * parameters.
   */
  private LayoutRoomMicBinding(@NonNull FrameLayout rootView, @NonNull View groupHatRule, @NonNull View groupTeamPk, @NonNull View groupTeamPkResult, @NonNull ImageView ivAnchorAvatar, @NonNull ImageView ivAnchorHat, @NonNull ImageView ivAnchorSoundStatus, @NonNull LottieAnimationView lavAnchorAvatarFrame, @NonNull LottieAnimationView lavAnchorRipple, @NonNull com.airbnb.lottie.LottieAnimationView lavOtherPkResult, @NonNull com.airbnb.lottie.LottieAnimationView lavOwnPkResult, @NonNull com.airbnb.lottie.LottieAnimationView lavPkResultDeuce, @NonNull LottieAnimationView lavPkStart, @NonNull View layoutAnchorMic, @NonNull View layoutNormalMode, @NonNull View layoutPkMode, @NonNull NorraLiaItemView micItem1, @NonNull NorraLiaItemView micItem2, @NonNull NorraLiaItemView micItem3, @NonNull NorraLiaItemView micItem4, @NonNull NorraLiaItemView micItem5, @NonNull NorraLiaItemView micItem6, @NonNull NorraLiaItemView micItem7, @NonNull NorraLiaItemView micItem8, @NonNull CylaRaTeamPkProgressView pkProgressView, @NonNull TextView tvAnchorName, @NonNull TextView tvAnchorValue, @NonNull View tvHatRule, @NonNull View tvNotice) {
    this.rootView = rootView;
    this.groupHatRule = groupHatRule;
    this.groupTeamPk = groupTeamPk;
    this.groupTeamPkResult = groupTeamPkResult;
    this.ivAnchorAvatar = ivAnchorAvatar;
    this.ivAnchorHat = ivAnchorHat;
    this.ivAnchorSoundStatus = ivAnchorSoundStatus;
    this.lavAnchorAvatarFrame = lavAnchorAvatarFrame;
    this.lavAnchorRipple = lavAnchorRipple;
    this.lavOtherPkResult = lavOtherPkResult;
    this.lavOwnPkResult = lavOwnPkResult;
    this.lavPkResultDeuce = lavPkResultDeuce;
    this.lavPkStart = lavPkStart;
    this.layoutAnchorMic = layoutAnchorMic;
    this.layoutNormalMode = layoutNormalMode;
    this.layoutPkMode = layoutPkMode;
    this.micItem1 = micItem1;
    this.micItem2 = micItem2;
    this.micItem3 = micItem3;
    this.micItem4 = micItem4;
    this.micItem5 = micItem5;
    this.micItem6 = micItem6;
    this.micItem7 = micItem7;
    this.micItem8 = micItem8;
    this.pkProgressView = pkProgressView;
    this.tvAnchorName = tvAnchorName;
    this.tvAnchorValue = tvAnchorValue;
    this.tvHatRule = tvHatRule;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the very FrameLayout that bind received, so getRoot() is the view originally passed
    // to bind.
    return rootView;
  }

  @NonNull
  public static LayoutRoomMicBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with attachment off, so the root gets no parent layout parameters until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  /** Inflates the layout into parent, as a view that inflates its own content does. */
  @NonNull
  public static LayoutRoomMicBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return inflate(inflater, parent, true);
  }

  @NonNull
  public static LayoutRoomMicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off so that the inflater returns the layout's own root
    // instead of parent. A non-null parent still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.layout_room_mic, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, is why parent must be non-null whenever attachToParent is
      // true. A null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    // bind runs the id lookups on the freshly inflated root, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static LayoutRoomMicBinding bind(@NonNull View view) {
    // The layout's root must be a FrameLayout; any other view type makes this cast throw
    // ClassCastException.
    FrameLayout rootView = (FrameLayout) view;
    // Each lookup searches view and all its descendants by id once per bind, so later reads of the
    // fields cost nothing.
    View groupHatRule = view.findViewById(R.id.group_hat_rule);
    View groupTeamPk = view.findViewById(R.id.group_team_pk);
    View groupTeamPkResult = view.findViewById(R.id.group_team_pk_result);
    ImageView ivAnchorAvatar = view.findViewById(R.id.iv_anchor_avatar);
    ImageView ivAnchorHat = view.findViewById(R.id.iv_anchor_hat);
    ImageView ivAnchorSoundStatus = view.findViewById(R.id.iv_anchor_sound_status);
    LottieAnimationView lavAnchorAvatarFrame = view.findViewById(R.id.lav_anchor_avatar_frame);
    LottieAnimationView lavAnchorRipple = view.findViewById(R.id.lav_anchor_ripple);
    com.airbnb.lottie.LottieAnimationView lavOtherPkResult = view.findViewById(R.id.lav_other_pk_result);
    com.airbnb.lottie.LottieAnimationView lavOwnPkResult = view.findViewById(R.id.lav_own_pk_result);
    com.airbnb.lottie.LottieAnimationView lavPkResultDeuce = view.findViewById(R.id.lav_pk_result_deuce);
    LottieAnimationView lavPkStart = view.findViewById(R.id.lav_pk_start);
    View layoutAnchorMic = view.findViewById(R.id.layout_anchor_mic);
    View layoutNormalMode = view.findViewById(R.id.layout_normal_mode);
    View layoutPkMode = view.findViewById(R.id.layout_pk_mode);
    NorraLiaItemView micItem1 = view.findViewById(R.id.mic_item1);
    NorraLiaItemView micItem2 = view.findViewById(R.id.mic_item2);
    NorraLiaItemView micItem3 = view.findViewById(R.id.mic_item3);
    NorraLiaItemView micItem4 = view.findViewById(R.id.mic_item4);
    NorraLiaItemView micItem5 = view.findViewById(R.id.mic_item5);
    NorraLiaItemView micItem6 = view.findViewById(R.id.mic_item6);
    NorraLiaItemView micItem7 = view.findViewById(R.id.mic_item7);
    NorraLiaItemView micItem8 = view.findViewById(R.id.mic_item8);
    CylaRaTeamPkProgressView pkProgressView = view.findViewById(R.id.pk_progress_view);
    TextView tvAnchorName = view.findViewById(R.id.tv_anchor_name);
    TextView tvAnchorValue = view.findViewById(R.id.tv_anchor_value);
    View tvHatRule = view.findViewById(R.id.tv_hat_rule);
    View tvNotice = view.findViewById(R.id.tv_notice);
    // Arguments must match the constructor's parameter order exactly. Swapping two arguments of
    // the same type would compile and bind the wrong views.
    return new LayoutRoomMicBinding(rootView, groupHatRule, groupTeamPk, groupTeamPkResult, ivAnchorAvatar, ivAnchorHat, ivAnchorSoundStatus, lavAnchorAvatarFrame, lavAnchorRipple, lavOtherPkResult, lavOwnPkResult, lavPkResultDeuce, lavPkStart, layoutAnchorMic, layoutNormalMode, layoutPkMode, micItem1, micItem2, micItem3, micItem4, micItem5, micItem6, micItem7, micItem8, pkProgressView, tvAnchorName, tvAnchorValue, tvHatRule, tvNotice);
  }
}
