package com.alsania.ui.photo;

import com.alsania.R;
import com.alsania.utils.Utils;

/** Says the share could not reach the network. */
class NetworkErrorRunnable implements Runnable {
    private final SharePhotoActivity activity;

    NetworkErrorRunnable(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.showToast(activity, R.string.network_error);
    }
}
