/*
 * Runs on the main thread after ShareImageThread has downloaded the share image. It renders the
 * glory_content view from its drawing cache and overlays the downloaded bitmap through ImageSaver.
 * The result is saved as glory.jpg in the cache directory, and its path and bitmap are handed back
 * to GloryDialogActivity.
 */
package com.alsania.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

import app.imagesave.ImageSaver;

public class ShareCaptureRunnable implements Runnable {
    public final Bitmap bitmap;
    public final ShareImageThread shareThread;

    public ShareCaptureRunnable(ShareImageThread shareImageThread, Bitmap bitmap) {
        this.shareThread = shareImageThread;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Utils.dismissProgressDialog(this.shareThread.activity);
        View v = this.shareThread.view.findViewById(R.id.glory_content);
        // Drawing cache must be enabled before getDrawingCache can return a bitmap of the view.
        v.setDrawingCacheEnabled(true);
        Bitmap dst = ImageSaver.overlayCoverBitmap(v.getDrawingCache(), this.bitmap);
        File file = new File(this.shareThread.activity.getCacheDir(), "glory.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Written at quality 100; each share overwrites the same file.
            dst.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            GloryDialogActivity.setSharePath(this.shareThread.activity, file.getAbsolutePath());
            GloryDialogActivity.applyImageTo(this.shareThread.activity, this.shareThread.type, dst);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
