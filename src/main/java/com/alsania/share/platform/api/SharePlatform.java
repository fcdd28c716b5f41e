package com.alsania.share.platform.api;

import android.app.Activity;
import android.content.Context;

import app.garvorio.LoginListener;
import app.garvorio.WeChatShare;
import com.alsania.weibo.ShareResultListener;
import media.ArticleInfo;

/**
 * Shares a link, with its title, text and icon, to a WeChat chat or to Moments through the app's
 * WeChat channel (WeChatShare), and hands WeChat's answer (which WXEntryActivity passes on) to the
 * share callback. Without WeChat installed the channel says so and nothing is shared.
 */
public class SharePlatform {
    private static SharePlatform instance;
    private ShareCallback callback;
    private ShareResultListener shareResultListener;
    private WeChatShare channel;

    private final LoginListener resultListener = new LoginListener() {
        @Override
        public void onSuccess(int index) {
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onCancel(int index) {
            if (callback != null) {
                callback.onShareCancel();
            }
        }

        @Override
        public void onError(int index) {
            if (callback != null) {
                callback.onShareFail();
            }
        }
    };

    public static synchronized SharePlatform getInstance(Context context) {
        if (instance == null) {
            instance = new SharePlatform();
        }
        return instance;
    }

    /** Opens the WeChat channel for this screen. */
    public void init(Activity activity) {
        attach(activity);
    }

    /** Makes this screen's channel the one that WeChat's next answer reaches. */
    public void attach(Activity activity) {
        channel = WeChatShare.create(activity);
        channel.showLoginPage(resultListener);
    }

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /** The screen that a Weibo sign-in started from its share sheet reports to. */
    public void setShareResultListener(ShareResultListener listener) {
        this.shareResultListener = listener;
    }

    public ShareResultListener getShareResultListener() {
        return shareResultListener;
    }

    /** To a WeChat chat. */
    public void shareToChat(String title, String text, String icon, String url) {
        share(2, title, text, icon, url);
    }

    /** To WeChat Moments. */
    public void shareToMoments(String title, String text, String icon, String url) {
        share(22, title, text, icon, url);
    }

    /** target is the channel's scene type: 2 a chat, 22 Moments. */
    private void share(int target, String title, String text, String icon, String url) {
        ArticleInfo page = new ArticleInfo();
        page.setNickname(title);
        page.setAvatarUrl(text);
        page.setCoverUrl(icon);
        page.setLocation(url);
        channel.setType(target);
        // 100003: a web page.
        channel.showStatus(page, 100003);
    }
}
