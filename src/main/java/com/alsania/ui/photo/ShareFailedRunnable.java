/*
 * Shows one toast and does nothing more: the screen stays open and its sending flag is left as it
 * was.
 */
package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;

/** Says the Weibo share failed. */
class ShareFailedRunnable implements Runnable {
    private final SharePhotoActivity activity;

    ShareFailedRunnable(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.showToast(activity, R.string.share_sina_fail);
    }
}
