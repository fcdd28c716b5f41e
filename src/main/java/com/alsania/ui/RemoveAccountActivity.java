/*
 * Runs the account-removal screen. The user ticks an agreement, requests an SMS code for their
 * phone, then submits phone and code. Submitting first validates the input and fetches the user's
 * remaining wealth, which is shown in a confirmation dialog; only that dialog's OK button sends
 * the actual deletion request. On success the account is dropped from the saved account list, the
 * config is cleared, a session-expired broadcast is sent within the app's own package, and the
 * screen finishes. The code, wealth and delete requests share one requesting flag, so none of them
 * starts while another is still in flight.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.RequestParams;
import app.net.RequestConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;

import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.HashMap;

import app.api.ApiConfig;

import org.json.JSONObject;

import app.config2.ConfigManager;

import app.util2.AppPrefs;

public class RemoveAccountActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    /**
     * Toggled by the agreement row. While it is false, getCode and check refuse to go further, and
     * the submit button is styled as disabled.
     */
    public boolean agreed;
    public View agreeIcon;
    public LinearLayout agreeLayout;
    /**
     * Holds the resend countdown once a code has been sent. onFinish and onDestroy set it back to
     * null.
     */
    public SendCodeTimer countDownTimer;
    public EditText codeInput;
    public EditText phoneInput;
    /**
     * Set just before each network call and cleared first thing in that call's callback. While it
     * is true, getCode, check and removeAccount start no new request.
     */
    public boolean requesting;
    public TextView sendCodeButton;
    public TextView submitButton;
    public RelativeLayout titleLayout;
    public TextView titleText;
    /**
     * Built anew by each showWealthDialog call. Its cancel button dismisses it, and its OK button
     * triggers removeAccount.
     */
    public PopupDialog wealthDialog;
    /**
     * Loaded from preferences in init. Its user id goes into every request URL or body, so init
     * must run before any request method.
     */
    public LoginResultInfo loginInfo;
    /**
     * Attached to both inputs, so each edit restyles the submit button.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            RemoveAccountActivity.this.updateSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    };

    /**
     * Counts down the resend delay on the send-code button and restores the button's look and
     * enabled state when the delay ends; getCode is what disables the button.
     */
    public class SendCodeTimer extends CountDownTimer {
        public long interval;

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Kept so onTick can turn the remaining milliseconds into whole intervals.
            this.interval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Clearing the field lets the next successful code request build a fresh timer.
            RemoveAccountActivity.this.countDownTimer = null;
            RemoveAccountActivity.this.sendCodeButton.setBackgroundResource(R.drawable.login_send_code_background);
            // -1 as an ARGB int is opaque white.
            RemoveAccountActivity.this.sendCodeButton.setTextColor(-1);
            RemoveAccountActivity.this.sendCodeButton.setText(R.string.login_send_code);
            RemoveAccountActivity.this.sendCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. For example, 45,300 ms left with a 1,000 ms interval
            // shows "45s".
            long seconds = millisUntilFinished / this.interval;
            if (seconds >= 0) {
                RemoveAccountActivity.this.sendCodeButton.setText(seconds + "s");
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first failure toasts and stops: agreement, empty phone,
     * phone format, empty code, code format. When all pass, nothing is deleted yet; the method
     * only asks for the user's remaining wealth so the confirmation dialog can show it.
     */
    public final void check() {
        if (!this.agreed) {
            Utils.showResToast(R.string.remove_account_tip_not_agreed);
            return;
        }
        String phone = this.phoneInput.getText().toString().trim();
        String code = this.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showResToast(R.string.register_phone_empty);
            return;
        }
        if (!Utils.isPhoneValid(phone)) {
            Utils.showResToast(R.string.register_phone_error);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Utils.showResToast(R.string.register_code_empty);
            return;
        }
        if (!Utils.isCodeValid(code)) {
            Utils.showResToast(R.string.register_code_error);
        } else if (!this.requesting) {
            // The user id is formatted into the deleteUserWealth URL. The params are empty because
            // this GET carries everything in its path.
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(BaseHttpRequest.getSetting(String.format(ApiConfig.deleteUserWealth, Integer.valueOf(this.loginInfo.getUserId())), 1), new RequestParams(), new RequestConfig(1), this);
            RequestListener requestListener = new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest finishedRequest, Object obj) {
                    RemoveAccountActivity.this.requesting = false;
                    // A null reply shows nothing. Status 0 with a data object opens the wealth
                    // dialog, and status 0 without data does nothing. Any other status toasts the
                    // server's message.
                    JSONObject jSONObject = (JSONObject) obj;
                    if (jSONObject != null) {
                        int optInt = jSONObject.optInt(ApiConfig.statusCodeKey);
                        String optString = jSONObject.optString(ApiConfig.messageKey);
                        if (optInt == 0) {
                            JSONObject optJSONObject = jSONObject.optJSONObject("data");
                            if (optJSONObject != null) {
                                RemoveAccountActivity.this.showWealthDialog(optJSONObject.optInt("wealth"));
                                return;
                            }
                            return;
                        }
                        Utils.showTextToast(optString);
                    }
                }
            };
            // Set only once the listener exists and right before the request goes out; the
            // callback clears it whatever the reply.
            this.requesting = true;
            baseHttpRequest.get(requestListener);
        }
    }

    /**
     * Asks the server to text a verification code to the entered phone, after the agreement and
     * phone checks. On success the send button is disabled, greyed, and counts down from 60
     * seconds.
     */
    public final void getCode() {
        if (!this.agreed) {
            Utils.showResToast(R.string.remove_account_tip_not_agreed);
            return;
        }
        String phone = this.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showResToast(R.string.register_phone_empty);
            return;
        }
        if (!Utils.isPhoneValid(phone)) {
            Utils.showResToast(R.string.register_phone_error);
        } else {
            if (this.requesting) {
                return;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.putString("phone", phone);
            // source 5 and type 3 are sent as given. uid ties the request to the signed-in user.
            requestParams.putInt("source", 5);
            requestParams.putInt("type", 3);
            requestParams.putInt("uid", this.loginInfo.getUserId());
            this.requesting = true;
            new BaseHttpRequest(BaseHttpRequest.getSetting(ApiConfig.smsVerifySend, 1), requestParams, new RequestConfig(2), this).postJson2(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object obj) {
                    RemoveAccountActivity.this.requesting = false;
                    HashMap hashMap = (HashMap) obj;
                    if (hashMap != null) {
                        // The status is unboxed directly, so a non-null reply map must contain it.
                        int intValue = ((Integer) hashMap.get(ApiConfig.statusCodeKey)).intValue();
                        String str = (String) hashMap.get(ApiConfig.messageKey);
                        if (intValue != 0) {
                            Utils.showTextToast(str);
                            return;
                        }
                        RemoveAccountActivity.this.sendCodeButton.setBackgroundResource(R.drawable.login_send_code_disable_background);
                        // "60s" is written at once so the label is right before the first tick.
                        // The timer below runs 60,000 ms in 1,000 ms steps.
                        RemoveAccountActivity.this.sendCodeButton.setText("60s");
                        RemoveAccountActivity.this.sendCodeButton.setEnabled(false);
                        RemoveAccountActivity.this.sendCodeButton.setTextColor(Color.parseColor("#888888"));
                        // An existing timer is reused, and start() on it begins again from the
                        // full duration.
                        if (RemoveAccountActivity.this.countDownTimer == null) {
                            RemoveAccountActivity.this.countDownTimer = new SendCodeTimer(60000L, 1000L);
                        }
                        RemoveAccountActivity.this.countDownTimer.start();
                        Utils.showTextToast("验证码已发送");
                    }
                }
            });
        }
    }

    /**
     * Reached only from the wealth dialog's OK button. It re-reads phone and code from the inputs
     * instead of reusing the values check saw, so any later edit is what gets sent, and no
     * validation is repeated here.
     */
    public final void removeAccount() {
        if (this.requesting) {
            return;
        }
        String phone = this.phoneInput.getText().toString().trim();
        String code = this.codeInput.getText().toString().trim();
        String setting = BaseHttpRequest.getSetting(String.format(ApiConfig.deleteUser, Integer.valueOf(this.loginInfo.getUserId())), 1);
        RequestParams requestParams = new RequestParams();
        requestParams.putString("phone", phone);
        requestParams.putString("code", code);
        this.requesting = true;
        new BaseHttpRequest(setting, requestParams, new RequestConfig(1), this).postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object obj) {
                RemoveAccountActivity.this.requesting = false;
                JSONObject jSONObject = (JSONObject) obj;
                if (jSONObject != null) {
                    int optInt = jSONObject.optInt(ApiConfig.statusCodeKey);
                    String optString = jSONObject.optString(ApiConfig.messageKey);
                    if (optInt != 0) {
                        Utils.showTextToast(optString);
                        return;
                    }
                    // Clean-up runs in this order: remove this account from the switch list (keyed
                    // by its show id as a string), clear the config, broadcast, then finish.
                    SJAccountSwitchManager.getInstance().deleteLoginAccount("" + RemoveAccountActivity.this.loginInfo.getShowid());
                    ConfigManager.getInstance().clear();
                    Intent intent = new Intent();
                    // setPackage keeps the broadcast inside this app. skip_to_page 1 is passed to
                    // the receiver as given.
                    intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                    intent.setPackage(RemoveAccountActivity.this.getPackageName());
                    intent.putExtra("skip_to_page", 1);
                    RemoveAccountActivity.this.sendBroadcast(intent);
                    RemoveAccountActivity.this.finish();
                    Utils.showTextToast("账号已注销，您已退出!");
                }
            }
        });
    }

    /**
     * Builds the dialog text as the fixed tip followed by the wealth number, colouring only the
     * number. For example, a wealth of 350 appends "350", and the span covers just those three
     * characters.
     */
    public final void showWealthDialog(int wealth) {
        this.wealthDialog = new PopupDialog();
        View inflate = View.inflate(this, R.layout.bwheel_settopbox_dialog, null);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.remove_account_wealth_tip));
        int start = builder.length();
        builder.append(Integer.toString(wealth));
        // highlight the remaining wealth; 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#df60ff")), start, builder.length(), 33);
        ((TextView) inflate.findViewById(R.id.wheel_dialog_content)).setText(builder);
        // Both buttons route to onClick, which tells them apart by id.
        inflate.findViewById(R.id.btn_cancel_wheel).setOnClickListener(this);
        inflate.findViewById(R.id.btn_ok_wheel).setOnClickListener(this);
        this.wealthDialog.show(this, inflate, 1.0f, 17, -2, -2, R.style.PopAnim, R.style.translucentFullscreen);
    }

    /**
     * Only restyles the button; taps still go through check, which validates again. The null guard
     * matters because init attaches the watcher to the phone input before submitButton is
     * assigned, and prefilling the phone there fires the watcher.
     */
    public final void updateSubmitButton() {
        if (this.submitButton != null) {
            if (this.agreed && Utils.isPhoneValid(this.phoneInput.getText().toString().trim()) && Utils.isCodeValid(this.codeInput.getText().toString().trim())) {
                this.submitButton.setBackgroundResource(R.drawable.remove_account_submit_button_bg);
                this.submitButton.setTextColor(-1);
            } else {
                this.submitButton.setBackgroundResource(R.drawable.remove_account_submit_button_disabled_bg);
                this.submitButton.setTextColor(Color.parseColor("#b0b0b0"));
            }
        }
    }

    @Override
    public void init() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.login_title);
        this.titleLayout = relativeLayout;
        relativeLayout.setBackgroundColor(-1);
        Button button = (Button) findViewById(R.id.btn_back);
        this.backButton = button;
        button.setBackgroundResource(R.drawable.back);
        this.backButton.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        this.titleText = textView;
        textView.setText(R.string.remove_account_title);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_agree);
        this.agreeLayout = linearLayout;
        linearLayout.setOnClickListener(this);
        this.agreeIcon = findViewById(R.id.v_agree);
        EditText editText = (EditText) findViewById(R.id.et_phone);
        this.phoneInput = editText;
        editText.addTextChangedListener(this.inputWatcher);
        this.phoneInput.setOnClickListener(this);
        EditText editText2 = (EditText) findViewById(R.id.et_code);
        this.codeInput = editText2;
        editText2.addTextChangedListener(this.inputWatcher);
        this.codeInput.setOnClickListener(this);
        TextView textView2 = (TextView) findViewById(R.id.tv_code);
        this.sendCodeButton = textView2;
        textView2.setOnClickListener(this);
        // Login info must be loaded before anything reads it. When the account's mobile status is
        // 1, the stored number is filled in and the field is locked.
        LoginResultInfo loadLoginInfo = AppPrefs.loadLoginInfo(this);
        this.loginInfo = loadLoginInfo;
        if (loadLoginInfo.getMobilestatus() == 1) {
            this.phoneInput.setText(this.loginInfo.getMobile());
            this.phoneInput.setEnabled(false);
        }
        TextView textView3 = (TextView) findViewById(R.id.tv_submit);
        this.submitButton = textView3;
        textView3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_back) {
            if (id != R.id.btn_cancel_wheel) {
                if (id != R.id.btn_ok_wheel) {
                    if (id != R.id.ll_agree) {
                        if (id != R.id.tv_code) {
                            if (id == R.id.tv_submit) {
                                check();
                                return;
                            }
                            return;
                        } else {
                            getCode();
                            return;
                        }
                    }
                    // Flips the agreement and swaps its icon to match. The submit button is then
                    // restyled, since agreement is one of its conditions.
                    boolean nowAgreed = !this.agreed;
                    this.agreed = nowAgreed;
                    if (nowAgreed) {
                        this.agreeIcon.setBackgroundResource(R.drawable.remove_account_agree_true);
                    } else {
                        this.agreeIcon.setBackgroundResource(R.drawable.remove_account_agree_false);
                    }
                    updateSubmitButton();
                    return;
                }
                removeAccount();
                return;
            }
            // showWealthDialog sets wealthDialog before attaching this listener, so the dialog
            // exists whenever its cancel button is tapped.
            this.wealthDialog.dismiss();
            return;
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_remove_account);
        setLightMode();
        // init must follow setContentView because it looks up views in that layout.
        init();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks and onFinish, so the timer stops touching the button once
        // the activity is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void refresh(Object... objArr) {
    }
}
