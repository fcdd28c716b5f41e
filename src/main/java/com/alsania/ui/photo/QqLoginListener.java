package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The QQ sign-in that a share needs when no valid QQ token is kept: once signed in, the share
 * goes on with the new token and openid (shareto 1 to QZone, 2 with the QQ account).
 */
class QqLoginListener implements IUiListener {
    private final SharePhotoActivity activity;

    QqLoginListener(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        final String openid = json.optString("openid");
        final String token = json.optString("access_token");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.shareTo == 1) {
                    activity.shareToQq(token, openid);
                } else if (activity.shareTo == 2) {
                    activity.prepareShare(token, openid);
                }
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
        activity.runOnUiThread(new ShareCancelRunnable(activity));
    }
}
