/*
 * Stand-in for the vivo push receiver (com.vivo.push, not served). Each broadcast it gets is one
 * event: the extra "regId" is handed to onReceiveRegId, the extra "message" to
 * onTransmissionMessage.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("regId")) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        }
        if (intent.hasExtra("message")) {
            UnvarnishedMessage message = new UnvarnishedMessage();
            message.message = intent.getStringExtra("message");
            onTransmissionMessage(context, message);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
