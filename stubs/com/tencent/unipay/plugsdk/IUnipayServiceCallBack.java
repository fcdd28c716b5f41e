// Stand-in for Tencent's Unipay (Midas) plug-in SDK, which no registry serves: the callback that
// the payment service answers a payment with.
package com.tencent.unipay.plugsdk;

import android.os.Binder;
import android.os.RemoteException;

public interface IUnipayServiceCallBack {

    void UnipayCallBack(int resultCode, String resultMsg) throws RemoteException;

    abstract class Stub extends Binder implements IUnipayServiceCallBack {
    }
}
