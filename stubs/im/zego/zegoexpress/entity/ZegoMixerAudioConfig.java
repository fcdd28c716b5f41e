// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

public class ZegoMixerAudioConfig {
    /** kbps */
    public int bitrate = 48;
}
