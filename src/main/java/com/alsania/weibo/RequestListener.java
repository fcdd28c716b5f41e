package com.alsania.weibo;

/** Hears how one Weibo open-API request ended. */
public interface RequestListener {
    /** The service's answer. */
    void onComplete(String response);

    void onError(WeiboApiException e);

    void onNetworkError();

    void onSessionExpired();
}
