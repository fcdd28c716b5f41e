/*
 * Stand-in for the Xiaomi push receiver (com.xiaomi.mipush.sdk, not served). Each broadcast it gets
 * is one event: the extra "regId" is a registration result (onReceiveRegisterResult), the extra
 * "content" a pass-through message (onReceivePassThroughMessage).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("regId")) {
            onReceiveRegisterResult(context,
                    new MiPushCommandMessage(Collections.singletonList(intent.getStringExtra("regId"))));
        }
        if (intent.hasExtra("content")) {
            onReceivePassThroughMessage(context,
                    new MiPushMessage(intent.getStringExtra("content"), null));
        }
    }

    /** a command's result */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /** a notification arrived */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /** a notification was clicked */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /** a pass-through message */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** the registration's result */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
