/*
 * Makes ViewPager react to vertical swipes by swapping each touch's x and y before passing it on.
 * A listener keeps track of the scroll state, and the noScroll flag keeps all touches from the
 * pager when it is set.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that turns pages by vertical swipes (the room switcher). Scrolling can be turned off.
 */
public class VerticalViewPager extends ViewPager {

    private boolean noScroll;
    /**
     * Updated by the listener added in the constructor, so isScrolling reflects the latest state
     * ViewPager reported.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the overscroll glow.
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    public boolean isScrolling() {
        return scrollState != SCROLL_STATE_IDLE;
    }

    /** Swaps the touch's x and y, so a vertical swipe drives the horizontal pager. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is 0, so the event is left unchanged rather than divided by zero.
        if (width > 0 && height > 0) {
            // Scales each axis to the other's length. For example, in a 1080x1920 view, a touch at
            // (270, 1440) becomes x = 1440/1920*1080 = 810 and y = 270/1080*1920 = 480.
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch to the children and keeps the pager still.
        if (noScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // setLocation changes the event in place, so a second swap restores it. (810, 480) maps
        // back to (270, 1440), and children see the real position.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(swapXY(ev));
    }
}
