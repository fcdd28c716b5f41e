package com.alsania.ui.photo;

import android.view.View;

import com.alsania.R;

/**
 * SharePhotoActivity's buttons: back closes the screen; publish shares the text by the screen's
 * target (shareto): 1 to QZone and 2 with the QQ account, both after the QQ sign-in check, and 5
 * to Weibo after its sign-in (the player sends 5 for Weibo, 1 for QZone, 2 for the QQ account).
 * Other targets (0 for one the player doesn't know; the SDK targets 3 and 4, which no opener
 * sends) share nothing. A share still being sent is not sent again.
 */
class ShareClickListener implements View.OnClickListener {
    private final SharePhotoActivity activity;

    ShareClickListener(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            activity.finish();
        } else if (id == R.id.action && !activity.sending) {
            switch (activity.shareTo) {
                case 1:
                case 2:
                    activity.checkAuthAndShare();
                    break;
                case 5:
                    activity.initWeiboAuth();
                    break;
                default:
                    break;
            }
        }
    }
}
