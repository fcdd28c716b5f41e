/*
 * Runs the login screen as a dialog-style activity, offering phone number plus SMS code or
 * third-party login. onCreate inflates the data-bound layout and calls init. init reads the roomId
 * and sendEventBusMsg extras, creates a PhoneLoginHelper whose countdown ticks drive the get-code
 * button, and wires the clickable views to one ClickHandler. Login actions first pass
 * checkAgreement. Phone login and code requests are delegated to PhoneLoginHelper, while
 * third-party login goes through a ShareManager whose result is dispatched by type to one of the
 * loginWith methods. Each successful login stores the returned token in LoginPrefs, launches the
 * launch intent with the room id and finishes.
 */
package com.alsania.ui.login;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.analytics.login.LoginFlowTracker;
import app.analytics.login.QqLoginTracker;
import app.analytics.login.WechatLoginTracker;
import app.analytics.login.WeiboLoginTracker;

import com.blankj.utilcode.util.ToastUtils;
import com.valsatia.ui.databinding.LoginlistDialogLayoutBinding;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import login.AgreementDialog;

import app.garvorio.ShareListener;
import app.garvorio.ShareManager;

import media.MediaInfo2;

import http.HttpClient;

import app.util2.AppConfig;
import app.util2.LauncherIconUtils;
import app.util2.LoginPrefs;
import app.util2.StatusBarUtils;

import network.BaseResponse;
import network.ResponseSubscriber;

import text.TextWatcherAdapter;

/**
 * 登录弹窗
 */
public class LoginListDialogActivity extends BaseActivity {
    public LoginlistDialogLayoutBinding binding;

    /**
     * Recreated on each third-party login attempt; onActivityResult forwards results to the latest
     * one.
     */
    public ShareManager thirdPartyLogin;// 第三方登录
    public ShareListener thirdPartyListener;
    /**
     * Room to open after login; it is 0 when the extra was not supplied.
     */
    public int roomId = 0;
    public AreaCodeDialog areaDialog;
    /**
     * Area code sent as nationCode. It stays 86 until the user picks another one in
     * AreaCodeDialog.
     */
    public int countryCode = 86;
    /**
     * One-shot flag: onResume posts the poster-control event once and then clears it.
     */
    public boolean sendEventBusMsg;
    public LoginPrefs loginManager;
    public Activity activity;

    // 微信登录是否走旧账号接口
    public boolean isOldAccount = true;
    /**
     * Uid returned by the old-account endpoint when the account is not bound; it is sent as oldUid
     * on the next call to the new endpoint.
     */
    public int oldUid = 0;
    public PhoneLoginHelper phoneLoginHelper;

    public ClickHandler clickHandler = new ClickHandler();

    /**
     * 游客状态下打开登录弹窗
     *
     * @param activity        当前上下文
     * @param sendEventBusMsg 返回时是否发送海报控制事件
     * @return 是否已打开
     */
    public static boolean startActivity(Activity activity, boolean sendEventBusMsg) {
        // Opens the screen only for visitor logins and reports whether it did, so callers can take
        // another path when the user is already logged in.
        if (LoginPrefs.isVisitorLogin()) {
            Intent intent = new Intent(activity, LoginListDialogActivity.class);
            intent.putExtra("sendEventBusMsg", sendEventBusMsg);
            activity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public static boolean startActivity(Activity activity) {
        return startActivity(activity, false);
    }

    /**
     * Unlike the boolean overloads, this one opens the screen whatever the login state.
     */
    public static void startActivity(Activity activity, int roomId) {
        Intent intent = new Intent(activity, LoginListDialogActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden on every close path, since each of them ends in finish.
        Utils.hideSoftInput(this);
        this.overridePendingTransition(2130772135, 2130772136);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        activity = this;
        phoneLoginHelper = new PhoneLoginHelper(this, this::onCountdownTick);
        roomId = getIntent().getIntExtra("roomId", 0);
        sendEventBusMsg = getIntent().getBooleanExtra("sendEventBusMsg", false);
        loginManager = LoginPrefs.getInstance();
        bindListeners();
        // Both entries are hidden here whatever the layout says; their click listeners are still
        // bound.
        binding.otherLoginView.setVisibility(View.GONE);
        binding.weiboLoginView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must exist before init, which reads views through it.
        binding = DataBindingUtil.setContentView(this, 2131494128);
        StatusBarUtils.applyStatusBar(this, null);
        overridePendingTransition(2130772135, 2130772135);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtils.applyStatusBar(this, null);
        if (sendEventBusMsg) {
            // Clearing the flag first means later resumes, such as returning from a third-party
            // app, do not post the event again.
            sendEventBusMsg = false;
            EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", Boolean.FALSE));
        }
    }

    public final void bindListeners() {
        // A tap on the root outside the content closes the screen. contentLayout has its own
        // listener, so taps inside it are consumed there and do not reach the root.
        binding.getRoot().setOnClickListener(this::onBackClick);
        binding.contentLayout.setOnClickListener(clickHandler);
        binding.closeView.setOnClickListener(clickHandler);
        binding.areaCodeText.setOnClickListener(clickHandler);
        binding.areaArrow.setOnClickListener(clickHandler);
        binding.getCodeText.setOnClickListener(clickHandler);
        binding.qqLoginView.setOnClickListener(clickHandler);
        binding.loginButton.setOnClickListener(clickHandler);
        binding.weiboLoginView.setOnClickListener(clickHandler);
        binding.wechatLoginView.setOnClickListener(clickHandler);
        binding.registerText.setOnClickListener(clickHandler);
        binding.otherLoginView.setOnClickListener(clickHandler);
        binding.agreeCheck.setOnClickListener(clickHandler);
        binding.agreementText.setOnClickListener(clickHandler);
        binding.privacyText.setOnClickListener(clickHandler);
        // Both fields share one watcher, so the login button and the code button are re-evaluated
        // after either field changes.
        binding.phoneEdit.addTextChangedListener(textWatcher);
        binding.codeEdit.addTextChangedListener(textWatcher);
    }

    private void onBackClick(View view) {
        finish();
    }

    public TextWatcher textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            int phoneCheckLength = binding.phoneEdit.getText().toString().length();
            int captchaCheckLength = binding.codeEdit.getText().toString().length();
            // The login button is shown selected only for an 11-character phone and a 6-character
            // code, e.g. "13800138000" with "123456". This only styles the button; taps still
            // reach submitLogin, which does its own empty checks.
            if (phoneCheckLength == 11 && captchaCheckLength == 6) {
                binding.loginButton.setSelected(true);
            } else {
                binding.loginButton.setSelected(false);
            }
            // While the code button is enabled (no countdown running), an incomplete number gets
            // one color and an 11-character number gets the other. During a countdown the second
            // color is kept.
            if (binding.getCodeText.isEnabled() && phoneCheckLength != 11) {
                binding.getCodeText.setTextColor(getResources().getColor(2131099895));
            } else {
                binding.getCodeText.setTextColor(getResources().getColor(2131099897));
            }
        }
    };

    /**
     * Called on each countdown tick from PhoneLoginHelper. A positive value such as 59 shows "59s"
     * and disables the button so no second request can start. At 0 the button is re-enabled with
     * retry text and colored by phone length, as in textWatcher.
     */
    public void updateCountdownButton(int remainingSeconds) {
        if (remainingSeconds > 0) {
            binding.getCodeText.setTextColor(getResources().getColor(2131099897));
            binding.getCodeText.setText(remainingSeconds + "s");
            binding.getCodeText.setEnabled(false);
        } else {
            binding.getCodeText.setText("再次获取");
            binding.getCodeText.setEnabled(true);
            int phoneLength = binding.phoneEdit.getText().toString().length();
            binding.getCodeText.setTextColor(getResources().getColor(phoneLength == 11 ? 2131099897 : 2131099895));
        }
    }

    /**
     * Returns the checkbox state read after possibly showing the agreement dialog, so callers
     * continue only when it is selected at this moment.
     */
    public final boolean checkAgreement() {
        // 检查用户是否勾选了同意条款
        if (!binding.agreeCheck.isSelected()) {
            AgreementDialog.showAgreementDialog(this, binding.agreeCheck);
        }
        return binding.agreeCheck.isSelected();
    }

    public final void enterRoom() {
        // The room id is passed under "roomid". This activity then finishes, so back navigation
        // does not return to the login screen.
        Intent intent = LauncherIconUtils.getLaunchIntent();
        intent.putExtra("roomid", roomId);
        startActivity(intent);
        finish();
    }

    /**
     * Dispatches on the type carried by the result: 1 goes to loginWithWeibo, 2 to loginWithQq and
     * 5 to loginWithWeixin. Any other type is ignored.
     */
    public final void handleThirdPartyResult(MediaInfo2 mediaInfo) {
        int type = mediaInfo.getType();
        switch (type) {
            case 1:
                loginWithWeibo(mediaInfo);
                break;
            case 2:
                loginWithQq(mediaInfo);
                break;
            case 5:
                loginWithWeixin(mediaInfo);
                break;
        }
    }

    /**
     * Sends the photo URL field as token and the title as username. On errCode 0 it stores the
     * token with login type 2 and fast login off, then enters the room; otherwise it toasts the
     * server message.
     */
    public final void loginWithQq(MediaInfo2 mediaInfo) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("token", mediaInfo.getPhotoUrl());
        data.put("username", mediaInfo.getTitle());
        HttpClient.request("v2/users/login/qq", data)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int errCode, String message, BaseResponse response) {
                        if (errCode == 0) {
                            String key = response.getString("loginToken");
                            LoginPrefs manager = LoginPrefs.getInstance();
                            manager.setLoginToken(key);
                            manager.setLoginType(2);
                            manager.setFastLogin(false);
                            enterRoom();
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * Same flow as loginWithQq, but with the thumb URL as username and login type 1.
     */
    public final void loginWithWeibo(MediaInfo2 mediaInfo) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("token", mediaInfo.getPhotoUrl());
        data.put("username", mediaInfo.getThumbUrl());
        HttpClient.request("v2/users/login/weibo", data)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int errCode, String message, BaseResponse response) {
                        if (errCode == 0) {
                            String key = response.getString("loginToken");
                            LoginPrefs manager = LoginPrefs.getInstance();
                            manager.setLoginToken(key);
                            manager.setLoginType(1);
                            manager.setFastLogin(false);
                            enterRoom();
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * Two-step flow. With isOldAccount true, the code goes to the old endpoint: a bound account
     * logs in directly with type 5, while an unbound one turns isOldAccount off, keeps the
     * returned uid and tells the user to retry. The retry picks the other app id in ClickHandler
     * and calls the new endpoint with oldUid.
     */
    public final void loginWithWeixin(MediaInfo2 mediaInfo) {
        if (isOldAccount) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("code", mediaInfo.getContent());
            HttpClient.request("v2/users/login/old/weixin", data)
                    .subscribe(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int errCode, String message, BaseResponse response) {
                            if (errCode == 0) {
                                boolean bindStatus = response.getBoolean("bindStatus");
                                int uid = response.getInt("uid");
                                String key = response.getString("loginToken");
                                if (bindStatus) {
                                    LoginPrefs manager = LoginPrefs.getInstance();
                                    manager.setLoginToken(key);
                                    manager.setLoginType(5);
                                    manager.setFastLogin(false);
                                    enterRoom();
                                } else {
                                    isOldAccount = false;
                                    oldUid = uid;
                                    ToastUtils.showShort("网络请求错误，请重试！");
                                }
                            } else {
                                Utils.showToast(message);
                            }
                        }
                    });
        } else {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("code", mediaInfo.getContent());
            data.put("oldUid", oldUid);
            HttpClient.request("v2/users/login/weixin", data)
                    .subscribe(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int errCode, String message, BaseResponse response) {
                            if (errCode == 0) {
                                String key = response.getString("loginToken");
                                LoginPrefs manager = LoginPrefs.getInstance();
                                manager.setLoginToken(key);
                                manager.setLoginType(5);
                                manager.setFastLogin(false);
                                enterRoom();
                            } else {
                                Utils.showToast(message);
                            }
                        }
                    });
        }
    }

    /**
     * Both inputs are trimmed, so whitespace-only entries count as empty and stop here with a
     * toast. The country code is sent as a string, e.g. 86 becomes "86".
     */
    public final void submitLogin() {
        String mobile = binding.phoneEdit.getText().toString().trim();
        String captcha = binding.codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToast(getString(2131822548));
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            Utils.showToast(getString(2131821897));
            return;
        }
        Utils.hideSoftInput(this);
        phoneLoginHelper.loginByPhone(countryCode + "", mobile, captcha, roomId);
    }

    /**
     * Builds a new ShareManager for the given platform type and starts its login. onStart and
     * onCancel only show toasts, and the login result reaches handleThirdPartyResult through
     * onShareError.
     */
    public final void startThirdPartyLoginFlow(int type) {
        thirdPartyLogin = new ShareManager(type, this);
        thirdPartyListener = new ShareListener() {
            @Override
            public void onStart(String message, String phoneUrl) {
                Utils.showToastRes(2131821098);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onShareError(MediaInfo2 mediaInfo) {
                handleThirdPartyResult(mediaInfo);
            }

            @Override
            public void onCancel() {
                Utils.showToastRes(2131821097);
            }

            @Override
            public void onSuccess(String SUCCESS) {
            }
        };
        thirdPartyLogin.setShareListener(thirdPartyListener);
        thirdPartyLogin.login();
    }

    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Drops rapid repeat taps on every view bound to this handler.
            if (Utils.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case 2131301135:
                    finish();
                    break;
                case 2131300511:
                    if (checkAgreement()) {
                        Intent intent = new Intent(activity, PhoneRegActivity.class);
                        intent.putExtra("roomid", roomId);
                        intent.putExtra("isVisitor", true);
                        startActivity(intent);
                    }
                    break;
                case 2131300158:
                case 2131301111:
                    // The area dialog is created once and then reused; if it is already showing,
                    // it is dismissed and shown again.
                    if (areaDialog == null) {
                        areaDialog = new AreaCodeDialog(activity, this::onAreaSelected);
                    }
                    if (areaDialog.isShowing()) {
                        areaDialog.dismiss();
                    }
                    areaDialog.show();
                    break;
                case 2131298916:
                    Utils.hideSoftInput(activity);
                    break;
                case 2131300978:
                    AgreementDialog.openWebPage(activity, "https://pics.app.example/mobile/clause_live/userAgreement.html");
                    break;
                case 2131300681:
                    AgreementDialog.openWebPage(activity, "https://pics.app.example/mobile/clause_live/privacyPolicy.html");
                    break;
                case 2131301145:
                    if (checkAgreement()) {
                        submitLogin();
                    }
                    break;
                case 2131300391:
                    // Sends the trimmed number; focus moves to the code field only when the call
                    // returns true.
                    if (phoneLoginHelper.checkAndRequestCode(binding.phoneEdit.getText().toString().trim(), countryCode)) {
                        binding.phoneEdit.clearFocus();
                        binding.codeEdit.requestFocus();
                    }
                    break;
                case 2131301138:
                    WechatLoginTracker.reportWechatLoginClick();
                    if (checkAgreement()) {
                        // Picks the app id from isOldAccount before starting: once the old-account
                        // endpoint has reported an unbound account, the next attempt uses the
                        // other id.
                        AppConfig.wxAppId = isOldAccount ? "WX_APP_ID_OLD" : "WX_APP_ID";
                        startThirdPartyLoginFlow(2);
                    }
                    break;
                case 2131301136:
                    QqLoginTracker.reportQqLoginClick();
                    if (checkAgreement()) {
                        startThirdPartyLoginFlow(1);
                    }
                    break;
                case 2131301137:
                    WeiboLoginTracker.reportWeiboLoginClick();
                    if (checkAgreement()) {
                        startThirdPartyLoginFlow(3);
                    }
                    break;
                case 2131301134:
                    // Toggles the agreement checkbox, whose selected state checkAgreement reads.
                    binding.agreeCheck.setSelected(!binding.agreeCheck.isSelected());
                    break;
                case 2131300513:
                    LoginFlowTracker.reportOtherLoginClick();
                    if (checkAgreement()) {
                        // When other login is not available, a toast is shown instead of starting
                        // the flow.
                        if (Utils.isOtherLoginAvailable()) {
                            startThirdPartyLoginFlow(5);
                        } else {
                            Utils.showToast(getString(2131821490));
                        }
                    }
                    break;
            }
        }

        /**
         * Receives the picked area; e.g. 852 is shown as "+ 852" and used for later code requests
         * and logins.
         */
        private void onAreaSelected(int area, String areaName) {
            countryCode = area;
            binding.areaCodeText.setText("+ " + countryCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party login results come back through this activity and are forwarded to the
        // current ShareManager. Nothing is forwarded before the first third-party attempt.
        if (null != thirdPartyLogin) {
            thirdPartyLogin.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Bridges PhoneLoginHelper's CountdownCallback to updateCountdownButton.
     */
    private void onCountdownTick(int remainingSeconds) {
        updateCountdownButton(remainingSeconds);
    }
}
