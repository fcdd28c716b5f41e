/*
 * Signs in and shares text through the Weibo SDK, registering the app when built. login and
 * showPage both call checkEnv first. When the client is missing, checkEnv reports it to the
 * ResultCallback and PlatformListener itself and the action stops. Sign-in results go to the
 * callback as success, error or cancel with the stored type, and to the listener as an AuthToken,
 * a message or an abort. The screen must forward onActivityResult for authorizing to finish, and
 * the context is cast to Activity, so it must be one.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import share.ShareContent;

/**
 * 类描述：微博登录与分享；没有安装微博客户端时报告错误
 */
public class WeiboPlatform implements LoginPlatform {
    private final Context context;
    private final IWBAPI api;
    private ResultCallback callback;
    private PlatformListener listener;
    private int type;

    public WeiboPlatform(Context context) {
        this.context = context;
        api = WBAPIFactory.createWBAPI(context);
        api.registerApp(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                "http://www.share.example", "all"));
    }

    @Override
    public void login() {
        // No report is needed here, because checkEnv has already sent one when the client is
        // missing.
        if (!checkEnv(context)) {
            return;
        }
        api.authorize((Activity) context, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                if (callback != null) {
                    callback.onSuccess(type);
                }
                if (listener != null) {
                    db.AuthToken authToken = new db.AuthToken(1);
                    authToken.setOpenId(token.getUid());
                    authToken.setAccessToken(token.getAccessToken());
                    // The token's uid becomes the open id, and the SDK's expires time is passed as
                    // the expiry.
                    authToken.setExpiresIn(token.getExpiresTime());
                    listener.onResult(authToken);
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
        });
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

    /**
     * Without the Weibo client the callback and the listener get onError.
     */
    @Override
    public boolean checkEnv(Context context) {
        // Each call checks again and, when the client is missing, reports again, so every call
        // site produces its own error report.
        boolean installed = api.isWBAppInstalled();
        if (!installed && callback != null) {
            callback.onError(type);
        }
        if (!installed && listener != null) {
            listener.onError("Weibo client not installed");
        }
        return installed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned activity result to the SDK so it can finish the authorize call
        // started in login.
        api.authorizeCallback((Activity) context, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        callback = null;
        listener = null;
    }

    @Override
    public void showPage(ShareContent content, int shareType) {
        if (!checkEnv(context)) {
            return;
        }
        // Only the content's text is sent. Its title, URL and image are not used, and no receiver
        // here hears the share result.
        TextObject text = new TextObject();
        text.text = content.getText();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        api.shareMessage((Activity) context, message, true);
    }
}
