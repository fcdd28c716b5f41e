package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;

/** The Weibo sign-in has expired: says the user is not signed in to Weibo. */
class SessionExpiredRunnable implements Runnable {
    private final SharePhotoActivity activity;

    SessionExpiredRunnable(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.showToast(activity, R.string.sina_not_login);
    }
}
