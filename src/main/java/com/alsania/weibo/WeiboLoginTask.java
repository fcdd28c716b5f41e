package com.alsania.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.common.UiError;

/**
 * Signs the user in to Weibo through the SSO handler (the Weibo client, or its web page) and
 * tells the listener whether it worked. A cancelled sign-in counts as failed.
 */
public class WeiboLoginTask {
    private final ShareResultListener listener;
    private final SsoHandler ssoHandler;

    /** requestCode is the one the screen's own requests use; the SSO handler keeps its own. */
    public WeiboLoginTask(Activity activity, int requestCode, ShareResultListener listener, SsoHandler ssoHandler) {
        this.listener = listener;
        this.ssoHandler = ssoHandler;
    }

    public void start() {
        authorize();
    }

    public void authorize() {
        ssoHandler.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                listener.onWeiboComplete(WeiboLoginTask.this);
                listener.onLoginSuccess(WeiboLoginTask.this);
            }

            @Override
            public void onError(UiError error) {
                failed();
            }

            @Override
            public void onCancel() {
                failed();
            }
        });
    }

    private void failed() {
        listener.onWeiboCancel(this);
        listener.onLoginFailed(this);
    }
}
