package media;

import java.nio.ByteBuffer;

import im.zego.zegoexpress.entity.ZegoAudioFrameParam;

/** One mixed PCM frame queued for the game PK's aux stream: its buffer, byte count and format. */
public class AudioFrame {
    public ByteBuffer buffer;
    public int length;
    public ZegoAudioFrameParam param;
}
