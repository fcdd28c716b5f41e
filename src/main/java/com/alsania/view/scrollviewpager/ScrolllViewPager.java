/*
 * Turns a ViewPager's pages by itself with a Runnable that posts itself again. startLoop posts it
 * after loopSpeed ms, and each run moves one page forward and posts itself again. stopLoop, a
 * touch and detaching remove the pending run; lifting the finger and attaching again repost it
 * while the loop is on. setViewPagerScroller puts a given scroller in place of ViewPager's own, so
 * page turns take changePagerSpeed ms.
 */
package com.alsania.view.scrollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.widget.DurationScroller;

/**
 * A pager that turns to the next page by itself every loop interval once initLoop has run, with
 * page changes taking the change speed; a touch holds the loop until the finger lifts.
 */
public class ScrolllViewPager extends ViewPager {
    private int changePagerSpeed;
    private int loopSpeed = 3000;
    private boolean looping;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is no turn, but the loop keeps ticking.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Posting itself again keeps the loop running until removeCallbacks removes it.
            postDelayed(this, loopSpeed);
        }
    };

    public ScrolllViewPager(Context context) {
        super(context);
    }

    public ScrolllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangePagerSpeed(int changePagerSpeed) {
        this.changePagerSpeed = changePagerSpeed;
    }

    public void setLoopSpeed(int loopSpeed) {
        this.loopSpeed = loopSpeed;
    }

    /** Page changes run on the given scroller, at the change speed. */
    public void setViewPagerScroller(DurationScroller scroller) {
        // The speed is read now, so setChangePagerSpeed has to come first; a later change does not
        // reach this scroller.
        scroller.setDuration(changePagerSpeed);
        try {
            // This is ViewPager's private scroller field. If it can't be set, the error is printed
            // and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initLoop() {
        stopLoop();
        startLoop();
    }

    public void startLoop() {
        // Removing first keeps at most one run pending.
        removeCallbacks(loopRunnable);
        looping = true;
        postDelayed(loopRunnable, loopSpeed);
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(loopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (looping) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // The loop pauses at the down.
                removeCallbacks(loopRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(loopRunnable);
                // A full interval starts again from the lift.
                postDelayed(loopRunnable, loopSpeed);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // looping is kept through a detach, so a started loop resumes on attach.
        if (looping) {
            removeCallbacks(loopRunnable);
            postDelayed(loopRunnable, loopSpeed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loopRunnable);
        super.onDetachedFromWindow();
    }
}
