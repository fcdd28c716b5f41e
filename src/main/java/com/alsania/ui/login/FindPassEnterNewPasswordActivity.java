/*
 * Second step of password recovery: takes the phone, SMS code, country code and fast-login flag
 * from the launching intent, checks the two typed passwords, and posts them with those values to
 * one of two endpoints. submit() does the checks and the network call and handles the response
 * itself. refresh() reads a status map from its second argument and, on ApiConfig.errorCodeC,
 * applies the same success outcomes. In fast-login mode success opens a home screen and clears the
 * stored fast-login flag; otherwise it closes the earlier recovery and registration screens, and
 * in both cases this screen finishes.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.galtenix.checkVersion.activity.HomeVestActivity;

import java.util.HashMap;

import http.HttpClient2;

import app.requests.DialogHelper;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.api.ApiConfig;
import network.BaseResponse;
import network.ResponseSubscriber;

/**
 * 输入新密码(找回密码第二步)
 * 
 */

public class FindPassEnterNewPasswordActivity extends BaseActivity {
	public Button backButton;
	public TextView titleText;
	public Button submitButton;
	public EditText passwordEdit;
	public EditText confirmPasswordEdit;
	public boolean requesting = false;
	public String password;
	public String smsCode;
	public boolean fastLogin; // 是否是从简易登录跳转而来
	public int nationCode = 86;
	public String phone;
	// 重写按钮监听
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.btn_submit:
				submit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BarUtils.setStatusBarLightMode(this, true);
		BarUtils.transparentStatusBar(this);

		setContentView(R.layout.find_pass_enter_new_password);
		// Missing extras leave phone and smsCode null, fastLogin false and nationCode 86; the
		// "token" extra carries the SMS code typed on the previous screen and is sent back as
		// "smscode".
		phone = getIntent().getStringExtra("account");
		smsCode = getIntent().getStringExtra("token");
		fastLogin = getIntent().getBooleanExtra("fastLogin", false);
		nationCode = getIntent().getIntExtra("nationCode", 86);
		init();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.rl_back);
		titleText = findViewById(R.id.tv_title_top);
		submitButton = (Button) findViewById(R.id.btn_submit);
		passwordEdit = (EditText) findViewById(R.id.et_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_new_password_again);
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		// The title changes with the mode, but the submit flow also branches on this flag, so it
		// must be set before submit() runs.
		if (fastLogin) {
			titleText.setText(getResources().getString(R.string.str_receive));
		} else {
			titleText.setText(getResources().getString(R.string.str_find_pass));
		}
	}
	
	/**
	 * 提交
	 */
	public final void submit() {
		// Both fields are trimmed before checking, so "  abc123 " counts as the 6-character
		// "abc123" and pure whitespace counts as empty.
		password = passwordEdit.getText().toString().trim();
		String com = confirmPasswordEdit.getText().toString().trim();
		// Checks run in order (new password empty, confirmation empty, mismatch, length), so only
		// the first failure is toasted and no request is made.
		if (TextUtils.isEmpty(password)) {
			Utils.showToastRes(this, R.string.pass_word_is_null);
		} else if (TextUtils.isEmpty(com)) {
			Utils.showToastRes(this, R.string.pass_word_is_null);
		} else {
			if (!com.equals(password)) {
				Utils.showToastRes(this, R.string.two_pass_not_to_);
			} else {
				// The length is checked only after the two values match; for example "abc12" typed
				// twice gives the not-six-characters toast.
				if (password.length() < 6) {
					Utils.showToastRes(this, R.string.password_not_six);
				} else {
					// The progress dialog opened here is dismissed first in either response
					// callback, whatever the code.
					Utils.showProgress(this, false);
					HashMap<String, Object> map = new HashMap<>();
					map.put("nationCode", nationCode);
					map.put("phone", phone);
					map.put("smscode", smsCode);
					map.put("password", password);
					// Fast-login mode and normal recovery use different endpoints but send the
					// same four parameters.
					if (fastLogin) {
						HttpClient2
								.request("v2/users/change/password/by/sms/code", map).subscribe(new ResponseSubscriber() {
									@Override
									public void onResponseFinish(int code, String msg, BaseResponse data) {
										Utils.dismissProgress(FindPassEnterNewPasswordActivity.this);
										// A code of 0 means success; any other code leaves the
										// user here with the server message toasted.
										if (code == 0) {
											Intent intentToHomeActivity = new Intent();
											// A stored view status of 2 sends the user to
											// HomeVestActivity, any other value to HomeActivity.
											if (AppPrefs.loadLoginInfo(FindPassEnterNewPasswordActivity.this).getViewStatus() == 2) {
												intentToHomeActivity.setClass(FindPassEnterNewPasswordActivity.this, HomeVestActivity.class);
											} else {
												intentToHomeActivity.setClass(FindPassEnterNewPasswordActivity.this, HomeActivity.class);
											}
											FindPassEnterNewPasswordActivity.this.startActivity(intentToHomeActivity);
											// Clearing the fast-login flag after starting the home
											// screen means the fast-login path is not repeated on
											// the next launch.
											LoginPrefs.getInstance().setFastLogin(false);
											FindPassEnterNewPasswordActivity.this.finish();
										}
										// The server message is toasted for both success and
										// failure.
										ToastUtils.showShort(msg);
									}
								});
					} else {
						HttpClient2
								.request("v2/users/forget/change/password/by/sms/code", map).subscribe(new ResponseSubscriber() {
									@Override
									public void onResponseFinish(int code, String msg, BaseResponse data) {
										Utils.dismissProgress(FindPassEnterNewPasswordActivity.this);
										if (code == 0) {
											// Closing the first recovery step and the registration
											// screen keeps Back from returning to them once the
											// password is changed.
											ActivityUtils.finishActivity(FindPassGetIdentifyActivity.class);
											ActivityUtils.finishActivity(PhoneRegActivity.class);
											FindPassEnterNewPasswordActivity.this.finish();
										}
										ToastUtils.showShort(msg);
									}
								});
					}
				}
			}

		}
	}

	@Override
	public void refresh(Object... obj) {
		Utils.dismissProgress(this);
		this.requesting = false;
		// The second argument must be a HashMap holding the status code and message; when it is
		// null only the dialog is dismissed.
		HashMap<?, ?> map = (HashMap<?, ?>) obj[1];
		if (map != null) {
			int commandIndex = ((Integer) map.get(ApiConfig.statusCodeKey)).intValue();
			String error = (String) map.get(ApiConfig.messageKey);
			// Only ApiConfig.errorCodeC is handled as success here; any other status just toasts
			// the error and keeps the screen open.
			if (ApiConfig.errorCodeC == commandIndex) {
				Utils.showToast(this,  error);
				if (!fastLogin) {
					ActivityUtils.finishActivity(FindPassGetIdentifyActivity.class);
					ActivityUtils.finishActivity(PhoneRegActivity.class);
				} else {
					Intent intentToHomeActivity = new Intent();
					if(AppPrefs.loadLoginInfo(this).getViewStatus() == 2){
						intentToHomeActivity.setClass(this, HomeVestActivity.class);
					}else {
						intentToHomeActivity.setClass(this, HomeActivity.class);
					}
					this.startActivity(intentToHomeActivity);
					LoginPrefs.getInstance().setFastLogin(false);
				}
				this.finish();
			} else {
				Utils.showToast(this, error);
			}
		}
		DialogHelper.dismiss(this);
	}
}
