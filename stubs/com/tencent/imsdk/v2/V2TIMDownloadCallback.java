/*
 * Part of the stand-in for the Tencent IM SDK (com.tencent.imsdk.v2; the served 5.1.62 lacks the
 * 7.x API the code calls, and the real SDK talks only to its maker's cloud). See V2TIMManager.
 */
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
