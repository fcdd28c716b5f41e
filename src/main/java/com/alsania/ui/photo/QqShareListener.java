/*
 * The QQ SDK calls these when a share ends. Each one runs its work through runOnUiThread before
 * showing a toast or finishing the screen, and shareTo chooses between the QZone and QQ wording.
 */
package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** The end of a share through QQ: success closes the screen, a failure says so. */
class QqShareListener implements IUiListener {
    private final SharePhotoActivity activity;

    QqShareListener(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A shareTo of 1 reports QZone, and any other value, including 2, reports the QQ
                // account.
                Utils.showToast(activity, activity.shareTo == 1 ? R.string.share_qzone_success : R.string.share_qq_success);
                activity.finish();
            }
        });
    }

    @Override
    public void onError(UiError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(activity, activity.shareTo == 1 ? R.string.share_qzone_fail : R.string.share_qq_fail);
            }
        });
    }

    @Override
    public void onCancel() {
        // A cancel only shows a toast and leaves the screen open, so the user can publish again.
        activity.runOnUiThread(new ShareCancelRunnable(activity));
    }
}
