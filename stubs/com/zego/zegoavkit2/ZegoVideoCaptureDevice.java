// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2;

import android.view.View;

/** A capture device of the app: the engine starts it with a Client that takes its frames. */
public abstract class ZegoVideoCaptureDevice {
    /** What the engine hands a device: where its frames go. */
    public interface Client {
        void onTextureCaptured(int textureId, int width, int height, double timestampMs);

        void destroy();
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int supportBufferType();

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrameRate(int frameRate);

    protected abstract int setFrontCam(int front);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int mode);

    protected abstract int setViewRotation(int rotation);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int enableTorch(boolean enable);

    protected abstract int takeSnapshot();

    protected abstract int setPowerlineFreq(int freq);
}
