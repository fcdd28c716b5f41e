// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

/** One decoded frame: its planes, and the bytes of each row of them. */
public class VideoFrame {
    public ByteBuffer[] byteBuffers = new ByteBuffer[4];
    public int[] strides = new int[4];
    public int width;
    public int height;
}
