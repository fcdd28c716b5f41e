package video;

import android.util.Size;

/**
 * The output of a mixed stream, as the link, PK and voice-room mixers hand it to the engine: the
 * canvas size, video bitrate (bps) and frame rate, the audio bitrate (bps), and the PK mix's own
 * bitrate and frame rate. The constants are the presets the mixers switch between.
 */
public class VideoConfig {
    /** The canvas every mix is laid out on before a mixer picks its preset. */
    public static final int MIX_WIDTH = 720;
    public static final int MIX_HEIGHT = 1280;
    /** Two anchors side by side, each in a 360x640 half. */
    public static final Size PK_RESOLUTION = new Size(720, 640);
    public static final int PK_FRAME_RATE = 15;
    /** A co-host's picture over the anchor's full-screen one. */
    public static final Size LINK_RESOLUTION = new Size(MIX_WIDTH, MIX_HEIGHT);
    public static final int LINK_FRAME_RATE = 15;

    private int width = MIX_WIDTH;
    private int height = MIX_HEIGHT;
    private int bitrate = 1200 * 1000;
    private int fps = 15;
    private int audioBitrate = 48 * 1000;
    public int pkBitrate = 1000 * 1000;
    public int pkFps = PK_FRAME_RATE;

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int bitrate() {
        return bitrate;
    }

    public int fps() {
        return fps;
    }

    public int audioBitrate() {
        return audioBitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public void setResolution(Size size) {
        width = size.getWidth();
        height = size.getHeight();
    }

    public void setFrameRate(int fps) {
        this.fps = fps;
    }

    public void setMixWidth(int width) {
        this.width = width;
    }

    public void setMixHeight(int height) {
        this.height = height;
    }
}
