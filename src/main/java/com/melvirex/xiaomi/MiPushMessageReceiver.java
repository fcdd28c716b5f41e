/*
 * Handles Xiaomi push callbacks. Pass-through JSON content becomes a local notification, and
 * registration results feed PushManager. The content keys read are title, body, picUrl and the
 * skipLinkKey link. With a picUrl, the notification waits for Glide to deliver the bitmap, or is
 * shown without one if loading fails.
 */
package com.melvirex.xiaomi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import push2.LogUtils2;
import push2.NotificationHelper;

import push.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCommandResult, onNotificationMessageArrived and onNotificationMessageClicked only log.
 * onReceivePassThroughMessage builds a notification from JSON content, and
 * onReceiveRegisterResult registers the first entry of cmdMessage.getCommandArguments() as the
 * token.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage cmdMessage) {
        LogUtils2.logInfo("onNotificationMessageArrived is called. " + cmdMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils2.logInfo("onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils2.logInfo("onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        String content = message.getContent();
        LogUtils2.logInfo("onReceivePassThroughMessage is called. "
                + "content=" + content);
        try {
            // Malformed JSON throws JSONException, which is printed, and no notification is shown.
            // Missing keys read as "" through optString, so content without picUrl is shown at
            // once.
            JSONObject obj = new JSONObject(content);
            String title = obj.optString("title");
            String body = obj.optString("body");
            String icon = obj.optString("picUrl");
            String link = obj.optString(PushManager.skipLinkKey);
            if (!TextUtils.isEmpty(icon)){
                // The anonymous target captures context, title, body and link, which are all
                // effectively final, and uses them when the bitmap arrives or fails.
                Glide.with(context)
                        .asBitmap()
                        .load(icon)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transitionFactory) {
                                showNotification(context, title, body, link, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                showNotification(context, title, body, link, null);
                            }
                        });
            }else {
                showNotification(context, title, body, link, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage cmdMessage) {
        List<String> arg = cmdMessage.getCommandArguments();
        // A null or empty argument list logs and registers nothing. A list such as ["abc"]
        // registers "abc".
        if (arg != null && arg.size() > 0) {
            LogUtils2.logInfo("onReceiveRegisterResult is called. " + cmdMessage.toString() + ",token=" +arg.get(0));
            PushManager.getInstance().onRegIdReceived(arg.get(0));
        }
    }

    /**
     * A new NotificationHelper is created for each notification.
     */
    public final void showNotification(Context context, String title, String body, String link, Bitmap bitmap) {
        new NotificationHelper().showNotification(context, title, body, link, bitmap);
    }
}
