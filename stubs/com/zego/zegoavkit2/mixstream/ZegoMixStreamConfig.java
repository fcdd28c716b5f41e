// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public ZegoMixStreamInfo[] inputStreamList = new ZegoMixStreamInfo[0];
    public ZegoMixStreamOutput[] outputList = new ZegoMixStreamOutput[0];
    public int outputWidth;
    public int outputHeight;
    public int outputFps;
    public int outputBitrate;
    public int outputAudioBitrate;
    public int outputRateControlMode;
    public int outputAudioConfig;
    public int outputBackgroundColor;
    public String outputBackgroundImage = "";
    public int channels = 1;
    public boolean withSoundLevel;
}
