/*
 * Lets the signed-in user bind a phone number to the account or, if one is already bound, unbind
 * it, both after an SMS code check. The login info loaded in onCreate sets the mode through
 * mobileStatus: 1 shows the saved number for unbinding, and any other value shows area code and
 * number inputs for binding. Tapping the code button runs a captcha, then requestSmsCode posts the
 * number with the captcha fields and starts a 60-second countdown on a Handler. submitBind posts
 * the number and code to the bind or unbind endpoint, saves the updated login info on success and
 * closes the page, reopening the live room first when a room id was passed in.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.requests.DialogHelper;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.blankj.utilcode.util.ToastUtils;
import com.alsania.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.Unit;

import app.api.ApiConfig;

import org.json.JSONObject;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.AppPrefs;
import app.util2.CaptchaUtils;

/**
 * The submit button gets this class as its click listener only from textWatcher, so onClick sees
 * btn_submit only after the required fields hold text.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Account snapshot read from AppPrefs in onCreate; the submit callbacks change it in place and
     * write it back.
     */
    private LoginResultInfo loginInfo;

    /**
     * Copied from loginInfo once in onCreate; the value 1 selects unbind mode in every method
     * below, so the mode stays fixed for the life of the page.
     */
    private int mobileStatus;

    private Button btnBack;
    private Button btnGetCode;
    private Button btnSubmit;
    private EditText etPhone;
    private EditText etSmsCode;
    private TextView tvTitle;
    private TextView tvMobile;
    private TextView tvAreaCode;
    private ImageView ivArrow;

    /**
     * Blocks a second code request while one is in flight; it is cleared in the request callback
     * and in refresh.
     */
    private boolean isRequesting;

    /**
     * Country calling code sent with both requests; 86 is used when no area is chosen or the saved
     * code is 0. requestSmsCode and submitBind recompute it before sending.
     */
    private int nationCode = 86;

    /**
     * True while the countdown is above zero; onClick ignores code-button taps while it is set.
     */
    private boolean isCountingDown;

    /**
     * Message.what value that marks a countdown tick; it is not assigned in this class, so sender
     * and handler both use 0.
     */
    private int countdownMessage;
    /**
     * Seconds left on the code button; set to 60 after a successful code request and lowered by
     * one per tick.
     */
    private int countdownSeconds;

    /**
     * Created in onCreate; onDestroy empties its queue so no tick reaches the views after the page
     * is gone.
     */
    private Handler countdownHandler;

    private CountryAreaInfo selectedArea; // 当前选择的区号

    /**
     * Number used by the last code request or submit; the bind callback saves it into loginInfo.
     */
    private String phone;
    /**
     * Set from mobileStatus in onClick, requestSmsCode and submitBind; submitBind picks the
     * endpoint from it and sends nothing for any other value.
     */
    private int bindType; // 1:绑定手机,4:解绑手机

    /**
     * Live room to reopen when leaving; 0 means the page was not opened from a room.
     */
    private int roomId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493113);
        setLightMode();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("roomid")) {
            // The extra is cast to Integer, so "roomid" must hold an int value when present.
            roomId = (Integer) bundle.get("roomid");
        }
        loginInfo = AppPrefs.loadLoginInfo(this);
        mobileStatus = loginInfo.getMobilestatus();
        // Each tick lowers the count, redraws the button and reschedules itself one second later
        // while the count is above zero. Starting from 60, the first tick shows 59 and the
        // sixtieth shows 0, restores the normal label and posts no more ticks.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (countdownHandler == null) {
                    return;
                }
                try {
                    if (msg.what == countdownMessage) {
                        countdownSeconds--;
                        updateCountdownButton();
                        if (countdownSeconds > 0) {
                            sendEmptyMessageDelayed(countdownMessage, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        init();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending tick and callback for this handler, which ends the
        // countdown loop.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {
        // Called back by the shared request flow: clears the in-flight flag and dialogs, and
        // toasts the server message unless the status equals ApiConfig.errorCodeC. params[1] must
        // be a map with the status code stored as an Integer.
        isRequesting = false;
        Utils.dismissProgressDialog(this);
        final int action = (Integer) params[0];
        final HashMap<String, Object> map = (HashMap<String, Object>) params[1];
        if (map != null) {
            int statuscode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (ApiConfig.errorCodeC != statuscode) {
                Utils.showToastText(this, message);
            } 
        }
        DialogHelper.dismiss(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts; the repeats of a held key go straight to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With a room id the room is reopened and the page finished before the default back
            // handling also runs.
            if (roomId != 0) {
                RoomEntry.openPullStreamWithContext(BindPhoneActivity.this, roomId, null, RoomEntry.EntrySource.BIND_PHONE_PAGE.getCode());
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //切换到倒计时状态：显示倒计时，禁用获取验证码按钮,切换到非倒计时状态，清除倒计时，启用获取验证码按钮
    public void updateCountdownButton() {
        //还在倒计时
        if (countdownSeconds > 0) {
            // Counting down: the label is the seconds count followed by a localized suffix, and
            // isCountingDown makes onClick ignore taps.
            btnGetCode.setBackgroundResource(R.drawable.g4dp_deep);
            btnGetCode.setText(countdownSeconds + getString(R.string.login_phone_rest));
            isCountingDown = true;
        } else {
            // At zero the normal label and background return and taps are accepted again.
            btnGetCode.setBackgroundResource(R.drawable.g4dp_bg1);
            btnGetCode.setText(getString(R.string.get_code));
            isCountingDown = false;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back:
                if (roomId != 0) {
                    RoomEntry.openPullStreamWithContext(this, roomId, null, RoomEntry.EntrySource.BIND_PHONE_PAGE.getCode());
                }
                finish();
                break;
            case R.id.get_code:
                // During the countdown the tap does nothing, so a new code can be asked for only
                // once the 60 seconds have run out.
                if (!isCountingDown) {
                    if (mobileStatus == 1) {
                        phone = loginInfo.getMobile();
                        bindType = 4;
                    } else {
                        phone = etPhone.getText().toString().trim();
                        bindType = 1;
                    }
                    // The number is checked before the captcha so an empty input never opens it;
                    // requestSmsCode reads the number again afterwards.
                    if (TextUtils.isEmpty(phone)) {
                        Utils.showToastRes(this, R.string.phone_empty);
                        return;
                    }
                    // The captcha result arrives as a JSONObject and is handed on to
                    // requestSmsCode.
                    CaptchaUtils.startVerification(
                            this, data -> sendCodeAfterCaptcha(data));
                }
                break;
            case R.id.btn_submit:
                submitBind();
                break;
            case R.id.area_code:
            case R.id.img_arrow:
                // The chosen area comes back in onActivityResult under the same request code.
                startActivityForResult(new Intent(this, ChooseAreaActivity.class), ApiConfig.errorCodeA);
                break;

        }
    }

    /**
     * Adapts requestSmsCode to the Kotlin function type that CaptchaUtils takes, which needs a
     * Unit return.
     */
    private Unit sendCodeAfterCaptcha(JSONObject captcha) {
        requestSmsCode(captcha);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with ApiConfig.errorCodeB from the area picker is taken; any other result
        // leaves the area as it was.
        if (requestCode == ApiConfig.errorCodeA && resultCode == ApiConfig.errorCodeB) {
            Serializable serializable = data.getSerializableExtra("chooseAreaInfo");
            if (serializable instanceof CountryAreaInfo) {
                selectedArea = (CountryAreaInfo) serializable;
                // The area number sets both the calling code and the label, e.g. an area of 44
                // shows "+44".
                nationCode = selectedArea.getArea();
                tvAreaCode.setText("+" + selectedArea.getArea());
            }
        }
    }

    @Override
    public void init() {

        tvTitle = (TextView) findViewById(R.id.title);
        btnBack = (Button) findViewById(R.id.btn_back);
        etPhone = (EditText) findViewById(R.id.et_userCode);
        tvMobile = (TextView) findViewById(R.id.et_mobile);
        btnGetCode = (Button) findViewById(R.id.get_code);
        etSmsCode = (EditText) findViewById(R.id.et_phone_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvAreaCode = (TextView) findViewById(R.id.area_code);
        ivArrow = (ImageView) findViewById(R.id.img_arrow);

        // Unbind mode: the saved number is shown read-only with its country code, and the area
        // picker and phone input are hidden.
        if (mobileStatus == 1) {
            tvAreaCode.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
            tvTitle.setText(R.string.change_bind);
            etPhone.setVisibility(View.GONE);
            findViewById(R.id.tv_mobile_msg).setVisibility(View.VISIBLE);
            tvMobile.setVisibility(View.VISIBLE);
            String mobile = Utils.formatMobile(loginInfo.getNationCode(), loginInfo.getMobile());
            tvMobile.setText(mobile);
            findViewById(R.id.iv_bind_mobile).setVisibility(View.VISIBLE);
            btnSubmit.setText(R.string.change_unbind);
            btnSubmit.setBackgroundResource(R.drawable.g4dp_bg1);
        } else {
            // Bind mode: the area picker and a phone-type input take the place of the read-only
            // number.
            tvTitle.setText(R.string.mobile_bind);
            tvAreaCode.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
            etPhone.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_mobile_msg).setVisibility(View.GONE);
            tvMobile.setVisibility(View.GONE);
            etPhone.setHint(R.string.phone_empty);
            etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
            // The phone input shares the watcher with the code field, so the submit button follows
            // whichever one changes; in unbind mode only the code field is watched.
            etPhone.addTextChangedListener(textWatcher);
            findViewById(R.id.iv_phone).setVisibility(View.VISIBLE);
            btnSubmit.setText(R.string.bt_text_hint81);
            btnSubmit.setBackgroundResource(R.drawable.g4dp_bg1);
        }
        etSmsCode.setInputType(InputType.TYPE_CLASS_PHONE);
        etSmsCode.addTextChangedListener(textWatcher);

        btnBack.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        // Submit starts with no listener; textWatcher attaches one once the fields it needs have
        // text.
        btnSubmit.setOnClickListener(null);


        tvAreaCode.setOnClickListener(this);
        ivArrow.setOnClickListener(this);
        isCountingDown = false;
        isRequesting = false;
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

            // Enables submit only when code and number are both non-empty; e.g. typing the first
            // code digit with a saved number makes the button active and clickable, and clearing
            // the code takes the listener away again.
            String code = etSmsCode.getText().toString();
            String phone;
            if (mobileStatus == 1) {
                phone = loginInfo.getMobile();
            } else {
                phone = etPhone.getText().toString().trim();
            }
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
                btnSubmit.setBackgroundResource(R.drawable.g4dp_deep);
                btnSubmit.setOnClickListener(null);
            } else {
                btnSubmit.setBackgroundResource(R.drawable.g4dp_bg1);
                btnSubmit.setOnClickListener(BindPhoneActivity.this);
            }

        }
    };

    /**
     * 申请发送短信验证码
     */
    public final void requestSmsCode(final JSONObject captchaData) {

        // Number, calling code and bind type are chosen again from the mode, so the request uses
        // the inputs as they stand when the captcha returns.
        String phoneNumber;
        if (mobileStatus == 1) {
            phoneNumber = loginInfo.getMobile();
            phone = phoneNumber;
            bindType = 4;
            nationCode = loginInfo.getNationCode();
            // A stored calling code of 0 is replaced by 86.
            if (nationCode == 0) {
                nationCode = 86;
            }
        } else {
            phoneNumber = etPhone.getText().toString().trim();
            phone = phoneNumber;
            bindType = 1;
            nationCode = 86;
            if (selectedArea != null) {
                nationCode = selectedArea.getArea();
            }
        }
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(this, R.string.phone_empty);
            return;
        }
        // A call made while a request is running is dropped without a message.
        if (!isRequesting) {
            isRequesting = true;
            String msg = getString(R.string.alert_message16);
            Utils.showProgressDialogWithText(this, msg, false, false);

            final RequestParams params = new RequestParams();
            params.put("phone", phoneNumber);
            params.putInt("nationCode", nationCode);
            // optString does not throw on a missing key, so an absent captcha field does not stop
            // the request.
            params.put("lot_number", captchaData.optString("lot_number"));
            params.put("pass_token", captchaData.optString("pass_token"));
            params.put("gen_time", captchaData.optString("gen_time"));
            params.put("captcha_output", captchaData.optString("captcha_output"));

            final String url = BaseHttpRequest.getSetting("v2/users/login/sms/code", 1);
            final RequestConfig config = new RequestConfig(1);
            final BaseHttpRequest smsCodeTask = new BaseHttpRequest(url, params, config, BindPhoneActivity.this);

            smsCodeTask.postJson2(new RequestListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest task, Object result) {
                    // The flag and progress dialog are cleared on every finish, even with a null
                    // result; the toast and countdown need a JSON body.
                    isRequesting = false;
                    Utils.dismissProgressDialog(BindPhoneActivity.this);
                    JSONObject data = (JSONObject) result;
                    if (data != null) {
                        int statusCode = data.optInt("statuscode");
                        String message = data.optString("message");
                        // Status 0 means the code was sent; only then is the countdown started.
                        if (statusCode == 0) {
                            countdownHandler.sendEmptyMessage(countdownMessage);
                            countdownSeconds = 60;
                        }
                        Utils.showToast(message);
                    }
                }
            });
        }

    }

    /**
     * Recomputes number, calling code and bind type from the mode, requires a non-empty number and
     * code, then posts to the unbind or bind endpoint.
     */
    public final void submitBind() {
        String smscode = etSmsCode.getText().toString().trim();
        if (mobileStatus == 1) {
            phone = loginInfo.getMobile();
            nationCode = loginInfo.getNationCode();
            if (nationCode == 0) {
                nationCode = 86;
            }
            bindType = 4;
        } else {
            phone = etPhone.getText().toString().trim();
            bindType = 1;
            nationCode = 86;
            if (selectedArea != null) {
                nationCode = selectedArea.getArea();
            }
        }
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastRes(this, R.string.phone_empty);
            return;
        }
        if (TextUtils.isEmpty(smscode)) {
            Utils.showToastRes(this, R.string.login_type_code_please);
            return;
        }
        Utils.showProgressDialog(this);

        // Both endpoints take the same three fields.
        HashMap<String, Object> p = new HashMap<>();
        p.put("nationCode", nationCode);
        p.put("phone", phone);
        p.put("smscode", smscode);

        if (bindType == 4) {
            //解绑手机
            HttpClient2.post("v2/users/mobile/unbind", p).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int statuscode, String message, BaseResponse result) {
                    Utils.dismissProgressDialog(BindPhoneActivity.this);
                    ToastUtils.showShort(message);
                    // On success the account is marked unbound with an empty number and code 86,
                    // saved, and the page closes; on failure only the toast shows and the page
                    // stays open.
                    if (statuscode == 0) {
                        loginInfo.setMobilestatus(0);
                        loginInfo.setMobile("");
                        loginInfo.setNationCode(86);
                        AppPrefs.saveLoginInfo(BindPhoneActivity.this, loginInfo);
                        if (roomId != 0) {
                            RoomEntry.openPullStreamWithContext(BindPhoneActivity.this, roomId, null, RoomEntry.EntrySource.BIND_PHONE_PAGE.getCode());
                        }
                        BindPhoneActivity.this.finish();
                    }
                }
            });
        } else if (bindType == 1) {
            //绑定手机
            HttpClient2.post("v2/users/mobile/bind", p).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int statuscode, String message, BaseResponse result) {
                    Utils.dismissProgressDialog(BindPhoneActivity.this);
                    ToastUtils.showShort(message);
                    if (statuscode == 0) {
                        // Saves the newly bound number with the calling code used for it, so
                        // opening the page again starts in unbind mode.
                        loginInfo.setMobilestatus(1);
                        loginInfo.setNationCode(nationCode);
                        loginInfo.setMobile(phone);
                        AppPrefs.saveLoginInfo(BindPhoneActivity.this, loginInfo);
                        if (roomId != 0) {
                            RoomEntry.openPullStreamWithContext(BindPhoneActivity.this, roomId, null, RoomEntry.EntrySource.BIND_PHONE_PAGE.getCode());
                        }
                        BindPhoneActivity.this.finish();
                    }
                }
            });
        }
    }
}
