/*
 * Holds an immutable capture size and frame rate assembled through the nested Builder, whose
 * chained setters store values that build copies into a new CaptureConfig.
 */
package capture;

/** The size and frame rate the renderer captures at (CameraLivingView.setVideoConfig). */
public class CaptureConfig {
    private final int width;
    private final int height;
    private final int fps;

    private CaptureConfig(Builder builder) {
        width = builder.width;
        height = builder.height;
        fps = builder.fps;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public static class Builder {
        private int width;
        private int height;
        private int fps;

        /**
         * Width and height are always set together; any field never set stays 0 in the built
         * config, and no range is checked.
         */
        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder fps(int fps) {
            this.fps = fps;
            return this;
        }

        public CaptureConfig build() {
            return new CaptureConfig(this);
        }
    }
}
