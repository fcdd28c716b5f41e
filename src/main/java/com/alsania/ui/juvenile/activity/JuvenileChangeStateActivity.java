/*
 * Runs a four-digit PIN screen that turns guardian supervision on or off, depending on the
 * spvswitch value in the saved login info. When supervision is on, one entry of the current
 * password is sent to cancel it. When it is off, the new password must be typed twice with the
 * same value before it is sent to enable supervision. Keystrokes reach
 * ChangeStatePasswordTextWatcher, which lights dots and calls handlePassword at four characters.
 * The request callback saves the new switch value, opens the next screen and finishes this one.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import app.util2.AppPrefs;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.utils.Utils;
import com.galtenix.checkVersion.activity.HomeVestActivity;

import juvenile.JuvenileEvent;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class JuvenileChangeStateActivity extends BaseActivity implements View.OnClickListener {
    public Button backButton;
    public TextView titleView, tipView, forgetPasswordView;
    public EditText passwordInput;
    public JuvenilePasswordDotView dotOne, dotTwo, dotThree, dotFour;
    public String firstPassword = "";
    /**
     * True when spvswitch equals 1. It selects the single-entry cancel flow or the double-entry
     * enable flow and their endpoints, and it is flipped after a successful request.
     */
    public boolean isSupervised;
    /**
     * Set while a request is in flight so a second submission is dropped; it is cleared at the
     * start of the callback.
     */
    public boolean isRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494035);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.tv_back);
        backButton.setBackgroundResource(2131232633);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        tipView = findViewById(R.id.e_tip);
        passwordInput = (EditText) findViewById(R.id.et_password_input);
        dotOne = (JuvenilePasswordDotView) findViewById(R.id.view_dot_one);
        dotTwo = (JuvenilePasswordDotView) findViewById(R.id.view_dot_two);
        dotThree = (JuvenilePasswordDotView) findViewById(R.id.view_dot_three);
        dotFour = (JuvenilePasswordDotView) findViewById(R.id.view_dot_four);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new ChangeStatePasswordTextWatcher());
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    handlePassword(passwordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        forgetPasswordView = (TextView) findViewById(R.id.e_forget_password);
        // Any spvswitch value other than 1 is treated as not supervised.
        isSupervised = AppPrefs.loadLoginInfo(this).getSpvswitch() == 1;
        if (isSupervised) {
            titleView.setText(getString(2131821907));
            // The forgot-password link is shown only when supervision is on, the only flow that
            // asks for an existing password.
            forgetPasswordView.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(getString(2131821936));
            spannableString.setSpan(new URLSpan(""), 0, getString(2131821936).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(2131099879)), 0, getString(2131821936).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forgetPasswordView.setText(spannableString);
            forgetPasswordView.setOnClickListener(this);
        } else {
            //进入监护模式
            titleView.setText(getString(2131821957));
            forgetPasswordView.setVisibility(View.GONE);
        }
    }

    /**
     * Example with supervision off: "1234" is stored, then "1234" again submits it, while "4321"
     * instead clears firstPassword and restarts. With supervision on, the first four-character
     * entry is submitted directly.
     */
    public final void handlePassword(String password) {
        if (password.length() < 4) return;
        if (isSupervised) {
            submitSupervisionRequest(password);
        } else {
            //进入监护模式
            if (firstPassword.equals("")) {
                firstPassword = password;
                tipView.setText(getString(2131821931));
                passwordInput.setText("");
            } else {
                if (firstPassword.equals(password)) {
                    submitSupervisionRequest(password);
                } else {
                    Utils.showToastById(2131821959);
                    firstPassword = "";
                    tipView.setText(getString(2131821907));
                    passwordInput.setText("");
                }
            }
        }
    }

    public final void submitSupervisionRequest(String password) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToastById(2131822204);
            return;
        }
        // The network check runs first, so being offline never sets isRequesting.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        String url = BaseHttpRequest.getSetting(isSupervised ? "v2/users/usersupervisions/cancelSupervision" : "v2/users/usersupervisions/supervise", 1);
        RequestParams requestParams = new RequestParams();
        requestParams.put("password", password);
        RequestConfig requestConfig = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, requestConfig, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                try {
                    // The flag is cleared before any other step, so every exit below, including a
                    // null result and exceptions, allows a retry.
                    isRequesting = false;
                    if (result == null) {
                        Utils.showToastById(2131822204);
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) result;
                    int statuscode = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    LoginResultInfo loginResultInfo;
                    if (statuscode == 0 && dataObject != null) {
                        boolean success = dataObject.optBoolean("success");
                        if (success) {
                            loginResultInfo = AppPrefs.loadLoginInfo(JuvenileChangeStateActivity.this);
                            Intent intent = new Intent();
                            // Turning supervision off sets spvswitch to 0 and posts
                            // FINISH_ACTIVITY. It then opens HomeVestActivity when viewStatus is 2
                            // and HomeActivity otherwise.
                            if (isSupervised) {
                                loginResultInfo.setSpvswitch(0);
                                Utils.showToastById(2131821944);
                                EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.ActionType.FINISH_ACTIVITY));
                                if (loginResultInfo.getViewStatus() == 2) {
                                    intent.setClass(JuvenileChangeStateActivity.this, HomeVestActivity.class);
                                } else {
                                    intent.setClass(JuvenileChangeStateActivity.this, HomeActivity.class);
                                }
                            } else {
                                // Turning supervision on sets spvswitch to 1 and opens
                                // JuvenileHallActivity.
                                loginResultInfo.setSpvswitch(1);
                                Utils.showToastById(2131821948);
                                intent.setClass(JuvenileChangeStateActivity.this, JuvenileHallActivity.class);
                            }
                            isSupervised = !isSupervised;
                            // The changed spvswitch is saved before the next screen starts, so
                            // that screen reads the new state.
                            AppPrefs.saveLoginInfo(JuvenileChangeStateActivity.this, loginResultInfo);
                            startActivity(intent);
                            finish();
                        } else {
                            // A rejected cancel shows a fixed toast, while a rejected enable shows
                            // the server's message. Either way the screen returns to first-entry
                            // state.
                            if (isSupervised) {
                                Utils.showToastById(2131821958);
                            } else {
                                Utils.showToast(message);
                            }
                            tipView.setText(getString(2131821907));
                            passwordInput.setText("");
                            firstPassword = "";
                        }
                    } else {
                        // A non-zero status or missing data resets to first entry and shows the
                        // server's message.
                        tipView.setText(getString(2131821907));
                        passwordInput.setText("");
                        firstPassword = "";
                        Utils.showToast(message);
                    }
                } catch (Exception e) {
                    Utils.showToastById(2131822204);
                }
            }
        });
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View v) {
        // Unlike the password-change screen, the back button here only finishes and posts no
        // event.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.e_forget_password:
                startActivity(new Intent(this, JuvenileForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * Maps the text length to lit dots, from none at 0 to all four at 4. Lengths above four match
     * no case.
     */
    public class ChangeStatePasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (editable.toString().length()) {
                case 0:
                    dotOne.deselect();
                    dotTwo.deselect();
                    dotThree.deselect();
                    dotFour.deselect();
                    break;
                case 1:
                    dotOne.select();
                    dotTwo.deselect();
                    dotThree.deselect();
                    dotFour.deselect();
                    break;
                case 2:
                    dotOne.select();
                    dotTwo.select();
                    dotThree.deselect();
                    dotFour.deselect();
                    break;
                case 3:
                    dotOne.select();
                    dotTwo.select();
                    dotThree.select();
                    dotFour.deselect();
                    break;
                case 4:
                    dotOne.select();
                    dotTwo.select();
                    dotThree.select();
                    dotFour.select();
                    // Exactly four characters trigger handlePassword without pressing Enter.
                    handlePassword(editable.toString());
                    break;
            }
        }
    }
}
