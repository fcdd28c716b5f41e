/*
 * Defines easing curves that come in pairs: interpolateIn gives the incoming curve and
 * interpolateOut the outgoing one. getScale is derived from the two. Shared instances are chosen
 * by a numeric id through forId.
 */
package ui.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class Interpolation {
    public abstract float interpolateIn(float a);
    public abstract float interpolateOut(float a);

    public static final Interpolation accelerateDecelerate = new AccelerateDecelerate();
    public static final Interpolation linear = new Linear();

    /**
     * Only id 0 (accelerate-decelerate) and id 1 (linear) are mapped. Any other id throws
     * IllegalArgumentException.
     */
    public static Interpolation forId(int id){
        switch (id){
            case 0: return accelerateDecelerate;
            case 1: return linear;
            default: throw new IllegalArgumentException("Unknown id: " + id);
        }
    }

    /**
     * The base version returns 1 for any time, so Linear keeps a constant scale.
     */
    public float getScale(float time) { return 1f; }

    public static class AccelerateDecelerate extends Interpolation {
        public final Interpolator accelerate;
        public final Interpolator decelerate;

        public AccelerateDecelerate () {
            // With a factor of 3, Android's AccelerateInterpolator gives a^6 and
            // DecelerateInterpolator gives 1-(1-a)^6.
            this(3);
        }

        /**
         * Specify the acceleration used to modify the interpolation curve.
         */
        public AccelerateDecelerate (float acceleration) {
            accelerate = new AccelerateInterpolator(acceleration);
            decelerate = new DecelerateInterpolator(acceleration);
        }

        @Override
        public float interpolateIn (float a) {
            return accelerate.getInterpolation(a);
        }

        @Override
        public float interpolateOut (float a) {
            return decelerate.getInterpolation(a);
        }

        @Override
        public float getScale (float time) {
            // The scale is 1 at time 0 and at time 1. At time 0.5 with the default factor, the in
            // value is 0.015625 and the out value is 0.984375, so the result is 1/1.96875, about
            // 0.508.
            return 1f / (1f - interpolateIn(time) + interpolateOut(time));
        }
    }

    /**
     * A linear interpolation function.
     */
    public static class Linear extends Interpolation {
        @Override
        public float interpolateIn (float a) {
            return a;
        }

        @Override
        public float interpolateOut (float a) {
            return a;
        }
    }
}
