/*
 * Run on the UI thread by the QQ sign-in and share listeners when the user backs out; the screen
 * stays open.
 */
package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;

/** Says the share was cancelled. */
class ShareCancelRunnable implements Runnable {
    private final SharePhotoActivity activity;

    ShareCancelRunnable(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.showToast(activity, R.string.share_cancel);
    }
}
