package com.alsania.ui;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;

/**
 * The Unipay service's answer to a QQPayActivity payment: its result code is handed to the
 * activity's handler on the main thread.
 */
class PayCallBack extends IUnipayServiceCallBack.Stub {
    final QQPayActivity activity;

    PayCallBack(QQPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void UnipayCallBack(int resultCode, String resultMsg) {
        activity.handler.obtainMessage(resultCode, resultMsg).sendToTarget();
    }
}
