/*
 * Two easing curves, chosen by numeric id through forId and shared as singletons. Each one maps
 * progress f through accelerate and decelerate and gives a getScale factor. Linear returns f
 * unchanged with scale 1. AccelerateDecelerate wraps Android's AccelerateInterpolator and
 * DecelerateInterpolator with a shared factor, 3 by default, and derives its scale from both.
 */
package app.easing;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class Easing {
    public static final Easing accelerateDecelerate = new AccelerateDecelerate();
    public static final Easing linear = new Linear();

    /**
     * Id 0 gives accelerateDecelerate and 1 gives linear; these are the shared instances, not new
     * ones. Any other id throws IllegalArgumentException.
     */
    public static Easing forId(int id) {
        switch (id) {
            case 0:
                return accelerateDecelerate;
            case 1:
                return linear;
            default:
                throw new IllegalArgumentException("Unknown id: " + id);
        }
    }

    public abstract float accelerate(float f);

    public abstract float decelerate(float f);

    /**
     * The base scale of 1 is kept by Linear.
     */
    public float getScale(float f) {
        return 1.0f;
    }

    public static class Linear extends Easing {
        @Override // app.easing.Easing
        public float accelerate(float f) {
            return f;
        }

        @Override // app.easing.Easing
        public float decelerate(float f) {
            return f;
        }
    }

    public static class AccelerateDecelerate extends Easing {
        private final Interpolator accelerator;
        private final Interpolator decelerator;

        public AccelerateDecelerate() {
            this(3.0f);
        }

        @Override // app.easing.Easing
        public float accelerate(float f) {
            return this.accelerator.getInterpolation(f);
        }

        @Override // app.easing.Easing
        public float decelerate(float f) {
            return this.decelerator.getInterpolation(f);
        }

        @Override // app.easing.Easing
        public float getScale(float f) {
            // Scale is 1/(1 - accelerate + decelerate), which is 1 at both ends. With factor 3 at
            // f = 0.5, accelerate = 0.5^6 = 0.015625 and decelerate = 1 - 0.5^6 = 0.984375, so the
            // scale is 1/1.96875 ≈ 0.508.
            return 1.0f / (((1.0f - accelerate(f)) + decelerate(f)) * 1.0f);
        }

        public AccelerateDecelerate(float f) {
            // Both interpolators use the same factor f.
            this.accelerator = new AccelerateInterpolator(f);
            this.decelerator = new DecelerateInterpolator(f);
        }
    }
}
