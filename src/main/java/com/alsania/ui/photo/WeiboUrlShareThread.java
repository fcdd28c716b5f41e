package com.alsania.ui.photo;

import com.alsania.utils.ExposureTexts;
import com.alsania.weibo.ShareManager;

/**
 * Posts the share's text with its picture's address to Weibo, off the main thread: an info share
 * ends with its hidden info, any other with the app's link (kind 1, Weibo).
 */
class WeiboUrlShareThread extends Thread {
    private final SharePhotoActivity activity;
    private final ShareManager account;

    WeiboUrlShareThread(SharePhotoActivity activity, ShareManager account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {
        String text = activity.isInfoShare ? activity.content + activity.hiddenInfo
                : activity.content + ExposureTexts.SHARE_URL + "1   (来自@示例账号 ）";
        activity.uploadStatusWithUrl(account, ShareManager.getAppKey(), text, activity.picUrl, "", "");
    }
}
