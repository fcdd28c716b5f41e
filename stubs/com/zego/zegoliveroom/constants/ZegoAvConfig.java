// Stand-in for the ZEGO LiveRoom SDK (not served by any registry): only the members the app calls.
package com.zego.zegoliveroom.constants;

/** Publish settings from one of the presets (0 lowest .. 5 highest), which the setters then change. */
public class ZegoAvConfig {
    private static final int[][] PRESETS = {
            {240, 320, 300 * 1000}, {288, 352, 400 * 1000}, {360, 640, 600 * 1000},
            {540, 960, 1200 * 1000}, {720, 1280, 1500 * 1000}, {1080, 1920, 3000 * 1000}};
    private int captureWidth, captureHeight, encodeWidth, encodeHeight, fps = 15, bitrate;

    public ZegoAvConfig(int level) {
        int[] preset = PRESETS[Math.max(0, Math.min(PRESETS.length - 1, level))];
        setVideoCaptureResolution(preset[0], preset[1]);
        setVideoEncodeResolution(preset[0], preset[1]);
        bitrate = preset[2];
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getVideoEncodeResolutionWidth() {
        return encodeWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return encodeHeight;
    }
}
