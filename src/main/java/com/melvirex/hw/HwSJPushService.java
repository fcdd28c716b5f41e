/*
 * Receives HMS push messages, turns each into a local notification through NotificationHelper, and
 * passes new push tokens to PushManager. A non-empty data string is parsed as JSON. Otherwise
 * title, body, image and link come from the message's notification block. The four fields are
 * overwritten by every message. The Glide callbacks use final copies taken before the asynchronous
 * load, so a later message cannot change what an earlier pending notification shows.
 */
package com.melvirex.hw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import push2.LogUtils2;
import push2.NotificationHelper;

import org.json.JSONObject;

import push.PushManager;

public class HwSJPushService extends HmsMessageService {
    public String title = "";
    public String body = "";
    public String imageUrl = "";
    public String link = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null) {
            LogUtils2.logInfo("Received message entity is null!");
        } else {
            LogUtils2.logInfo("--" + "HwSJPushService" + "---->>"
                    + "from=" + remoteMessage.getFrom()
                    + ",to=" + remoteMessage.getTo()
                    + ",data=" + remoteMessage.getData());
            String data = remoteMessage.getData();
            try {
                if (TextUtils.isEmpty(data)) {
                    // Used only when the data string is empty or null.
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    title = notification.getTitle();
                    body = notification.getBody();
                    imageUrl = "";
                    link = "";
                    // A null image URL or link keeps the empty string set just above.
                    if (notification.getImageUrl() != null) {
                        imageUrl = notification.getImageUrl().toString();
                    }
                    if (notification.getLink() != null) {
                        link = notification.getLink().toString();
                    }
                } else {
                    // optString yields "" for missing keys. For example, {"title":"Hi","body":"x"}
                    // leaves imageUrl and link empty, so the notification is shown at once without
                    // a bitmap.
                    JSONObject obj = new JSONObject(data);
                    title = obj.optString("title");
                    body = obj.optString("body");
                    imageUrl = obj.optString("iconUrl");
                    link = obj.optString(PushManager.skipLinkKey);
                }
                // With an image URL, the notification appears only once Glide delivers the bitmap
                // to the callback, or without a bitmap if loading fails. Without one, it appears at
                // once with a null bitmap.
                final String msgTitle = title;
                final String msgBody = body;
                final String msgLink = link;
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(this)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transitionFactory) {
                                    showNotification(HwSJPushService.this, msgTitle, msgBody, msgLink, resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    showNotification(HwSJPushService.this, msgTitle, msgBody, msgLink, null);
                                }
                            });
                } else {
                    // There is no asynchronous step here, so the fields can be read directly.
                    showNotification(HwSJPushService.this, title, body, link, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils2.logInfo("=====onNewToken=" + s);
        // Each refreshed token is forwarded so PushManager can register it.
        PushManager.getInstance().onRegIdReceived(s);
    }

    /**
     * A new NotificationHelper is created for each notification.
     */
    public final void showNotification(Context context, String title, String body, String link, Bitmap bitmap) {
        new NotificationHelper().showNotification(context, title, body, link, bitmap);
    }
}
