// Stand-in for the Geetest captcha SDK's GTCaptcha4Client (not served here). The captcha service is
// not rebuilt: verifyWithCaptcha shows nothing and reports a passed check for the captcha id given
// to init, with a fresh lot number and the time, as the service's result JSON carries them.
package com.geetest.captcha;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String result);
    }

    public interface OnFailureListener {
        void onFailure(String result);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }

    private String captchaId;
    private boolean logEnable;
    private OnSuccessListener onSuccess;
    private OnFailureListener onFailure;
    private OnWebViewShowListener onWebViewShow;

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        onSuccess = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        onFailure = listener;
        return this;
    }

    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        onWebViewShow = listener;
        return this;
    }

    /**
     * The success listener runs before this call returns, while the Geetest SDK calls it only
     * after the user solves the puzzle; the SDK's result also carries pass_token and
     * captcha_output, which this one lacks.
     */
    public void verifyWithCaptcha() {
        if (captchaId == null) {
            if (onFailure != null) onFailure.onFailure("{\"code\":\"-1\",\"msg\":\"init was not called\"}");
            return;
        }
        if (onWebViewShow != null) onWebViewShow.onWebViewShow();
        JSONObject result = new JSONObject();
        try {
            result.put("captcha_id", captchaId);
            result.put("lot_number", UUID.randomUUID().toString().replace("-", ""));
            result.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000));
        } catch (JSONException ignored) {
        }
        if (logEnable) Log.d("GTCaptcha4Client", "verify " + result);
        if (onSuccess != null) onSuccess.onSuccess(true, result.toString());
    }

    public void destroy() {
        onSuccess = null;
        onFailure = null;
        onWebViewShow = null;
    }
}
