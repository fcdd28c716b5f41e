package com.alsania.view.recyclerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * How a list swipes its rows: a drag that goes sideways more than down, on a row that has a menu,
 * becomes the row's; the list then hands it every move and the release.
 */
public class SwipeRowTouch {

    private final int touchSlop;
    private float downX;
    private float downY;
    private SwipeMenuLayout row;
    private boolean dragging;

    public SwipeRowTouch(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** rowUnderFinger: the list's child at the event. True while the gesture belongs to the row. */
    public boolean handle(MotionEvent ev, View rowUnderFinger) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                row = rowUnderFinger instanceof SwipeMenuLayout ? (SwipeMenuLayout) rowUnderFinger : null;
                if (row != null) row.beginDrag();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                if (!dragging && row != null && row.canSwipe()
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                if (dragging) row.dragBy(dx);
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (dragging) row.endDrag();
                dragging = false;
                return wasDragging;
        }
        return dragging;
    }
}
