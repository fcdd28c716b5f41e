package com.alsania.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes a Unipay result to QQPayActivity: keeps its code, ends the pending payment and reports it
 * to the server (flag 1), so that onStop does not report it again.
 */
class PayHandler extends Handler {
    final QQPayActivity activity;

    PayHandler(QQPayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) return;
        activity.retCode = msg.what;
        activity.payPending = false;
        activity.paying = false;
        activity.reportResult(1);
    }
}
