/*
 * First step of password recovery: the user enters a phone number, may pick a country code, passes
 * a captcha and requests an SMS code, then moves on with the typed code to the new-password
 * screen. The get-code tap starts captcha verification, whose result is handed to sendSmsCode. A
 * success response starts a 60-second countdown in countdownHandler, which re-posts itself every
 * second and restyles the button through updateGetCodeButton. The counting flag set there blocks
 * further get-code taps, and sending blocks overlapping SMS requests. In fast-login mode the phone
 * is prefilled from stored login info and locked.
 */
package com.alsania.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.blankj.utilcode.util.ActivityUtils;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ChooseAreaActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.io.Serializable;

import kotlin.Unit;

import app.api.ApiConfig;

import org.json.JSONObject;

import app.util2.CaptchaUtils;
import app.util2.AppPrefs;

/**
 * 获取短信验证码(找回密码第一步)
 * 
 */

public class FindPassGetIdentifyActivity extends BaseActivity {
	/**
	 * 返回
	 */
	public Button backButton;
	/**
	 * 标题
	 */
	public TextView titleText;
	/**
	 * 手机
	 */
	public EditText phoneEdit;
	/**
	 * 验证码
	 */
	public EditText codeEdit;
	/**
	 * 下一步
	 */
	public Button nextButton;
	/**
	 * 获取验证码
	 */
	public Button getCodeButton;
	/**
	 * 标识是否已经发出验证码
	 */
	public boolean sending = false;
	/**
	 * Seconds left before another code may be requested; set to 60 on a successful send and
	 * lowered by one per handler tick.
	 */
	public int countdown;
	public CountryAreaInfo areaInfo;//地区信息
	public int nationCode = 86;// 国家编号，默认中国
	public boolean counting;//是否正在倒计时
	public String phone;//手机号
	public TextView areaText;//国家信息
	public boolean fastLogin = false;
	/**
	 * 获取验证码倒计时
	 */
	public Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (countdownHandler == null) {
				return;
			}
			try {
				switch (msg.what) {
				case 0: {
					// Each tick lowers countdown, then restyles the button; for example from 60
					// the first tick shows 59, and the tick that reaches 0 restores the get-code
					// look and does not re-post, which ends the loop.
					countdown--;
					updateGetCodeButton();
					// 如果计时未完成，继续发送倒计时请求
					if (countdown > 0) {
						sendEmptyMessageDelayed(0, 1000);
					}
				}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * 重写按钮监听
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.btn_next:
				goToResetPassword();
				break;
			case R.id.btn_get_identify:
				// While a countdown is running, taps on the get-code button are ignored.
				if(!counting) {
					phone = phoneEdit.getText().toString().trim();
					if (TextUtils.isEmpty(phone)) {
						Utils.showToastRes(FindPassGetIdentifyActivity.this, R.string.phone_is_null);
					} else {
						// The phone is checked before the captcha is shown, and sendSmsCode reads
						// the field again when the captcha finishes.
						CaptchaUtils.startVerification(FindPassGetIdentifyActivity.this, this::onCaptchaVerified);
					}
				}
				break;
			case R.id.ll_area:
			case R.id.tv_area:
				Intent intent = new Intent(FindPassGetIdentifyActivity.this, ChooseAreaActivity.class);
				// The same request code is matched in onActivityResult to accept the chosen
				// country.
				startActivityForResult(intent, ApiConfig.errorCodeA);
				break;
			default:
				break;
			}
		}
		// Forwards the captcha result, a JSON object with the verification fields, to sendSmsCode.
		private Unit onCaptchaVerified(JSONObject jsonObject) {
			sendSmsCode(jsonObject);
			return null;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_get_identify);
		setLightMode();
		fastLogin = getIntent().getBooleanExtra("fastLogin", false);
		init();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.rl_back);
		titleText = (TextView) findViewById(R.id.tv_title_top);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_identify_code);
		nextButton = (Button) findViewById(R.id.btn_next);
		getCodeButton = (Button) findViewById(R.id.btn_get_identify);
		areaText = findViewById(R.id.tv_area);
		backButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		areaText.setOnClickListener(clickListener);
		findViewById(R.id.ll_area).setOnClickListener(clickListener);
		if(fastLogin){
			titleText.setText(getResources().getString(R.string.str_receive));
			// In fast-login mode the stored mobile number is used and the field is locked so it
			// cannot be edited.
			phoneEdit.setText(AppPrefs.loadLoginInfo(this).getMobile());
			phoneEdit.setEnabled(false);
			phoneEdit.setFocusable(false);
			codeEdit.setSelected(true);
		}else{
			titleText.setText(getResources().getString(R.string.str_find_pass));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result with request code errorCodeA and result code errorCodeB whose extra is a
		// CountryAreaInfo changes the country.
		if (requestCode == ApiConfig.errorCodeA && resultCode == ApiConfig.errorCodeB) {
			Serializable ai = data.getSerializableExtra("chooseAreaInfo");
			if (ai instanceof CountryAreaInfo) {
				areaInfo = (CountryAreaInfo) ai;
				nationCode = areaInfo.getArea();
				// The area number is used both as the request's nationCode and as the label; for
				// example area 44 shows "+44" and sends 44.
				areaText.setText("+" + areaInfo.getArea());
			}
		}
	}

	/**
	 * 为获取动态口令按钮设置样式
	 */
	public void updateGetCodeButton() {
		if (countdown > 0) {
			getCodeButton.setBackgroundResource(R.drawable.app_grey_shape_bg);
			getCodeButton.setText(countdown + getString(R.string.str_resend));
			// counting follows countdown exactly, so the click guard unlocks on the same tick that
			// restores the button.
			counting = true;
		} else {
			getCodeButton.setBackgroundResource(R.drawable.app_red_shape_bg);
			getCodeButton.setText(getString(R.string.str_get_code));
			counting = false;
		}
	}
	/**
	 * 发送验证码
	 */
	public final void sendSmsCode(JSONObject params) {
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastRes(FindPassGetIdentifyActivity.this, R.string.phone_is_null);
		} else {
			// A second send is dropped while a request is in flight; the flag is cleared in the
			// response callback.
			if (!sending) {
				sending = true;
				Utils.showProgressWithMessage(this, getString(R.string.get_ing),false, false);
				RequestParams tmpParams = new RequestParams();
				tmpParams.putString("phone", phone);
				tmpParams.putInt("nationCode", nationCode);
				// optString returns an empty string for a missing key, so the request is still
				// sent if a captcha field is absent.
				tmpParams.putString("lot_number", params.optString("lot_number"));
				tmpParams.putString("pass_token", params.optString("pass_token"));
				tmpParams.putString("gen_time", params.optString("gen_time"));
				tmpParams.putString("captcha_output", params.optString("captcha_output"));
				String url = BaseHttpRequest.getSetting("v2/users/login/sms/code", 1);
				RequestConfig config = new RequestConfig(1);
				BaseHttpRequest loginRequest = new BaseHttpRequest(url, tmpParams, config, this);
				loginRequest.postJson2(new RequestListener() {
					@Override
					public void onRequestFinish(BaseHttpRequest request, Object object) {
						// The flag and the progress dialog are reset before the response is
						// parsed, so a null response still allows a retry, though with no toast.
						sending = false;
						Utils.dismissProgress(FindPassGetIdentifyActivity.this);
						JSONObject jsonObject = (JSONObject) object;
						if (jsonObject != null) {
							int code = jsonObject.optInt("statuscode");
							String msg = jsonObject.optString("message");
							if (code == 0) {
								// The first tick is only queued here, so if this callback runs on
								// the handler's thread, countdown is already 60 when that tick
								// runs and the button shows 59.
								countdownHandler.sendEmptyMessage(0);
								countdown = 60;
							}
							Utils.showToastText(msg);
						}
					}
				});
			}
		}
	}
	/**
	 * 跳转到输入新密码页面
	 */
	public final void goToResetPassword() {
		phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Utils.showToastRes(this, R.string.phone_is_null);
		} else if (TextUtils.isEmpty(code)) {
			Utils.showToastRes(this, R.string.identify_code_not_null);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, FindPassEnterNewPasswordActivity.class);
			// The mode is passed under "setPassword", the phone as "account" and the typed SMS
			// code as "token"; the code is not checked with the server at this step.
			intent.putExtra("setPassword", fastLogin);
			intent.putExtra("account", phone);
			intent.putExtra("token", code);
			intent.putExtra("nationCode", nationCode);
			ActivityUtils.startActivity(intent);
		}
	}
	@Override
	public void onDestroy() {
		// Removing queued ticks stops the countdown from touching the button after the activity is
		// destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void refresh(Object... obj) {

	}
}
