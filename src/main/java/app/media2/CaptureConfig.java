/*
 * Holds camera capture settings built through a nested builder; only facing and orientation can be
 * changed, while size, frame rate and focus mode always take the builder defaults.
 */
package app.media2;

public final class CaptureConfig {
    public static final Facing DEFAULT_FACING = Facing.FRONT;
    public static final Orientation DEFAULT_ORIENTATION = Orientation.PORTRAIT;
    public static final FocusMode DEFAULT_FOCUS = FocusMode.AUTO;

    public enum Facing {
        FRONT, BACK
    }

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    public enum FocusMode {
        AUTO, TOUCH
    }

    /**
     * Width, height and frame rate stay mutable after construction, unlike facing, orientation and
     * focus mode.
     */
    public int width;
    public int height;
    public final Facing facing;
    public int frameRate;
    public final Orientation orientation;
    public final FocusMode focusMode;

    /**
     * Gives 1280x720 at 15 fps, front facing, portrait orientation and auto focus.
     */
    public static CaptureConfig create() {
        return new Builder().build();
    }

    public static class Builder {
        /**
         * No setters exist for these three fields or for focus mode, so every built config starts
         * with these values.
         */
        private int width = 1280;
        private int height = 720;
        private int frameRate = 15;
        private Facing facing = DEFAULT_FACING;
        private Orientation orientation = DEFAULT_ORIENTATION;
        private FocusMode focusMode = DEFAULT_FOCUS;

        public CaptureConfig build() {
            return new CaptureConfig(this);
        }

        public Builder setFacing(Facing facing) {
            this.facing = facing;
            return this;
        }

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }
    }

    private CaptureConfig(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.facing = builder.facing;
        this.frameRate = builder.frameRate;
        this.orientation = builder.orientation;
        this.focusMode = builder.focusMode;
    }

}
