package com.alsania.ui.photo;

import com.alsania.utils.ExposureTexts;
import com.alsania.weibo.ShareManager;

import java.io.File;

/**
 * Posts the Weibo share again after Weibo answered 20019: with the picture's address when the
 * share has one, else with the bundled picture that the first post copied to the cache.
 */
class ShareRetryRunnable implements Runnable {
    private final SharePhotoActivity activity;

    ShareRetryRunnable(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ShareManager account = ShareManager.getInstance();
        if (activity.picUrl == null || activity.picUrl.length() == 0) {
            File imgFile = new File(activity.getCacheDir(), "share_img.jpg");
            activity.uploadStatusWithPic(account, ShareManager.getAppKey(),
                    activity.content + ExposureTexts.SHARE_URL + "1   (来自@示例账号 ）", "", "",
                    imgFile.getAbsolutePath());
        } else {
            new WeiboUrlShareThread(activity, account).run();
        }
    }
}
