/*
 * Drives the app's three login requests: asking for an SMS code, signing in with account and
 * password, and signing in with a WeChat code. It also runs the countdown shown after a code is
 * sent. All three requests share the requesting flag, so only one runs at a time and a call made
 * while one is pending does nothing. Each reply callback clears that flag and the loading dialog
 * first, then acts on the reply. The SMS reply starts countdownHandler, the password reply stores
 * the account and opens LoadingActivity, and the WeChat reply goes through handleLoginResult and
 * saveLoginState before the LoginCallback is called.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.response.ApiEndpoints;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetWXLoginParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.common.AppConstants;
import app.common.AppLog;
import app.util2.AppPrefs;
import app.common.LoginStore;
import app.common.PhotoFileUtils;

import java.util.HashMap;

import app.analytics.login.MobileLoginTracker;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 登录流程辅助类，处理验证码、手机号登录和微信登录的请求逻辑
 */
public class LoginHelper {

    /**
     * Receives each second of the SMS countdown; the value passed is the number of seconds left,
     * ending at 0.
     */
    public interface CountdownListener {
        void onCountdownTick(int secondsLeft);
    }

    /**
     * Called once a WeChat login reply has been accepted and its tokens stored.
     */
    public interface LoginCallback {
        void onLoginSuccess();
    }

    private Activity activity;
    private int countdownSeconds;
    /**
     * Four-digit number from 1000 to 9999, fixed for the life of the helper; it is sent with the
     * password login and also becomes part of the saved credential.
     */
    private int randomToken;
    /**
     * True while any of the three requests is in flight; each reply callback clears it first, so a
     * failed reply does not block later attempts.
     */
    private boolean requesting;
    /**
     * Cached from the first accepted WeChat reply and then sent as "unionid" with later WeChat
     * requests from this helper.
     */
    private String unionId;
    private CountdownListener countdownListener;

    /**
     * Each message 1 lowers countdownSeconds by one, reports it, and posts the next message one
     * second later while time remains; once set to 60, the listener sees 59, 58, and so on down to
     * 0, and the chain stops after 0.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdownHandler == null)
                return;
            if (msg.what == 1) {
                countdownSeconds--;
                if (countdownListener != null) {
                    countdownListener.onCountdownTick(countdownSeconds);
                }
                if (countdownSeconds > 0) {
                    sendEmptyMessageDelayed(1, 1000L);
                }
            }
        }
    };

    public LoginHelper(Activity activity, CountdownListener listener) {
        this.activity = activity;
        this.countdownListener = listener;
        // Math.random() lies in [0,1), so the sum lies in [1000, 10000) and the cast gives 1000 to
        // 9999; for example 0.5 gives 5500.
        randomToken = (int) (Math.random() * 9000.0 + 1000.0);
    }

    /**
     * 处理登录接口返回结果：成功时保存登录状态并记录当前用户与版本
     */
    private void handleLoginResult(Activity activity, HashMap<Object, Object> resultMap, LoginCallback callback) {
        // Only a status code equal to ApiEndpoints.pendingFlag counts as success here; the message
        // is used by both failure branches.
        int statusCode = (Integer) resultMap.get(ApiEndpoints.statusCodeKey);
        String message = (String) resultMap.get(ApiEndpoints.messageKey);
        
        if (statusCode == ApiEndpoints.pendingFlag) {
            saveLoginState(resultMap);
            LoginResultInfo loginInfo = AppPrefs.getLoginInfo();
            LoginStore loginStore = LoginStore.getInstance();
            // Records the user id together with the current app version, and skips the write when
            // that pair is already in the history.
            if (!loginStore.hasHistoryUser(loginInfo.getUserId() + "", SystemInfo.getShareSystem().getA_appver())) {
                loginStore.appendHistoryUser(loginInfo.getUserId() + "", SystemInfo.getShareSystem().getA_appver());
            }
            if (callback != null) {
                callback.onLoginSuccess();
            }
        } else if (statusCode == ApiEndpoints.errorCodeNeg1122 && !TextUtils.isEmpty(message)) {
            Utils.gotoLoginWithError(message, this.activity);
        } else {
            Utils.showToast(message);
        }
    }

    private void onWxLoginResponse(Activity activity, LoginCallback callback, BaseHttpRequest request, Object response) {
        // The flag and the dialog are reset before the null check, so a reply the parser could not
        // turn into a map still frees the helper for another attempt.
        requesting = false;
        Utils.dismissLoadingDialog();
        HashMap<Object, Object> resultMap = (HashMap<Object, Object>) response;
        if (resultMap == null)
            return;
        handleLoginResult(activity, resultMap, callback);
    }

    private void saveLoginState(HashMap<Object, Object> resultMap) {
        LoginStore loginStore = LoginStore.getInstance();
        // Marks the login as type 5, the same type value the WeChat request sends, and turns fast
        // login off.
        loginStore.setLoginType(5);
        loginStore.setFastLogin(false);
        // Tokens are written only while unionId is still empty, so within one helper only the
        // first accepted WeChat reply stores them.
        if (TextUtils.isEmpty(unionId)) {
            unionId = (String) resultMap.get("union_id");
            String wxRefreshToken = (String) resultMap.get("refresh_token");
            String wxId = "";
            loginStore.saveThirdPartyLogin(5, unionId, wxRefreshToken, wxId);
            loginStore.saveWxLoginTokens((String) resultMap.get("open_id"),
                    (String) resultMap.get("access_token"),
                    (String) resultMap.get("refresh_token"),
                    (String) resultMap.get("union_id"));
        }
    }

    /**
     * Returns true only when a request was actually sent; false means either an empty phone (a
     * toast is shown) or another request still pending.
     */
    public boolean requestSmsCode(String phone, int regionCode) {
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastIfActive(activity, 2131822216);
            return false;
        }
        if (!requesting) {
            MobileLoginTracker.verifyCodeButtonClick();
            requesting = true;
            Utils.showLoadingDialogWithFlags(activity, Utils.getStringById(2131821181), false, false);
            RequestParams params = new RequestParams();
            params.putInt("type", 3);
            params.putString("mobile", phone);
            params.putInt("country", regionCode);
            String url = BaseHttpRequest.convertText("serv_getcode.php", 0);
            ResponseParser parser = new ResponseParser(1);
            BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, activity);
            httpRequest.executeJsonPost(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    requesting = false;
                    Utils.dismissLoading(activity);
                    // The dialog is dismissed before this check so it never stays up, but nothing
                    // else runs once the activity can no longer be used.
                    if (!Utils.isContextUsable(activity))
                        return;
                    JSONObject jsonResult = (JSONObject) result;
                    if (jsonResult == null)
                        return;
                    int statusCode = jsonResult.optInt("statuscode");
                    String msg = jsonResult.optString("message");
                    if (statusCode == 0) {
                        // A status of 0 starts the countdown; the toast below shows the server
                        // message whether or not the request succeeded.
                        countdownHandler.sendEmptyMessage(1);
                        countdownSeconds = 60;
                    }
                    Utils.showToast(msg);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Same guards as requestSmsCode: an empty account shows a toast, and a pending request makes
     * this a silent no-op.
     */
    public void loginWithMobile(String account, String password, int roomId) {
        if (TextUtils.isEmpty(account)) {
            Utils.showToastIfActive(activity, 2131822216);
            return;
        }
        if (!this.requesting) {
            MobileLoginTracker.reportMobileLoginClick();
            this.requesting = true;
            Utils.showLoadingDialogWithFlags(this.activity, null, false, false);
            RequestParams requestParams = new RequestParams();
            requestParams.putString("account", account);
            requestParams.putInt("token", randomToken);
            requestParams.putString("pass", password);
            String url = BaseHttpRequest.convertText("serv_loginmobile.php", 0);
            ResponseParser parser = new ResponseParser(1);
            BaseHttpRequest httpRequest = new BaseHttpRequest(url, requestParams, parser, this.activity);
            httpRequest.executeJsonPost(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    requesting = false;
                    Utils.dismissLoading(activity);
                    if (!Utils.isContextUsable(activity)) {
                        return;
                    }
                    JSONObject jsonResult = (JSONObject) result;
                    if (jsonResult == null) {
                        return;
                    }
                    int retCode = jsonResult.optInt("statuscode");
                    String retMsg = jsonResult.optString("message");
                    if (retCode == 0) {
                        LoginStore loginStore = LoginStore.getInstance();
                        loginStore.setLoginType(0);
                        LoginStore.setCommonLoginSubType(3);
                        loginStore.setFastLogin(true);
                        // The stored password carries the prefix "mb" and randomToken; for
                        // example, token 4321 and password "abc" are saved as "mb4321abc".
                        loginStore.saveAccountByType(0, account, "mb" + randomToken + password);
                        AppLog.logDebug("roomid", this.getClass().getSimpleName() + "  roomid is " + roomId);
                        // The room id is passed on to LoadingActivity, then this activity is
                        // finished and the photo cache cleared.
                        Intent intent = new Intent(activity, LoadingActivity.class);
                        intent.putExtra("roomid", roomId);
                        activity.startActivity(intent);
                        ShowSelfApp.setFlagY(false);
                        activity.finish();
                        PhotoFileUtils.clearPhotoCache();
                    } else if (retCode == ApiEndpoints.errorCodeNeg1122 && !StringUtils.isEmpty(retMsg)) {
                        Utils.gotoLoginWithError(retMsg, activity);
                    } else {
                        Utils.showToast(retMsg);
                    }
                }
            });
        }
    }

    /**
     * The loading dialog uses the helper's own activity, while the parser and the request are
     * built with the activity passed in here; a pending request makes the call a no-op.
     */
    public void loginWithWechat(Activity activity, String code, LoginCallback callback) {
        if (!requesting) {
            requesting = true;
            Utils.showLoadingDialogWithFlags(this.activity, null, false, false);
            RequestParams params = new RequestParams();
            params.putString("code", code);
            params.putInt("type", 5);
            params.putString("account", "1111");
            params.putString("unionid", unionId);
            // The extra subtype parameter is sent only when the configured app id equals this
            // exact literal.
            if (AppConstants.wxAppId.equals("YOUR_WECHAT_APP_ID")) {
                params.putInt("subtype", 1);
            }
            String url = BaseHttpRequest.convertText(ApiEndpoints.loginWeixinApi, 0);
            GetWXLoginParser parser = new GetWXLoginParser(activity);
            new BaseHttpRequest(url, params, parser, activity).executeJsonPost((request, response) -> onWxLoginResponse(activity, callback, request, response));
        }
    }
}
