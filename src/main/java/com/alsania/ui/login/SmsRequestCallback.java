/*
 * Completes an SMS code request for a PhoneLoginHelper by clearing the helper's isSending flag and
 * progress dialog. When the activity is still alive and the reply has statuscode 0, it starts the
 * helper's 60-second countdown. The server message is toasted whenever a JSON reply is present.
 */
package com.alsania.ui.login;

import app.net.BaseHttpRequest;
import app.net.RequestListener;

import com.alsania.utils.Utils;

import org.json.JSONObject;

public class SmsRequestCallback implements RequestListener {
    public final PhoneLoginHelper helper;

    public SmsRequestCallback(PhoneLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object result) {
        // 获取验证码请求完成
        helper.isSending = false;
        Utils.dismissProgressDialog(helper.activity);
        if (!Utils.isActivityAlive(helper.activity)) {
            return;
        }
        // A null result shows no toast, unlike a reply with a non-zero statuscode.
        JSONObject jsonObject = (JSONObject) result;
        if (jsonObject != null) {
            int statuscode = jsonObject.optInt("statuscode");
            String message = jsonObject.optString("message");
            if (statuscode == 0) {
                // Starts the tick chain that disables the get-code button in the activity until
                // the count runs out.
                helper.handler.sendEmptyMessage(1);
                helper.countdown = 60;
            }
            Utils.showToast(message);
        }
    }
}
