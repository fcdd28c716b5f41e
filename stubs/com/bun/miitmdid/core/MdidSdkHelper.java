// Stand-in for the MSA OAID SDK (com.bun.miitmdid): no vendor id service and no way to check the
// app's vendor-issued certificate exist here, so a certificate is never accepted and the SDK
// answers with its own result codes: cert not passed (1008616), else device not supported
// (1008612). The caller then goes on without an OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20230202;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static boolean certPassed;
    private static long timeoutMillis;

    /** Refused: the vendor's certificate check can't be made here. */
    public static boolean InitCert(Context context, String pem) {
        certPassed = false;
        return false;
    }

    public static void setGlobalTimeout(long millis) {
        timeoutMillis = millis;
    }

    public static int InitSdk(Context context, boolean debug, boolean needOaid, boolean blackListA,
                              boolean other, IIdentifierListener listener) {
        return certPassed ? INIT_ERROR_DEVICE_NOSUPPORT : INIT_ERROR_CERT_ERROR;
    }
}
