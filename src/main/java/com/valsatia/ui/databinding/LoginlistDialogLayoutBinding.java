/*
 * Collects the twenty views of loginlist_dialog_layout as final fields. These are the phone and
 * code inputs with phoneLine and codeLine, areaCodeText with areaArrow, getCodeText, loginButton,
 * and agreeCheck with privacyText and agreementText. The rest are closeView, registerText,
 * otherLoginView, dividerView, contentLayout, and thirdLoginLayout with the qq, weibo and wechat
 * login views. The inflate and bind helpers hand the work to DataBindingUtil, which returns the
 * layout's concrete binding; the caller reads the fields and attaches behaviour itself.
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

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** The views of layout loginlist_dialog_layout, found by their ids. */
public abstract class LoginlistDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final EditText phoneEdit;

  @NonNull
  public final LinearLayout thirdLoginLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView areaCodeText;

  @NonNull
  public final TextView getCodeText;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final TextView otherLoginView;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final View codeLine;

  @NonNull
  public final View areaArrow;

  @NonNull
  public final View agreeCheck;

  @NonNull
  public final View closeView;

  @NonNull
  public final View qqLoginView;

  @NonNull
  public final View weiboLoginView;

  @NonNull
  public final View wechatLoginView;

  @NonNull
  public final View phoneLine;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View loginButton;

  protected LoginlistDialogLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      EditText codeEdit,
      EditText phoneEdit,
      LinearLayout thirdLoginLayout,
      ConstraintLayout contentLayout,
      TextView areaCodeText,
      TextView getCodeText,
      TextView registerText,
      TextView otherLoginView,
      TextView privacyText,
      TextView agreementText,
      View codeLine,
      View areaArrow,
      View agreeCheck,
      View closeView,
      View qqLoginView,
      View weiboLoginView,
      View wechatLoginView,
      View phoneLine,
      View dividerView,
      View loginButton) {
    // localFieldCount sizes the base class's table of observed fields.
    super(bindingComponent, root, localFieldCount);
    this.codeEdit = codeEdit;
    this.phoneEdit = phoneEdit;
    this.thirdLoginLayout = thirdLoginLayout;
    this.contentLayout = contentLayout;
    this.areaCodeText = areaCodeText;
    this.getCodeText = getCodeText;
    this.registerText = registerText;
    this.otherLoginView = otherLoginView;
    this.privacyText = privacyText;
    this.agreementText = agreementText;
    this.codeLine = codeLine;
    this.areaArrow = areaArrow;
    this.agreeCheck = agreeCheck;
    this.closeView = closeView;
    this.qqLoginView = qqLoginView;
    this.weiboLoginView = weiboLoginView;
    this.wechatLoginView = wechatLoginView;
    this.phoneLine = phoneLine;
    this.dividerView = dividerView;
    this.loginButton = loginButton;
  }

  @NonNull
  public static LoginlistDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root; in either case a non-null root
    // supplies layout parameters for the top view.
    return DataBindingUtil.inflate(inflater, R.layout.loginlist_dialog_layout, root, attachToRoot);
  }

  @NonNull
  public static LoginlistDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached and its top-level layout attributes have no
    // parent to resolve against.
    return DataBindingUtil.inflate(inflater, R.layout.loginlist_dialog_layout, null, false);
  }

  /**
   * Returns the binding for a view already inflated from this layout, reusing one stored in the
   * view's tag if present.
   */
  public static LoginlistDialogLayoutBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
