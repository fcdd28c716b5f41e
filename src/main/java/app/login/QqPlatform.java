/*
 * Signs in and shares to Qzone through the Tencent SDK, with one IUiListener serving both. Each
 * outcome goes to the ResultCallback as success, error or cancel, tagged with the stored type. It
 * also goes to the PlatformListener as an AuthToken, an error message or an abort. login and
 * showPage cast the context to Activity, so the platform must be built with one. The screen has to
 * forward onActivityResult for the SDK to deliver results, and onDestroy drops both receivers.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import share.ShareContent;

/**
 * 类描述：QQ登录与分享，结果交给 ResultCallback（type 为 setType 设置的值）
 */
public class QqPlatform implements LoginPlatform {
    private final Context context;
    private final Tencent tencent;
    private ResultCallback callback;
    private PlatformListener listener;
    private int type;

    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The callback hears success for any response, but the listener gets a token only when
            // the response is a JSONObject; otherwise the listener is told nothing.
            if (callback != null) {
                callback.onSuccess(type);
            }
            if (listener != null && response instanceof org.json.JSONObject) {
                org.json.JSONObject json = (org.json.JSONObject) response;
                db.AuthToken token = new db.AuthToken(2);
                token.setOpenId(json.optString("openid"));
                token.setAccessToken(json.optString("access_token"));
                // expires_in reads as 0 when absent, as optLong falls back to 0.
                token.setExpiresIn(json.optLong("expires_in"));
                listener.onResult(token);
            }
        }

        @Override
        public void onError(UiError error) {
            if (callback != null) {
                callback.onError(type);
            }
            if (listener != null) {
                listener.onError(error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel(type);
            }
            if (listener != null) {
                listener.onAbort();
            }
        }
    };

    public QqPlatform(Context context) {
        this.context = context;
        // The SDK instance is made from the application context; the screen context is kept only
        // for the Activity casts.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    @Override
    public void login() {
        tencent.login((Activity) context, "all", uiListener);
    }

    @Override
    public void setUiListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setStateListener(PlatformListener listener) {
        this.listener = listener;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean checkEnv(Context context) {
        // Always true: no client check is made before login or sharing.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    @Override
    public void onDestroy() {
        callback = null;
        listener = null;
    }

    @Override
    public void showPage(ShareContent content, int shareType) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("summary", content.getText());
        params.putString("targetUrl", content.getWebpageUrl());
        // With no image URL the list is sent empty rather than holding null.
        ArrayList<String> images = new ArrayList<>();
        if (content.getImageUrl() != null) {
            images.add(content.getImageUrl());
        }
        params.putStringArrayList("imageUrl", images);
        // Share outcomes come back through the same uiListener, so they reach the callback and the
        // listener just as login outcomes do.
        tencent.shareToQzone((Activity) context, params, uiListener);
    }
}
