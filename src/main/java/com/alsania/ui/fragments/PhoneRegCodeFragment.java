/*
 * Lets a user sign in with a phone number and an SMS code. Asking for a code first runs a captcha,
 * and its result goes to sendSmsCode, which posts the phone, the area code and the captcha fields.
 * A successful reply starts a 60-second countdown that blocks new code requests. Submitting checks
 * both fields and posts phone, area code and code to the mobile login endpoint; on success the
 * token is stored, the launch screen opened and the login screens finished. The requesting flag,
 * shared by both requests, stops a second send while one is pending.
 */
package com.alsania.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import app.analytics.login.MobileLoginTracker;
import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestParams;
import app.util2.CaptchaUtils;
import app.util2.LauncherIconUtils;
import app.util2.LoginPrefs;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import network.BaseResponse;
import network.ResponseSubscriber;

import org.json.JSONObject;

import http.HttpClient2;

public class PhoneRegCodeFragment extends BaseFragment implements View.OnClickListener {

	// 主界面
	private PhoneRegActivity regActivity;
	private EditText          phoneEdit;
	private EditText          codeEdit;
	private TextView          getCodeView;
	private TextView          loginButton;
	private TextView          areaCodeView;
	private ImageView         areaArrow;
	private CountryAreaInfo   areaInfo;

	// 请求参数
	private int    areaCode = 86;
	private String phone;
	private String smsCode;
	private String loginType;

	// 界面状态
	private int     countdownMessage  = 1;
	/**
	 * Seconds left before a new code can be requested; set to 60 on a successful send and lowered
	 * by one on each tick.
	 */
	private int     countdown;
	private int     randomCode        = 0;
	/**
	 * True while countdown is above 0; taps on the get-code button are ignored meanwhile.
	 */
	private boolean countingDown;
	private boolean requesting;
	/**
	 * Set when a code send starts and cleared when the phone is empty, so onCaptchaVerified knows
	 * whether to move focus to the code field.
	 */
	private boolean waitingForCaptcha;
	private boolean pushProtocol;
	private String  roomId;

	private InputMethodManager inputMethodManager;

	/**
	 * Runs the countdown: each tick decrements the counter, redraws the button and sends itself
	 * again after 1000 ms until countdown reaches 0.
	 */
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (countdownHandler == null)
				return;
			try {
				if (msg.what == countdownMessage) {
					--countdown;
					updateCountdownText();
					if (countdown > 0) {
						sendEmptyMessageDelayed(countdownMessage, 1000);
					}
				} else {

					onMessageReceived(msg.what, msg.obj, msg.arg1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * After each edit in either field, setLoginEnabled gets true only when both the phone and the
	 * code are non-empty.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(codeEdit.getText())) {

				setLoginEnabled(true);
			} else {

				setLoginEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	/**
	 * roomId and pushProtocol come from the caller; pushProtocol later decides whether the one-tap
	 * auth page is closed after login.
	 */
	public PhoneRegCodeFragment(String roomId, boolean pushProtocol) {

		this.roomId = roomId;
		this.pushProtocol = pushProtocol;
	}

	public PhoneRegCodeFragment() {


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		regActivity = (PhoneRegActivity) getActivity();
		inputMethodManager = (InputMethodManager) regActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Math.random() lies in [0,1), so the cast gives a value from 1000 to 9999.
		randomCode = (int) (Math.random() * 9000 + 1000);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		codeEdit = (EditText) findViewById(R.id.code_edit);
		getCodeView = (TextView) findViewById(R.id.get_code_btn);
		loginButton = (TextView) findViewById(R.id.login_btn);
		areaCodeView = (TextView) findViewById(R.id.tv_country_area);
		areaArrow = (ImageView) findViewById(R.id.iv_arrow);
		getCodeView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		areaCodeView.setOnClickListener(this);
		areaArrow.setOnClickListener(this);
		countingDown = false;
		phoneEdit.addTextChangedListener(textWatcher);
		codeEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public View setView() {
		return View.inflate(getActivity(), R.layout.fragment_phone_reg_code, null);
	}


	/**
	 * Hides the soft keyboard through the phone field's window token.
	 */
	@Override
	public void updateMsgNum() {
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_code_btn:
				// While counting down, taps do nothing; otherwise an empty phone shows a toast,
				// and a non-empty one starts the captcha, whose result is passed to
				// onCaptchaVerified.
				if (!countingDown) {
					phone = phoneEdit.getText().toString().trim();
					if (TextUtils.isEmpty(phone)) {
						Utils.showResToast(regActivity, R.string.phone_empty);
						phoneEdit.clearFocus();
						codeEdit.requestFocus();
					} else {
						CaptchaUtils.startVerification(mActivity, this::onCaptchaVerified);
					}
				}
				break;
			case R.id.login_btn:
				submitLogin();
				break;
			case R.id.tv_country_area:
			case R.id.iv_arrow:
				// Opens area selection; the choice comes back in onActivityResult under the same
				// request code.
				Intent intent = new Intent(regActivity, ChooseAreaActivity.class);
				startActivityForResult(intent, ApiConfig.chooseAreaRequestCode);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a CountryAreaInfo under "chooseAreaInfo", returned with the expected result code,
		// changes the area; anything else leaves areaCode as it was.
		if (requestCode == ApiConfig.chooseAreaRequestCode && resultCode == ApiConfig.chooseAreaResultCode) {
			Serializable serializable = data.getSerializableExtra("chooseAreaInfo");
			if (serializable instanceof CountryAreaInfo) {
				areaInfo = (CountryAreaInfo) serializable;
				areaCode = areaInfo.getArea();
				areaCodeView.setText("+" + areaInfo.getArea());
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					phoneEdit.requestFocus();
				}
			}
		}
	}

	public void updateCountdownText() {
		// At 59 the button turns grey and shows the seconds left; at 0 it returns to dark text
		// with the get-code label and unlocks code requests.
		if (countdown > 0) {
			getCodeView.setTextColor(Color.parseColor("#bfbfbf"));
			getCodeView.setText("重新获取（" + countdown + "s）");
			countingDown = true;
		} else {
			getCodeView.setTextColor(Color.parseColor("#202020"));
			getCodeView.setText(getString(R.string.get_code));
			countingDown = false;
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode(JSONObject result) {
		// The phone is read again here because it may have changed while the captcha was shown.
		phone = phoneEdit.getText().toString().trim();
		if (areaInfo != null) {
			areaCode = areaInfo.getArea();
		}
		if (TextUtils.isEmpty(phone)) {
			Utils.showResToast(regActivity, R.string.phone_empty);
			waitingForCaptcha = false;
			return;
		}
		// While a send is pending, another captcha result is dropped; the flag and the progress
		// dialog are cleared in onSendCodeResponse.
		if (!requesting) {
			requesting = true;
			waitingForCaptcha = true;
			Utils.showProgressDialog(regActivity, getString(R.string.sending), false, false);

			RequestParams params = new RequestParams();
			params.putInt("type", 3);
			params.putString("phone", phone);
			params.putInt("nationCode", areaCode);
			params.putString("lot_number", result.optString("lot_number"));
			params.putString("pass_token", result.optString("pass_token"));
			params.putString("gen_time", result.optString("gen_time"));
			params.putString("captcha_output", result.optString("captcha_output"));
			String url = BaseHttpRequest.getSetting("v2/users/login/sms/code", 1);
			RequestConfig requestConfig = new RequestConfig(1);
			BaseHttpRequest request = new BaseHttpRequest(url, params, requestConfig, regActivity);
			request.postJson2(this::onSendCodeResponse);
		}
	}

	/**
	 * Callback passed to the captcha; returns null as its Kotlin Unit result. Focus moves to the
	 * code field only when sendSmsCode has started a send.
	 */
	private Unit onCaptchaVerified(JSONObject result) {
		this.sendSmsCode(result);
		if (waitingForCaptcha) {
			phoneEdit.clearFocus();
			codeEdit.requestFocus();
		}

		return null;
	}

	/**
	 * 登录按钮响应
	 */
	private void submitLogin() {
		// Logs the click, then stops with a toast if either field is empty; otherwise it hides the
		// keyboard and logs in.
		MobileLoginTracker.reportMobileLoginClick();
		phone = phoneEdit.getText().toString().trim();
		smsCode = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showTextToast(regActivity, getString(R.string.phone_empty));
			return;
		}
		if (TextUtils.isEmpty(smsCode)) {
			Utils.showTextToast(regActivity, getString(R.string.sms_code_content));
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
		loginType = "mobile";
		loginWithMobile();
	}

	/**
	 * 手机验证码登录
	 */
	private void loginWithMobile() {
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showResToast(regActivity, R.string.phone_empty);
			return;
		}
		if (areaInfo != null) {
			areaCode = areaInfo.getArea();
		}
		// A second tap while a login is pending does nothing; the flag and the progress dialog are
		// cleared in the response callback.
		if (!requesting) {
			requesting = true;
			Utils.showProgressDialog(regActivity, null, false, false);
			Map<String, Object> params = new HashMap<>();
			params.put("nationCode", areaCode);
			params.put("phone", phone);
			params.put("smscode", smsCode);
			HttpClient2.post("v2/users/login/mobile", params).enqueue(new ResponseSubscriber() {

				@Override
				public void onResponseFinish(int statusCode, String message, BaseResponse data) {
					requesting = false;
					Utils.dismissProgressDialog(regActivity);
					if (statusCode == 0) {
						String loginToken = data.getString("loginToken");
						LoginPrefs spUtils = LoginPrefs.getInstance();
						// On success the stored session becomes logged in, with login type 3 and
						// the returned token, before the launch screen starts.
						spUtils.setUserState(0);
						spUtils.setLoginType(3);
						spUtils.setLoggedIn(true);
						spUtils.setLoginToken(loginToken);
						Intent intent = LauncherIconUtils.getLaunchIntent();
						// The room id and the push flag are read from the host activity here,
						// while the check below uses this fragment's own pushProtocol.
						intent.putExtra("roomid", regActivity.roomId);
						intent.putExtra("PUSH_PROTOCOL", regActivity.pushProtocol);
						startActivity(intent);
						ShowSelfApp.setGuestMode(false);
						if (pushProtocol) {
							PhoneNumberAuthHelper.getInstance(getBaseActivity(), null).quitLoginPage();
						}
						// Finishing the login list and this activity leaves the launch screen as
						// the only one of the three still open.
						com.blankj.utilcode.util.ActivityUtils.finishActivity(LoginListActivity.class);
						regActivity.finish();
					} else if (statusCode == ApiConfig.dialogStatusCode && !TextUtils.isEmpty(message)) {
						Utils.showMessageDialog(message, regActivity);
					} else {
						Utils.showToast(message);
					}
				}

			});
		}
	}

	/**
	 * Clears the pending flag and the progress dialog first, so a failed send can be retried; a
	 * null result shows a generic error.
	 */
	private void onSendCodeResponse(BaseHttpRequest task, Object result) {
		requesting = false;
		Utils.dismissProgressDialog(regActivity);
		JSONObject json = (JSONObject) result;
		if (json != null) {
			int statusCode = json.optInt("statuscode");
			String message = json.optString("message");
			if (statusCode == 0) {
				// countdown is set to 60 right after the tick is queued; the first tick lowers it
				// to 59 and starts the one-second loop.
				countdownHandler.sendEmptyMessage(countdownMessage);
				countdown = 60;
				Utils.showTextToast(regActivity, message);
			} else {
				Utils.showTextToast(regActivity, message);
			}
		} else {
			Utils.showResToast(regActivity, R.string.get_data_error);
		}
	}

	public void onMessageReceived(Object... args) {
	}

	public void setLoginEnabled(boolean enable) {
	}

	@Override
	public void onDestroy() {
		// Dropping the pending ticks stops the countdown from posting itself again after
		// destruction; the captcha helper is then released.
		countdownHandler.removeMessages(countdownMessage);
		CaptchaUtils.release();
		super.onDestroy();
	}
}
