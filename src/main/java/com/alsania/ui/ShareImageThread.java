/*
 * Background thread that fetches the map's "share_image" URL as a bitmap away from the UI thread,
 * then posts a ShareCaptureRunnable to the activity's main handler to compose and save the final
 * picture.
 */
package com.alsania.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

public class ShareImageThread extends Thread {
    public final GloryDialogActivity activity;
    public final int type;
    public final View view;

    public ShareImageThread(GloryDialogActivity activity, View view, int type) {
        this.activity = activity;
        this.view = view;
        this.type = type;
    }

    @Override
    public void run() {
        String targetUrl = (String) GloryDialogActivity.getData(this.activity).get("share_image");
        // An empty or missing URL ends the thread without posting anything.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        try {
            InputStream is = new URL(targetUrl).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // A stream that does not decode gives null, and nothing is posted; network and decode
            // errors are only logged.
            if (bitmap != null) {
                GloryDialogActivity.getMainHandler(this.activity).post(new ShareCaptureRunnable(this, bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
