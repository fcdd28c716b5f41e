// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID = "";
    /** 0 (silent) to 100. */
    public float soundLevel;
}
