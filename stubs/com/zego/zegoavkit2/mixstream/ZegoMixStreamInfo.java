// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.mixstream;

/** One input of a mix: a stream and the rectangle it fills in the output. */
public class ZegoMixStreamInfo {
    public String streamID = "";
    public int top;
    public int left;
    public int bottom;
    public int right;
    public int volume = 100;
}
