/*
 * Builds a horizontal row of equal-width text segments and tracks the one selected. setSegments
 * replaces every child and the listener, then marks the starting index. A click on a segment goes
 * through select, which ignores the segment already selected, repaints through setTitleSelected
 * and then notifies the listener. setTitleSelected repaints without notifying, so code can change
 * the selection quietly.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments, one selected at a time. Picking a segment marks it and tells the listener
 * its index; setTitleSelected only marks one.
 */
public class EnCustomSegmentView extends LinearLayout {
    public interface OnSegmentSelectListener {
        void onSegmentSelected(int index);
    }

    /** Callers implement either method. */
    public interface OnSegmentChangeListener extends OnSegmentSelectListener {
        default void onSegmentChanged(int index) {
        }

        @Override
        default void onSegmentSelected(int index) {
        }
    }

    /**
     * Replaced on each setSegments call; if null, clicks only repaint.
     */
    private OnSegmentSelectListener listener;
    /**
     * -1 means no segment is selected; any index outside the children leaves every segment
     * unselected.
     */
    private int selected = -1;

    public EnCustomSegmentView(Context context) {
        this(context, null);
    }

    public EnCustomSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSegments(String[] titles, OnSegmentSelectListener listener, int selected) {
        this.listener = listener;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(titles[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(0, 16, 0, 16);
            segment.setOnClickListener(v -> select(index));
            // A width of 0 with weight 1 splits the row evenly among the segments.
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setTitleSelected(selected);
    }

    public void setTabs(String[] titles, OnSegmentSelectListener listener, int selected) {
        setSegments(titles, listener, selected);
    }

    private void select(int index) {
        // Clicking the selected segment again does nothing, so the listener hears only real
        // changes.
        if (index == selected) {
            return;
        }
        setTitleSelected(index);
        // An OnSegmentChangeListener gets onSegmentChanged first and then onSegmentSelected, since
        // it is also an OnSegmentSelectListener; both methods default to empty.
        if (listener instanceof OnSegmentChangeListener) {
            ((OnSegmentChangeListener) listener).onSegmentChanged(index);
        }
        if (listener != null) {
            listener.onSegmentSelected(index);
        }
    }

    public void setTitleSelected(int index) {
        // The index is stored even when it is out of range. Each child is cast to TextView, which
        // holds because setSegments builds only TextViews.
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setSelected(i == index);
            segment.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
            segment.setBackgroundColor(i == index ? 0xFFFF4F7B : Color.TRANSPARENT);
        }
    }

    public int getSelected() {
        return selected;
    }
}
