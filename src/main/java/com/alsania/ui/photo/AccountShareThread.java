package com.alsania.ui.photo;

import app.share.QzoneShareHelper;

import com.alsania.utils.ExposureTexts;
import com.tencent.tauth.Tencent;

/**
 * Shares the text with the picture for the QQ account that the screen checked or signed in
 * (shareto 2), through the QQ SDK, off the main thread: an info share ends with its hidden info,
 * any other with the app's link (kind 5). The QQ SDK shares for the account it signed in, so the
 * token and openid are not sent again.
 */
class AccountShareThread extends Thread {
    private final SharePhotoActivity activity;

    AccountShareThread(SharePhotoActivity activity, String accessToken, String openid) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String text = activity.isInfoShare ? activity.content + activity.hiddenInfo
                : activity.content + ExposureTexts.SHARE_URL + "5   (来自@示例账号 ）";
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        QzoneShareHelper.share(activity, tencent, activity.picUrl, text, new QqShareListener(activity));
    }
}
