/*
 * Interpolates an integer between two values over a fixed time window and writes it into the
 * comboCount field of a ComboFlowerView on each update call.
 */
package app.animation;

import android.view.animation.Interpolator;

import com.alsania.view.combo.flower.ComboFlowerView;

public class IntValueAnimator implements ValueUpdater {
    private int startValue;
    private int endValue;
    private long startTime;
    private long endTime;
    private float duration;
    private float delta;
    private Interpolator interpolator;

    public IntValueAnimator(int startValue, int endValue, long startTime, long endTime, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        duration = endTime - startTime;
        delta = endValue - startValue;

        this.interpolator = interpolator;
    }

    @Override
    public void update(ComboFlowerView view, long time) {
        // Before the window the start value holds and after it the end value holds, so any time
        // may be passed in.
        if (time < startTime) {
            view.comboCount = startValue;
        } else if (time > endTime) {
            view.comboCount = endValue;
        } else {
            // Example: start 0, end 100, window 1000 to 2000, time 1500 gives ratio 0.5; a linear
            // interpolator keeps 0.5, so the count is 50, with the cast dropping any fraction.
            float radio = (time - startTime) * 1f / duration;
            float interpolaredRatio = interpolator.getInterpolation(radio);
            int currentValue = (int) (startValue + delta * interpolaredRatio);
            view.comboCount = currentValue;
        }
    }
}
