/*
 * Password login screen with an account field, a password field and a login button. A text watcher
 * on both fields tells updateLoginButton whether both fields are non-empty. A button click runs
 * login, which checks the network and the inputs, then posts phone and password to the mobile
 * password-login endpoint. On success it stores the login token and flags in LoginPrefs, records
 * the phone in the history list for the current app version, opens the launch intent with room
 * extras and closes the login screens. initView must run first, since it sets the activity,
 * preferences and views that login and the watcher use.
 */
package com.alsania.ui.fragments;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import app.api.ApiConfig;

import com.blankj.utilcode.util.ActivityUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.domain.SystemInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.R;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;

import app.util2.LoginPrefs;
import app.util2.LauncherIconUtils;

import http.HttpClient2;

import java.util.HashMap;
import java.util.Map;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.analytics.login.PasswordLoginTracker;

public class AccountPasswordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Login preferences from LoginPrefs.getInstance(); assigned in initView and written only after
     * a successful login.
     */
    LoginPrefs userManager;
    /** 输入的账号 */
    private EditText accountInput;
    /** 输入的密码 */
    private EditText passwordInput;
    /** 登录按钮 */
    private TextView loginButton;
    private BaseActivity activity;
    private InputMethodManager inputMethodManager;
    private int roomId;
    private String pushProtocol;
    private boolean useOneKeyLogin;
    private String password;
    private String phone;
    /**
     * Both fields share this watcher. After any edit it passes true only when both fields are
     * non-empty, so clearing the password sends false.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                updateLoginButton(false);
            } else {
                updateLoginButton(true);
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            int flag = msg.what;
            handleResult(flag, msg.obj, msg.arg1);
        }
    };

    /**
     * 处理 Handler 收到的消息
     * */
    public void handleResult(Object... param) {

    }

    public void updateLoginButton(boolean status) {
    }

    // 跳到直播间
    private void jumpToRoom() {
        // The room id and push protocol go as extras under "roomid" and "PUSH_PROTOCOL" to
        // whatever activity the launch intent opens.
        Intent intent = LauncherIconUtils.getLaunchIntent();
        intent.putExtra("roomid", roomId);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        startActivity(intent);

    }

    private void login() {
        PasswordLoginTracker.reportPasswordLoginClick();
        // Offline taps show a toast and send nothing, though the click has already been reported
        // to the tracker above.
        if (!Utils.isNetworkConnected(getBaseActivity())) {
            Utils.showToast(activity,
                    getResources().getString(R.string.network_error));
            return;
        }
        // Values are trimmed, so a field holding only spaces counts as empty and gets the matching
        // toast.
        phone = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (phone == null || phone.equals("")) {
            Utils.showToastRes(activity, R.string.invalid_phone);
        } else if (password == null || password.equals("")) {
            Utils.showToastRes(activity, R.string.password_null);
        } else if (!Utils.checkPassword(password)) {
            Utils.showToastRes(getActivity(), R.string.password_violate);
        } else {
            Utils.showProgress(activity);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", phone);
            params.put("password", password);
            // nationCode is sent as a number, and ipaddr is sent as an empty string.
            params.put("nationCode", 86);
            params.put("ipaddr", "");
            HttpClient2.request("v2/users/login/mobile/pass", params)
                    .execute(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int code, String message, BaseResponse response) {
                            // Runs before the branches, so the progress dialog closes on success
                            // and on every error code.
                            Utils.dismissProgress(activity);
                            if (code == 0) {
                                String loginToken = response.getString("loginToken");
                                userManager.setLoginType(0);
                                userManager.setCommonLoginSubType(4);
                                userManager.setLoginToken(loginToken);
                                // History entries are keyed by phone plus app version; checking
                                // first keeps the same pair from being appended twice.
                                if (!userManager.hasHistoryUser(phone, SystemInfo.getShareSystem().getA_appver())) {
                                    userManager.appendHistoryUser(phone, SystemInfo.getShareSystem().getA_appver());
                                }
                                userManager.setFastLogin(false);
                                // Starts the next screen, then closes the one-key login page if it
                                // was used, then the two login activities, then the host activity.
                                jumpToRoom();
                                if (useOneKeyLogin) {
                                    PhoneNumberAuthHelper.getInstance(getBaseActivity(), null).quitLoginPage();
                                }
                                ActivityUtils.finishActivity(LoginListActivity.class);
                                ActivityUtils.finishActivity(PhoneRegActivity.class);
                                activity.finish();
                            } else if (code == ApiConfig.errorCodeG && !TextUtils.isEmpty(message)) {
                                Utils.handleErrorMessage(message, activity);
                            } else {
                                Utils.showMessage(message);
                            }
                        }
                    });

        }
    }

    @Override
    public View setView() {

        return View.inflate(getActivity(), R.layout.activity_login_account, null);
    }

    @Override
    public void initView() {
        // The host must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) requireActivity();
        userManager = LoginPrefs.getInstance();
        inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The views are looked up before the listeners below are attached, since those calls need
        // them.
        accountInput = (EditText) this.findViewById(R.id.account_input);
        passwordInput = (EditText) this.findViewById(R.id.password_input);
        loginButton = (TextView) this.findViewById(R.id.send_password);
        loginButton.setOnClickListener(this);
        accountInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        ((TextView) findViewById(R.id.title1)).setText("账号登录");
    }

    @Override
    public void updateMsgNum() {
        // Hides the soft keyboard for the window that holds the account field; needs initView to
        // have set both.
        inputMethodManager.hideSoftInputFromWindow(
                accountInput.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; in initView only the login button gets this listener.
        switch (v.getId()) {
            case R.id.send_password:
                login();
                break;
            case R.id.cancel:
                getBaseActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
