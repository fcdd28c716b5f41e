/*
 * Wraps an integer SeekBar as a float slider with 100 steps per unit: 0 to 100 maps to 0 to 1, and
 * 0 to 200 maps to -1 to 1 when negativeable. Changes made by the user reach the
 * OnProgressChangedListener with rightTouch true, and so does the end of each drag. Values set
 * from code are not reported.
 */
package com.sjbeautylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The beauty panel's slider, 0 to 1, or -1 to 1 when negativeable. Changes the user makes are
 * reported with rightTouch true; setProgress reports nothing.
 */
public class BeautyProgressBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BeautyProgressBar seekBar, float progress, boolean rightTouch);

        void onProgressChangeFinished(BeautyProgressBar seekBar, float progress, boolean rightTouch);
    }

    /**
     * One unit is 100 steps, so values move in steps of 0.01.
     */
    private static final int STEPS = 100;
    private boolean negativeable;
    private OnProgressChangedListener listener;

    public BeautyProgressBar(Context context) {
        this(context, null);
    }

    public BeautyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for progress set from code, so setProgress(float) never
                // reports a change here.
                if (listener != null && fromUser) listener.onProgressChanged(BeautyProgressBar.this, getValue(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onProgressChangeFinished(BeautyProgressBar.this, getValue(), true);
            }
        });
    }

    public void setNegativeable(boolean negativeable) {
        // Reads the value before the range changes so it survives the switch. For example, 0.5 is
        // progress 50 out of 100; after switching to negativeable the max is 200 and progress
        // becomes round((0.5 + 1) × 100) = 150, which still reads as 0.5.
        float value = getValue();
        this.negativeable = negativeable;
        setMax(negativeable ? 2 * STEPS : STEPS);
        setProgress(value);
    }

    public void setProgress(float value) {
        // Shifts by one when negativeable and rounds to the nearest step: -0.25 gives round(0.75 ×
        // 100) = 75. SeekBar clamps anything outside 0 to max.
        setProgress(Math.round((negativeable ? value + 1 : value) * STEPS));
    }

    /** The slider's value: 0 to 1, or -1 to 1 when negativeable. */
    public float getValue() {
        // Undoes the mapping in setProgress: progress 150 gives 1.5, minus 1 gives 0.5.
        float v = getProgress() / (float) STEPS;
        return negativeable ? v - 1 : v;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}
