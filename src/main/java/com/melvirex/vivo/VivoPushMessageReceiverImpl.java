/*
 * Vivo push callback receiver built on the SDK's OpenClientPushMessageReceiver. It ignores
 * registration IDs and passes notification clicks and pass-through messages straight to the base
 * class.
 */
package com.melvirex.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    /**
     * regId 在此不做处理
     */
    @Override
    public void onReceiveRegId(Context context, String s) {
    }

    /**
     * 接收应用在vivo开发者平台cps推送的通知栏消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // Sends the click event to the SDK's default handling, with no app-side processing added.
        super.onNotificationMessageClicked( context, upsNotificationMessage );
    }

    /**
     * 接收应用在vivo开发者平台上透传推送通知
     */
    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        // Forwards the transparent-transmission payload unchanged, and nothing here reads its
        // content.
        super.onTransmissionMessage( context, unvarnishedMessage );
    }
}
