/*
 * Holds immutable encoder settings built through a nested builder that can change only size and
 * frame rate; bitrate, max bitrate, I-frame interval and the AVC MIME type keep their defaults.
 */
package app.media2;

import android.media.MediaFormat;

public final class VideoConfig {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int maxBitrate;
    public final int frameRate;
    public final int iFrameInterval;
    public final String mimeType;

    public static class Builder {
        private int width = 1280;
        private int height = 720;
        private int bitrate = 400;
        private int maxBitrate = 1300;
        private int frameRate = 15;
        private int iFrameInterval = 2;
        private String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;

        public VideoConfig build() {
            return new VideoConfig(this);
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /**
         * Takes height before width, so a 1280x720 frame is set with setSize(720, 1280).
         */
        public Builder setSize(int height, int width) {
            this.height = height;
            this.width = width;
            return this;
        }
    }

    /**
     * Copies every builder field once, so later builder changes do not affect this instance.
     */
    private VideoConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        bitrate = builder.bitrate;
        maxBitrate = builder.maxBitrate;
        frameRate = builder.frameRate;
        iFrameInterval = builder.iFrameInterval;
        mimeType = builder.mimeType;
    }

}
