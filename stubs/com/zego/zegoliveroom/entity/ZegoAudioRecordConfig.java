// Stand-in for the ZEGO LiveRoom SDK (not served by any registry): only the members the app calls.
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
    /** 1: microphone, 2: playback, 3: both. */
    public int mask = 1;
    public int sampleRate = 44100;
    public int channels = 1;
}
