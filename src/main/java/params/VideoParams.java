/*
 * Immutable value object: all six numbers are set once in the constructor and only read
 * afterwards. Nothing here validates them or relates the capture size to the encode size.
 */
package params;

/** Capture and encode sizes, frame rate and bitrate (bits per second) of a published video. */
public class VideoParams {
    private final int captureWidth;
    private final int captureHeight;
    private final int encodeWidth;
    private final int encodeHeight;
    private final int fps;
    private final int bitrate;

    /**
     * Arguments are stored exactly as given, width before height and capture before encode.
     * Swapping two arguments transposes the frame without any error.
     */
    public VideoParams(int captureWidth, int captureHeight, int encodeWidth, int encodeHeight, int fps, int bitrate) {
        this.captureWidth = captureWidth;
        this.captureHeight = captureHeight;
        this.encodeWidth = encodeWidth;
        this.encodeHeight = encodeHeight;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    public int getCaptureWidth() {
        return captureWidth;
    }

    public int getCaptureHeight() {
        return captureHeight;
    }

    public int getEncodeWidth() {
        return encodeWidth;
    }

    public int getEncodeHeight() {
        return encodeHeight;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }
}
