/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: its set-up. The X5 core is
 * not loaded: the stand-in's WebView is the system's, so set-up only reports that.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
