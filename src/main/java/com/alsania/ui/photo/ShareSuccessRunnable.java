/*
 * Unlike QqShareListener's success, which also finishes the screen, this only shows a toast, and
 * the screen stays open.
 */
package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;

/** Says the share was posted. */
class ShareSuccessRunnable implements Runnable {
    private final SharePhotoActivity activity;

    ShareSuccessRunnable(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.showToast(activity, R.string.share_sucess);
    }
}
