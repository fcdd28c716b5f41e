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
import com.xiaomi.mipush.sdk.c;
import com.xiaomi.mipush.sdk.d_2;
import com.xiaomi.mipush.sdk.f_2;

import push2.LogUtils2;
import push2.NotificationHelper;

import push.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a, b and c only log. e builds a notification from JSON content, and f registers the first entry
 * of cmdMessage.c() as the token.
 */
public class MiPushMessageReceiver extends f_2 {


    @Override
    public void a(Context context, c cmdMessage) {
        LogUtils2.logInfo("onNotificationMessageArrived is called. " + cmdMessage.toString());
    }

    @Override
    public void b(Context context, d_2 message) {
        LogUtils2.logInfo("onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void c(Context context, d_2 message) {
        LogUtils2.logInfo("onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void e(Context context, d_2 message) {
        String content = message.c();
        LogUtils2.logInfo("onReceivePassThroughMessage is called. "
                + "content=" + content);
        try {
            // Expects JSON with title, body, picUrl and skipLinkKey, and optString gives "" for
            // absent keys. Content that is not JSON is printed and dropped.
            JSONObject obj = new JSONObject(content);
            String title = obj.optString("title");
            String body = obj.optString("body");
            String icon = obj.optString("picUrl");
            String link = obj.optString(PushManager.skipLinkKey);
            // With a picture URL, showing waits for Glide's bitmap callback. Otherwise the
            // notification appears at once with a null bitmap.
            if (!TextUtils.isEmpty(icon)){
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
    public void f(Context context, c cmdMessage) {
        List<String> arg = cmdMessage.c();
        // A null or empty list registers nothing, and only the first element is used.
        if (arg != null && arg.size() > 0) {
            LogUtils2.logInfo("onReceiveRegisterResult is called. " + cmdMessage.toString() + ",token=" +arg.get(0));
            PushManager.getInstance().onRegIdReceived(arg.get(0));
        }
    }

    public final void showNotification(Context context, String title, String body, String link, Bitmap bitmap) {
        new NotificationHelper().showNotification(context, title, body, link, bitmap);
    }
}
