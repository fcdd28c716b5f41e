package com.alsania.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows TalentLead's list once the adapter has the user: the list gets its adapter only here.
 */
class TalentLeadHandler extends Handler {
    final TalentLead activity;

    TalentLeadHandler(TalentLead activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && !activity.isFinishing()) {
            activity.listView.setAdapter(activity.adapter);
        }
    }
}
