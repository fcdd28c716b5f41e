/*
 * Drives a WallpaperView's redraw loop on the main looper: each message invalidates the view and
 * queues the next one 16 ms later, about 60 frames a second, until running is false or the view
 * has been collected.
 */
package com.alsania.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** Redraws a WallpaperView about 60 times a second while it runs. */
class FrameHandler extends Handler {
    private final WeakReference<WallpaperView> view;

    FrameHandler(WallpaperView view) {
        super(Looper.getMainLooper());
        this.view = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        WallpaperView wallpaper = view.get();
        if (wallpaper == null || !wallpaper.running) {
            return;
        }
        wallpaper.invalidate();
        // Pending messages are cleared first, so extra sends still leave a single loop.
        removeMessages(0);
        sendEmptyMessageDelayed(0, 16);
    }
}
