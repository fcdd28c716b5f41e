/*
 * Pages forward by itself on a timer. startAutoFlow posts the flow runnable on the main thread
 * after autoFlowTime, and each run moves to the next page and posts itself again, wrapping from
 * the last page to the first. stopAutoFlow clears the flag and removes the pending runnable, and
 * detaching from the window stops it too. The int-argument setCurrentItem overloads and
 * startAutoPlay and startAutoScroll are other names for the same calls.
 */
package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A banner pager that can turn to its next page by itself every few seconds. */
public class MyViewPager extends ViewPager {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long autoFlowTime = 3000;
    private boolean autoFlow;
    private final Runnable flow = new Runnable() {
        @Override
        public void run() {
            // The flag check ends the loop: a run after a stop returns without posting again.
            if (!autoFlow) {
                return;
            }
            // With 0 or 1 pages it stays put but keeps rescheduling; with 4 pages at index 3 the
            // next item is (3+1)%4, which is 0.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            handler.postDelayed(this, autoFlowTime);
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** smooth: 0 jumps, anything else scrolls. */
    public void setCurrentItem(int item, int smooth) {
        setCurrentItem(item, smooth != 0);
    }

    public void setCurrentPage(int item, int smooth) {
        setCurrentItem(item, smooth);
    }

    public void setStartPosition(int item, int smooth) {
        setCurrentItem(item, smooth);
    }

    public void scrollToItem(int item, int smooth) {
        setCurrentItem(item, smooth);
    }

    /**
     * Takes effect from the next posting; a delay already posted keeps its old length.
     */
    public void setAutoFlowTime(long autoFlowTime) {
        this.autoFlowTime = autoFlowTime;
    }

    public void startAutoFlow() {
        // Stopping first means repeated starts leave only one runnable queued.
        stopAutoFlow();
        autoFlow = true;
        handler.postDelayed(flow, autoFlowTime);
    }

    public void startAutoPlay() {
        startAutoFlow();
    }

    public void startAutoScroll() {
        startAutoFlow();
    }

    public void stopAutoFlow() {
        autoFlow = false;
        handler.removeCallbacks(flow);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoFlow();
        super.onDetachedFromWindow();
    }
}
