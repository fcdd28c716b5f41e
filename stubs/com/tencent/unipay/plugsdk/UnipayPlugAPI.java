// Stand-in for Tencent's Unipay (Midas) plug-in SDK, which no registry serves. No payment service
// runs here: every payment is answered as unpaid, on the main thread, through the callback.
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class UnipayPlugAPI {
    /** The result code of a payment that was not made. */
    public static final int RESULT_UNPAID = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IUnipayServiceCallBack callBack;
    private boolean bound;

    public UnipayPlugAPI(Context context) {
    }

    public void setCallBack(IUnipayServiceCallBack callBack) {
        this.callBack = callBack;
    }

    public void bindUnipayService() {
        bound = true;
    }

    public void unbindUnipayService() {
        bound = false;
    }

    public void setEnv(String env) {
    }

    public void setOfferId(String offerId) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void SaveGameCoinsWithNum(String openId, String openKey, String sessionId, String sessionType, String num,
            String pf, String pfKey, String saveScene, String amount, boolean canChange, byte[] icon) throws RemoteException {
        answerUnpaid();
    }

    public void SaveGoods(String orderId, String openKey, String sessionId, String sessionType, String num, String pf,
            String pfKey, String urlParams, byte[] icon, String extra) throws RemoteException {
        answerUnpaid();
    }

    private void answerUnpaid() throws RemoteException {
        if (!bound) throw new RemoteException("Unipay service not bound");
        final IUnipayServiceCallBack target = callBack;
        if (target == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    target.UnipayCallBack(RESULT_UNPAID, "unpaid");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
