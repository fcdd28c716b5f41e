/*
 * Handles phone login: requesting an SMS code after a captcha check, running the resend countdown,
 * and submitting number and code to log in. checkAndRequestCode starts the captcha, and its result
 * calls requestSmsCode. requestSmsCode posts the request and hands the reply to
 * SmsRequestCallback, which starts the countdown by sending message 1 to handler. Each tick
 * decrements countdown and reports it through callback while the count stays positive. The
 * isSending flag is shared by both requests and by SmsRequestCallback, so while either request is
 * in flight, a new code request or login is ignored.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.analytics.login.MobileLoginTracker;
import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestParams;
import app.util2.CaptchaUtils;
import app.util2.LauncherIconUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;
import app.util2.PhotoUtils;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import network.BaseResponse;
import network.ResponseSubscriber;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import http.HttpClient;

/**
 * 手机短信登录辅助类
 */
public class PhoneLoginHelper {
    public interface CountdownCallback {
        void onCountdown(int remainingSeconds);
    }

    /**
     * Used for toasts and progress dialogs, and after login to start the next screen and finish.
     */
    public Activity activity;
    public CountdownCallback callback;
    /**
     * Seconds left before a new code may be requested; SmsRequestCallback sets it to 60 and
     * handler decrements it.
     */
    public int countdown;
    public int verifyCode;
    /**
     * Set when a request starts and cleared in its response handler; it stops duplicate
     * submissions.
     */
    public boolean isSending;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // Message 1 is one tick: starting from 60 the callback sees 59, 58 and so on down to
            // 0, and no further tick is queued once the count is no longer positive.
            if (msg.what == 1) {
                countdown--;
                if (callback != null) {
                    callback.onCountdown(countdown);
                }
                if (countdown > 0) {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    public PhoneLoginHelper(Activity activity, CountdownCallback callback) {
        this.activity = activity;
        this.callback = callback;
        verifyCode = (int) (Math.random() * 9000 + 1000);
    }

    /**
     * 触发获取验证码，弹起验证码验证弹窗
     */
    public boolean checkAndRequestCode(String phone, int countryCode) {
        // An empty number is rejected with a toast before any captcha is shown.
        if (TextUtils.isEmpty(phone)) {
            Utils.showContextToast(activity, 2131822548);
            return false;
        }
        // The SMS request is sent only from the captcha callback, which passes along the
        // verification result.
        CaptchaUtils.startVerification(activity, (responseData) -> requestSmsCode(phone, countryCode, responseData));
        return false;
    }

    /**
     * 获取短信验证码
     *
     * @param phone        the phone number
     * @param countryCode  the country code
     * @param responseData result of the captcha verification
     */
    private Unit requestSmsCode(String phone, int countryCode, JSONObject responseData) {
        // Ignored while another request is in flight; SmsRequestCallback clears the flag.
        if (!isSending) {
            MobileLoginTracker.verifyCodeButtonClick();
            isSending = true;
            Utils.showProgressDialog(activity, Utils.getResString(2131821491), false, false);
            RequestParams params = new RequestParams();
            params.putString("phone", phone);
            params.putInt("nationCode", countryCode);
            // The four captcha result fields are copied from the verification JSON; optString does
            // not throw when a field is missing.
            params.putString("lot_number", responseData.optString("lot_number"));
            params.putString("pass_token", responseData.optString("pass_token"));
            params.putString("gen_time", responseData.optString("gen_time"));
            params.putString("captcha_output", responseData.optString("captcha_output"));
            String url = BaseHttpRequest.getSetting("v2/users/login/sms/code", 1);
            RequestConfig requestConfig = new RequestConfig(1);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, requestConfig, activity);
            baseHttpRequest.postJson2(new SmsRequestCallback(this));
        }
        // Returns null to satisfy the Kotlin Unit return type of the captcha callback.
        return null;
    }

    /**
     * 登录
     *
     * @param countryCode  the country code
     * @param phone        the phone number
     * @param captcha      the sms code
     * @param targetRoomId the room id to enter after login success
     */
    public void loginByPhone(String countryCode, String phone, String captcha, int targetRoomId) {
        if (TextUtils.isEmpty(phone)) {
            Utils.showContextToast(activity, 2131822548);
            return;
        }

        // Also skipped while a code request is still pending, since both requests share isSending.
        if (!isSending) {
            MobileLoginTracker.reportMobileLoginClick();
            isSending = true;
            Utils.showProgressDialog(activity, null, false, false);
            Map<String, Object> data = new HashMap<>();
            data.put("nationCode", countryCode);
            data.put("phone", phone);
            data.put("smscode", captcha);
            HttpClient.request("v2/users/login/mobile", data).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int errCode, String message, BaseResponse response) {
                    // 登陆完成
                    isSending = false;
                    Utils.dismissProgressDialog(activity);
                    // The flag and progress dialog are cleared first so they are not left set if
                    // the activity is gone; the result is then dropped.
                    if (!Utils.isActivityAlive(activity)) {
                        return;
                    }
                    if (errCode == 0) {
                        String key = response.getString("loginToken");
                        LoginPrefs manager = LoginPrefs.getInstance();
                        // Phone login records type 0, sub type 3 and fast login on, unlike the
                        // third-party logins, which set fast login off.
                        manager.setLoginType(0);
                        LoginPrefs.setCommonLoginSubType(3);
                        manager.setLoginToken(key);
                        manager.setFastLogin(true);
                        Logger.debug("roomid", this.getClass().getSimpleName() + "  roomid is " + targetRoomId);
                        Intent intent = LauncherIconUtils.getLaunchIntent();
                        intent.putExtra("roomid", targetRoomId);
                        activity.startActivity(intent);
                        ShowSelfApp.setInChatMode(false);
                        activity.finish();
                        PhotoUtils.clearPhotoDirs();
                    } else if (errCode == ApiConfig.errorCodeG
                            && !StringUtils.isEmpty(message)) {
                        Utils.showMessageDialog(message, activity);
                    } else {
                        Utils.showToast(message);
                    }
                }

            });
        }
    }
}
