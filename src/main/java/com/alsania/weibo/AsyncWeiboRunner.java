package com.alsania.weibo;

import android.content.Context;

import weibo.WeiboApi;
import weibo.WeiboException;
import weibo.WeiboSdk;

/**
 * Sends one Weibo open-API request for the account on a thread of its own, through the Weibo
 * SDK, and tells the listener how it ended.
 */
public class AsyncWeiboRunner {
    private final ShareManager account;

    public AsyncWeiboRunner(ShareManager account) {
        this.account = account;
    }

    public void request(final Context context, final String url, final RequestParams params,
            final String method, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new WeiboApi(WeiboSdk.getInstance()).request(context, url, params, method,
                        new WeiboApi.WeiboCallback() {
                            @Override
                            public void onWeiboSuccess(String data) {
                                listener.onComplete(data);
                            }

                            @Override
                            public void onWeiboError(WeiboException e) {
                                listener.onError(new WeiboApiException(e.getMessage(), e.getErrorCode()));
                            }
                        });
            }
        }).start();
    }
}
