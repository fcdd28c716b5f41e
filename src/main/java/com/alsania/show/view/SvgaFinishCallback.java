/*
 * Listener attached to a playing SVGA view: when playback finishes it removes that view and
 * reports the finish through the RoomSvgaView and JSON message held by the load callback. Progress
 * and cancel are ignored.
 */
package com.alsania.show.view;

import svga.SvgaAnimationListener;

public class SvgaFinishCallback implements SvgaAnimationListener {
    public final SvgaLoadCallback loadCallback;

    public SvgaFinishCallback(SvgaLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void onFinished() {
        loadCallback.view.finishPlatformAnimation(loadCallback.fallbackMessage, loadCallback.svgaView);
    }

    @Override
    public void onProgress(int frame, double percentage) {

    }

    @Override
    public void onCancel() {

    }
}
