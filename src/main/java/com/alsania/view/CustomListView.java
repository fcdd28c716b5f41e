/*
 * A ListView that intercepts a touch only when ListView itself would and the gesture detector also
 * reports a mostly vertical scroll.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListView extends ListView {

    public GestureDetector gestureDetector;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new ScrollGestureListener());
        setFadingEdgeLength(0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(new ScrollGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector only sees events for which super returned true, because && stops at a false
        // first operand.
        return super.onInterceptTouchEvent(event)
                && gestureDetector.onTouchEvent(event);
    }

    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(android.view.MotionEvent motionEvent1,
                                android.view.MotionEvent motionEvent2, float f, float f1) {
            // f and f1 are the horizontal and vertical scroll distances, and a tie counts as
            // vertical, so 5 and 5 returns true.
            return Math.abs(f1) >= Math.abs(f);
        }
    }

}
