// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2;

public class ZegoVideoDataFormat {
    public int width;
    public int height;
}
