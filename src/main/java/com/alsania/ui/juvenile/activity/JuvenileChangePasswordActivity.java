/*
 * Runs a four-digit PIN screen that first checks the current guardian password with the server.
 * Then it either resets the usage period (when started with clearTimeLimit) or collects a new
 * password twice and submits it as a change. Keystrokes reach PasswordTextWatcher, which lights
 * one dot per character and calls handlePassword at the fourth. The Enter key also calls
 * handlePassword. handlePassword reads isChangingPassword and firstPassword to treat an entry as
 * verification, first entry or confirmation. sendPasswordRequest's callback then moves those
 * fields forward or resets them.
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
import android.widget.EditText;
import android.widget.TextView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import app.util2.AppPrefs;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.juvenile.JuvenilePasswordDotView;
import com.alsania.utils.Utils;

import juvenile.JuvenileEvent;
import juvenile.JuvenilePrefs;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class JuvenileChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    public TextView backView;
    public TextView titleView;
    public TextView tipView;
    public TextView forgetPasswordView;
    public EditText passwordInput;
    public JuvenilePasswordDotView dotOne, dotTwo, dotThree, dotFour;
    /**
     * Null until verification succeeds; it then holds the verified current password, which is sent
     * with every later change request.
     */
    public String oldPassword;
    /**
     * Empty string means no first entry has been taken in the change phase; it is compared with
     * equals(""), so it must never be null.
     */
    public String firstPassword = "";
    /**
     * False during verification; becomes true only after a successful verification when
     * clearTimeLimit is false, and it picks the endpoint.
     */
    public boolean isChangingPassword;
    public boolean clearTimeLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494035);
        setLightMode();
        // Read before init(), because init() uses it to choose the title and tip texts.
        clearTimeLimit = getIntent().getBooleanExtra("clearTimeLimit",false);
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by the system back key posts START_TIMER in clear-time mode, the same as the
        // on-screen back button.
        if (clearTimeLimit){
            EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.ActionType.START_TIMER));
        }
    }

    @Override
    public void init() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setBackgroundResource(2131232633);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        tipView = (TextView) findViewById(R.id.e_tip);
        if (clearTimeLimit){
            titleView.setText(2131821907);
            tipView.setText(2131821907);
        }else {
            titleView.setText(2131821927);
            tipView.setText(2131821941);
        }
        forgetPasswordView = (TextView) findViewById(R.id.e_forget_password);
        SpannableString spannableString = new SpannableString(getString(2131821936));
        // Both spans cover the whole string, so all of it is styled; taps are handled by the
        // view's click listener in onClick.
        spannableString.setSpan(new URLSpan(""), 0, getString(2131821936).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(2131099879)), 0, getString(2131821936).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPasswordView.setText(spannableString);
        forgetPasswordView.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.et_password_input);
        dotOne = (JuvenilePasswordDotView) findViewById(R.id.view_dot_one);
        dotTwo = (JuvenilePasswordDotView) findViewById(R.id.view_dot_two);
        dotThree = (JuvenilePasswordDotView) findViewById(R.id.view_dot_three);
        dotFour = (JuvenilePasswordDotView) findViewById(R.id.view_dot_four);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.addTextChangedListener(new PasswordTextWatcher());
        // Enter forwards the current text, but handlePassword ignores anything shorter than four
        // characters.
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
    }

    /**
     * Example in the change phase: "1234" is stored and the field cleared, then "1243" fails the
     * comparison, clears firstPassword and shows the first-entry tip again. In the verification
     * phase every four-character entry goes straight to the server.
     */
    public final void handlePassword(String password) {
        if (password.length() < 4) return;
        if (isChangingPassword) {
            if (firstPassword.equals("")) {
                firstPassword = password;
                tipView.setText(getString(2131821930));
                // Clearing the field fires the watcher with length 0, which deselects all four
                // dots for the next entry.
                passwordInput.setText("");
            } else {
                if (firstPassword.equals(password)) {
                    sendPasswordRequest(password);
                } else {
                    Utils.showToastById(2131821959);
                    firstPassword = "";
                    tipView.setText(getString(2131821942));
                    passwordInput.setText("");
                }
            }
        } else {
            sendPasswordRequest(password);
        }
    }

    public final void sendPasswordRequest(String password) {
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToastById(2131822204);
            return;
        }
        // The phase is captured when the request is sent because a successful verification flips
        // isChangingPassword inside the callback, and the response must be read against the
        // endpoint it came from.
        final boolean changing = isChangingPassword;
        String url = BaseHttpRequest.getSetting(changing ? "v2/users/usersupervisions/changePassword" : "v2/users/usersupervisions/authentation", 1);
        RequestParams requestParams = new RequestParams();
        requestParams.put("password", password);
        requestParams.put("oldPassword", oldPassword);
        RequestConfig requestConfig = new RequestConfig(1);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, requestConfig, this);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                try {
                    // A null result gets the same toast as having no network.
                    if (result == null) {
                        Utils.showToastById(2131822204);
                        return;
                    }
                    JSONObject jsonObject = (JSONObject) result;
                    int statuscode = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // Only statuscode 0 with a data object counts as an answer; data.success then
                    // tells whether the server accepted the password.
                    if (statuscode == 0 && dataObject != null) {
                        boolean success = dataObject.optBoolean("success");
                        if (changing) {
                            //修改密码
                            if (success) {
                                //修改密码成功
                                Utils.showToastById(2131821926);
                                finish();
                            } else {
                                //修改密码失败
                                tipView.setText(2131821942);
                                passwordInput.setText("");
                                firstPassword = "";
                                Utils.showToast(message);
                            }
                        } else {
                            //身份验证
                            if (success) {
                                //身份验证成功
                                if (clearTimeLimit){
                                    //清空时间
                                    JuvenilePrefs.resetPeriod(AppPrefs.loadLoginInfo(JuvenileChangePasswordActivity.this).getUserId());
                                    EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.ActionType.START_TIMER));
                                    finish();
                                }else {
                                    //输入新密码并确认
                                    passwordInput.setText("");
                                    // firstPassword is still empty here, because the verification
                                    // branch of handlePassword never sets it, so the next entry is
                                    // taken as a first entry.
                                    oldPassword = password;
                                    isChangingPassword = true;
                                    tipView.setText(2131821942);
                                }
                            } else {
                                //身份验证失败
                                passwordInput.setText("");
                                Utils.showToastById(2131821958);
                            }
                        }
                    } else {
                        // A non-zero status or missing data resets the current phase and shows the
                        // server's message.
                        if (changing) {
                            tipView.setText(2131821942);
                            passwordInput.setText("");
                            firstPassword = "";
                        } else {
                            passwordInput.setText("");
                        }
                        Utils.showToast(message);
                    }
                } catch (Exception e) {
                    Utils.showToastById(2131822204);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button posts START_TIMER before finishing, as onBackPressed does. The
        // forgot-password link opens its screen on top without finishing this one.
        switch (v.getId()) {
            case R.id.tv_back:
                if (clearTimeLimit){
                    EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.ActionType.START_TIMER));
                }
                finish();
                break;
            case R.id.e_forget_password:
                startActivity(new Intent(this, JuvenileForgetPasswordActivity.class));
                break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Maps the text length to lit dots, from 0 (none) to 4 (all). Lengths above four match no
     * case, so the dots stay unchanged and nothing is submitted.
     */
    public class PasswordTextWatcher implements TextWatcher {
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
                    // Reaching exactly four characters submits automatically, with no Enter key
                    // needed.
                    handlePassword(editable.toString());
                    break;
            }
        }
    }
}
