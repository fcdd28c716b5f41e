// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.videorender;

/** Chooses who draws played streams: the engine, or the app through its render callback (a renderer: not rebuilt). */
public class ZegoExternalVideoRender {
    public static void setVideoRenderType(VideoRenderType type) {
    }

    public static void setVideoRenderCallback(IZegoExternalRenderCallback2 callback) {
    }

    public static boolean enableVideoRender(boolean enable, String streamId) {
        return true;
    }
}
