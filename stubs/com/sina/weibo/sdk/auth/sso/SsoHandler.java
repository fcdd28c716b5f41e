// Stand-in for the old Weibo SDK's sign-in handler (com.sina.weibo.sdk.auth.sso.SsoHandler), which
// the served Weibo SDK 11 no longer has: it hands on to that SDK's IWBAPI, which signs in through
// the Weibo client or its web page. The code's own short names for it (com.sina.weibo.sdk.a.a.a_2)
// can't stand beside the served SDK, whose class com.sina.weibo.sdk.a hides that package.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class SsoHandler {
    private final Activity activity;
    private final IWBAPI api;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        api = WBAPIFactory.createWBAPI(activity);
        api.registerApp(activity, authInfo);
    }

    public void authorize(WbAuthListener listener) {
        api.authorize(activity, listener);
    }

    /** Hands the sign-in page's result to the SDK, which then calls the listener. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        api.authorizeCallback(activity, requestCode, resultCode, data);
    }
}
