/*
 * Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk, not served). Xiaomi push works only
 * through Xiaomi's servers; here registering hands out no id and the other calls change nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}
