/*
 * Stacks a name label over two BeautyProgressBar sliders and forwards user moves on either slider
 * to one ValueChangeListener as (1, track, value). The ends of drags are not forwarded.
 * setProgress moves a slider without any report, because the sliders report only changes made by
 * the user.
 */
package com.sjbeautylib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.beauty.panel.BeautyPanel;

/**
 * The makeup tab's two sliders: track 1 is the makeup's strength, track 2 its filter's, under the
 * name of the chosen makeup. A user's change is reported as (style 1, track, value).
 */
public class SJBeautyProgressBarLayout extends LinearLayout {
    private final TextView nameView;
    private final BeautyProgressBar track1;
    private final BeautyProgressBar track2;
    /**
     * Held only for callers through setIndex and getIndex; the reports sent to the listener do not
     * include it.
     */
    private int index;
    private BeautyPanel.ValueChangeListener listener;

    public SJBeautyProgressBarLayout(Context context) {
        this(context, null);
    }

    public SJBeautyProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        addView(nameView);
        track1 = new BeautyProgressBar(context);
        track2 = new BeautyProgressBar(context);
        addView(track1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(track2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Each slider gets its own Report carrying its track number, which is how the listener
        // tells the two sliders apart.
        track1.setOnProgressChangedListener(new Report(1));
        track2.setOnProgressChangedListener(new Report(2));
    }

    private class Report implements BeautyProgressBar.OnProgressChangedListener {
        private final int track;

        Report(int track) {
            this.track = track;
        }

        @Override
        public void onProgressChanged(BeautyProgressBar seekBar, float progress, boolean rightTouch) {
            // The first argument is always 1, whichever slider moved.
            if (listener != null && rightTouch) listener.onValueChanged(1, track, progress);
        }

        @Override
        public void onProgressChangeFinished(BeautyProgressBar seekBar, float progress, boolean rightTouch) {
        }
    }

    /** The position of the makeup the sliders belong to. */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Any track other than 1 goes to the second slider.
     */
    public void setProgress(int track, float value) {
        (track == 1 ? track1 : track2).setProgress(value);
    }

    public void setFileName(String name) {
        nameView.setText(name);
    }

    public void setChangedListener(BeautyPanel.ValueChangeListener listener) {
        this.listener = listener;
    }
}
