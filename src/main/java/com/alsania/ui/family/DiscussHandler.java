package com.alsania.ui.family;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows, on the main thread, whether the chat connection is up: the family's name or "未连接". */
class DiscussHandler extends Handler {
    private final FamilyDiscussActivity activity;

    DiscussHandler(FamilyDiscussActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.titleText != null) {
            activity.titleText.setText(msg.what == 1 ? activity.familyName : "未连接");
        }
    }
}
