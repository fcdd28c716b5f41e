/*
 * Any message, whatever its what value, redraws the upload list on the main thread after its
 * contents change.
 */
package com.alsania.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Redraws the upload list on the main thread when its items change.
 */
class UploadHandler extends Handler {
    /**
     * Held weakly so that a pending message does not keep a closed screen alive. The message is
     * skipped once the screen has been collected or while it has no adapter yet.
     */
    private final WeakReference<MediaUploadManage> screen;

    UploadHandler(MediaUploadManage screen) {
        super(Looper.getMainLooper());
        this.screen = new WeakReference<MediaUploadManage>(screen);
    }

    @Override
    public void handleMessage(Message msg) {
        MediaUploadManage activity = screen.get();
        if (activity != null && activity.listAdapter != null) {
            activity.listAdapter.notifyDataSetChanged();
        }
    }
}
