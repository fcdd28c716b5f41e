/*
 * Holds typed references to the views of layout activity_invitation_code, reached through fields
 * instead of searching by id. A concrete subclass passes each view to the protected constructor,
 * which stores it in a final field; inflate and bind get instances through DataBindingUtil.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of layout activity_invitation_code, found by their ids. */
public abstract class ActivityInvitationCodeBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final ImageView codeIcon;

  @NonNull
  public final TextView codeHint;

  @NonNull
  public final TextView skipText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView titleText;

  /**
   * The view arguments arrive in the same order as the fields, after the arguments for
   * ViewDataBinding.
   */
  protected ActivityInvitationCodeBinding(Object bindingComponent, View root, int localFieldCount,
      Button backButton,
      Button skipButton,
      Button submitButton,
      RelativeLayout titleBar,
      EditText codeInput,
      ImageView codeIcon,
      TextView codeHint,
      TextView skipText,
      TextView tipText,
      TextView titleText) {
    // Must run first, and localFieldCount is handed on to ViewDataBinding unchanged.
    super(bindingComponent, root, localFieldCount);
    this.backButton = backButton;
    this.skipButton = skipButton;
    this.submitButton = submitButton;
    this.titleBar = titleBar;
    this.codeInput = codeInput;
    this.codeIcon = codeIcon;
    this.codeHint = codeHint;
    this.skipText = skipText;
    this.tipText = tipText;
    this.titleText = titleText;
  }

  @NonNull
  public static ActivityInvitationCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; a non-null root also supplies its layout
    // parameters.
    return DataBindingUtil.inflate(inflater, R.layout.activity_invitation_code, root, attachToRoot);
  }

  @NonNull
  public static ActivityInvitationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place the root view in the hierarchy.
    return DataBindingUtil.inflate(inflater, R.layout.activity_invitation_code, null, false);
  }

  public static ActivityInvitationCodeBinding bind(@NonNull View view) {
    // The view must be the root of this layout; its existing binding is returned, or a new one is
    // made.
    return DataBindingUtil.bind(view);
  }
}
