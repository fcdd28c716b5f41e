// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

public class ZegoMixerVideoConfig {
    public int width = 360;
    public int height = 640;
    public int fps = 15;
    /** kbps */
    public int bitrate = 600;
}
