/*
 * Signs the user in with a phone number, a country dial code and a password. initView binds the
 * inputs and click targets. The area picker returns its choice through onActivityResult, which
 * updates nationCode. login() checks the input and posts it to "v2/users/login/mobile/pass". On
 * success it stores the token in LoginPrefs, starts the home screen and closes the login screens.
 * The host must be a PhoneRegActivity, because initView casts to it and the fragment later reads
 * its roomId and pushProtocol and finishes it.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.login.PasswordLoginTracker;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.R;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.api.ApiConfig;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.LoginPrefs;
import app.util2.LauncherIconUtils;

import http.HttpClient2;

public class PhoneRegPassWordFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Dial code sent as "nationCode" in the login request. It stays 86 until a CountryAreaInfo
	 * comes back from the area picker.
	 */
	private int nationCode = 86;
	private EditText phoneInput,passwordInput;
	private TextView loginButton,forgotPasswordView,accountLoginView,areaCodeView;
	private InputMethodManager inputMethodManager;
	private PhoneRegActivity regActivity;
	private LoginPrefs loginManager;
	private String phone,password;
	private ImageView areaIcon;
	private boolean oneKeyLogin;
	private String argument;

	private CountryAreaInfo countryArea;
	public PhoneRegPassWordFragment(){
	}

	/**
	 * When oneKeyLogin is true, a successful login also calls quitLoginPage on the
	 * PhoneNumberAuthHelper instance.
	 */
	public PhoneRegPassWordFragment(String argument, boolean oneKeyLogin) {
		this.argument = argument;
		this.oneKeyLogin = oneKeyLogin;
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			switch (msg.what) {
				default:
					break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View setView() {
		return View.inflate(getActivity(), R.layout.fragment_phone_reg_pass_word, null);
	}

	@Override
	public void initView() {
		// Any other host type throws ClassCastException here. regActivity is also used as the
		// Context for toasts, dialogs and intents.
		regActivity = (PhoneRegActivity) getActivity();
		loginManager = LoginPrefs.getInstance();
		inputMethodManager = (InputMethodManager) regActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		phoneInput = (EditText)findViewById(R.id.phone_edit);
		passwordInput = (EditText)findViewById(R.id.password_edit);
		loginButton = (TextView)findViewById(R.id.login_tv);
		forgotPasswordView = (TextView)findViewById(R.id.forget_password);
		accountLoginView = (TextView) findViewById(R.id.account_login);
		areaCodeView = (TextView) findViewById(R.id.country_status);
		areaIcon = (ImageView) findViewById(R.id.img_down);
		loginButton.setOnClickListener(this);
		forgotPasswordView.setOnClickListener(this);
		// Both fields share one watcher, so editing either one re-checks whether both are
		// non-empty.
		phoneInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);
		accountLoginView.setOnClickListener(this);
		areaCodeView.setOnClickListener(this);
		areaIcon.setOnClickListener(this);
	}

	/**
	 * Forwards the host's room id and push protocol to the launcher intent as the extras "roomid"
	 * and "PUSH_PROTOCOL".
	 */
	private void launchHome() {
		Intent intent = LauncherIconUtils.getLaunchIntent();
		intent.putExtra("roomid", regActivity.roomId);
		intent.putExtra("PUSH_PROTOCOL", regActivity.pushProtocol);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code used to start ChooseAreaActivity, paired with the expected result
		// code, is handled. A returned extra that is not a CountryAreaInfo is ignored, and the
		// previous code is kept.
		if (requestCode == ApiConfig.errorCodeA && resultCode == ApiConfig.errorCodeB) {
			Object area = data.getSerializableExtra("chooseAreaInfo");
			if (area instanceof CountryAreaInfo) {
				countryArea = (CountryAreaInfo) area;
				nationCode = countryArea.getArea();
				// For example, an area of 44 shows "+44" and sends nationCode 44. Focus moves to
				// the phone field only while that field is still empty.
				areaCodeView.setText("+" + countryArea.getArea());
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					phoneInput.requestFocus();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()){
		case R.id.back:
			getBaseActivity().finish();
			break;
		case R.id.login_tv:
			login();
			break;
		case R.id.forget_password:
			intent = new Intent();
			intent.setClass(regActivity, FindPassGetIdentifyActivity.class);
			startActivity(intent);
			break;
		case R.id.account_login:
			intent = new Intent();
			intent.setClass(regActivity, FragmentContainerActivity.class);
			intent.putExtra("className", AccountPasswordFragment.class.getName());
			startActivity(intent);
			break;
		// The dial-code text and the arrow icon both open the picker, using the request code that
		// onActivityResult checks.
		case R.id.country_status:
		case R.id.img_down:
			Intent i = new Intent(mActivity, ChooseAreaActivity.class);
			startActivityForResult(i, ApiConfig.errorCodeA);
			break;
		}
	}

	/**
	 * The click is reported to the tracker before any check, so rejected attempts are counted too.
	 * The checks run in this order: network, phone, password presence, then Utils.isPasswordValid.
	 * The first one that fails shows a toast and sends nothing.
	 */
	private void login() {
		PasswordLoginTracker.reportPasswordLoginClick();
		boolean hasNet = Utils.isNetworkAvailable(getBaseActivity());
		if(!hasNet){
			Utils.showToast(regActivity, getResources().getString(R.string.not_login_network));
		}else{
			// Trimmed values are kept in fields, and the success callback reads phone from them.
			this.phone = phoneInput.getText().toString().trim();
			this.password = passwordInput.getText().toString().trim();
			if(phone == null || phone.equals("")){
				Utils.showToastRes(regActivity, R.string.not_login_phone);
			}else if(password == null || password.equals("")){
				Utils.showToastRes(regActivity, R.string.not_login_pass);
			}else if(!Utils.isPasswordValid(password)){
				Utils.showToastRes(getActivity(), R.string.isPassWordError);
			}else{
				Utils.showProgressDialog(regActivity);
				HashMap<String, Object> params = new HashMap<>();
				params.put("phone", phone);
				params.put("password", password);
				params.put("nationCode", nationCode);
				params.put("ipaddr", "");
				HttpClient2.request("v2/users/login/mobile/pass",params).subscribe(new ResponseSubscriber() {
					@Override
					public void onResponseFinish(int code, String message, BaseResponse baseResponse) {
						// The progress dialog is dismissed before branching, so it closes on every
						// outcome.
						Utils.dismissProgressDialog(regActivity);
						if(code == 0){
							String loginToken = baseResponse.getString("loginToken");
							// Login type and subtype 0 and the token are saved before any screen
							// changes, and fast login is switched off.
							loginManager.setLoginType(0);
							loginManager.setCommonLoginSubType(0);
							loginManager.setLoginToken(loginToken);
							// History entries are keyed by phone and app version. A pair is
							// appended only when it is absent, so repeat logins add no duplicates.
							if (!loginManager.hasHistoryUser(phone,SystemInfo.getShareSystem().getA_appver())){
								loginManager.appendHistoryUser(phone,SystemInfo.getShareSystem().getA_appver());
							}
							loginManager.setFastLogin(false);
							// Home starts first. Then the one-key page is closed when needed, any
							// open LoginListActivity is finished, and the host is finished last.
							launchHome();
							if (oneKeyLogin){
								PhoneNumberAuthHelper authHelper = PhoneNumberAuthHelper.getInstance(getBaseActivity(),null);
								authHelper.quitLoginPage();
							}
							com.blankj.utilcode.util.ActivityUtils.finishActivity(LoginListActivity.class);
							regActivity.finish();

						}else if(code == ApiConfig.errorCodeG && !TextUtils.isEmpty(message)) {
							Utils.showMessageDialog(message, regActivity);
						}else{
							Utils.showMessage(message);
						}
					}
				});
			}
		}
	}
	/**
	 * 登录按钮是否可以点击
	 */
	public void setLoginEnabled(boolean b) {
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is not trimmed here, so fields holding only spaces count as filled, while
			// login() trims them and rejects them.
			if(!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())){
				setLoginEnabled(true);
			}else{
				setLoginEnabled(false);
			}
		}
	};

	@Override
	public void updateMsgNum() {
		// Hides the soft keyboard using the phone field's window token.
		inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
	}

}
