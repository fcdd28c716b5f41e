/*
 * Holds an immutable camera setup built through the nested Builder: each setter stores one value
 * and returns the builder for chaining, and build copies both values into a new CameraParams.
 */
package capture;

/** Which camera opens and how its picture is turned (CameraLivingView.initCameraConfig). */
public class CameraParams {
    public enum Orientation { PORTRAIT }

    public enum Facing { FRONT }

    private final Orientation orientation;
    private final Facing facing;

    private CameraParams(Builder builder) {
        orientation = builder.orientation;
        facing = builder.facing;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public Facing getFacing() {
        return facing;
    }

    public static class Builder {
        private Orientation orientation;
        private Facing facing;

        public Builder orientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder facing(Facing facing) {
            this.facing = facing;
            return this;
        }

        /**
         * Any value not set before build stays null in the result, since the builder's fields
         * start unset and nothing checks them.
         */
        public CameraParams build() {
            return new CameraParams(this);
        }
    }
}
