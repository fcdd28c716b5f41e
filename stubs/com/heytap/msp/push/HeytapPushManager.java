/*
 * Stand-in for the OPPO (HeyTap) push entry point (com.heytap.msp.push, not served). OPPO push
 * works only on OPPO phones with its service; this device has none, so push is not supported and
 * the other calls change nothing.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onError(-1, "push not supported");
    }

    public static void requestNotificationPermission() {
    }

    public static void pausePush() {
    }

    public static void resumePush() {
    }

    public static void unRegister() {
    }
}
