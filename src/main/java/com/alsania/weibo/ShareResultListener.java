package com.alsania.weibo;

/**
 * Hears how a Weibo sign-in (WeiboLoginTask) ended. The two screens that use it name its events
 * differently (ExposureActivity onWeiboComplete/onWeiboCancel, SharePhotoActivity
 * onLoginSuccess/onLoginFailed); the task reports each event under both names, and each screen
 * hears the pair it overrides.
 */
public interface ShareResultListener {
    default void onWeiboComplete(WeiboLoginTask task) {
    }

    default void onWeiboCancel(WeiboLoginTask task) {
    }

    default void onLoginSuccess(WeiboLoginTask task) {
    }

    default void onLoginFailed(WeiboLoginTask task) {
    }
}
