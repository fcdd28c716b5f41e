package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;

/** Weibo refused the post (error 20016): says the Weibo sign-in must be renewed. */
class ShareRejectedRunnable implements Runnable {
    private final SharePhotoActivity activity;

    ShareRejectedRunnable(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.showToast(activity, R.string.error_sina_access_token);
    }
}
