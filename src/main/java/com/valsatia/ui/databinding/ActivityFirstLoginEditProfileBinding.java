/*
 * Holds typed references to the views of layout activity_first_login_edit_profile, so callers
 * reach each view through a field instead of searching by id. A concrete subclass supplies every
 * view through the protected constructor, which stores each one in its final field. Callers get an
 * instance from inflate or bind, both of which go through DataBindingUtil.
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

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of layout activity_first_login_edit_profile, found by their ids. */
public abstract class ActivityFirstLoginEditProfileBinding extends ViewDataBinding {
  @NonNull
  public final Button femaleOption;

  @NonNull
  public final Button maleOption;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final EditText inviteCodeInput;

  @NonNull
  public final EditText nicknameInput;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton cameraButton;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView avatarBadge;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final TextView nicknameLabel;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final TextView titleText;

  /**
   * Receives the views in the same order as the fields. localFieldCount is passed on unchanged to
   * ViewDataBinding.
   */
  protected ActivityFirstLoginEditProfileBinding(Object bindingComponent, View root, int localFieldCount,
      Button femaleOption,
      Button maleOption,
      Button saveButton,
      RelativeLayout titleBar,
      EditText inviteCodeInput,
      EditText nicknameInput,
      FrameLayout avatarContainer,
      ImageButton backButton,
      ImageButton cameraButton,
      ImageView avatarImage,
      ImageView avatarBadge,
      TextView genderLabel,
      TextView nicknameLabel,
      TextView skipText,
      TextView titleText) {
    // The superclass is set up with the root before any view field is stored, as Java requires of
    // a constructor.
    super(bindingComponent, root, localFieldCount);
    this.femaleOption = femaleOption;
    this.maleOption = maleOption;
    this.saveButton = saveButton;
    this.titleBar = titleBar;
    this.inviteCodeInput = inviteCodeInput;
    this.nicknameInput = nicknameInput;
    this.avatarContainer = avatarContainer;
    this.backButton = backButton;
    this.cameraButton = cameraButton;
    this.avatarImage = avatarImage;
    this.avatarBadge = avatarBadge;
    this.genderLabel = genderLabel;
    this.nicknameLabel = nicknameLabel;
    this.skipText = skipText;
    this.titleText = titleText;
  }

  /**
   * Given a root, LayoutInflater takes layout parameters from that root, and attachToRoot true
   * also adds the new view to it.
   */
  @NonNull
  public static ActivityFirstLoginEditProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_first_login_edit_profile, root, attachToRoot);
  }

  /**
   * With no parent and no attaching, the root view has no parent layout parameters until the
   * caller adds it somewhere.
   */
  @NonNull
  public static ActivityFirstLoginEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_first_login_edit_profile, null, false);
  }

  /**
   * Takes a view already inflated from this layout and returns its binding, making one if the view
   * has none yet.
   */
  public static ActivityFirstLoginEditProfileBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
