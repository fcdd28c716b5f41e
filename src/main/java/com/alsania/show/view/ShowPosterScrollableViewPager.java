/*
 * Runs the auto-scroll as a runnable on the main-thread handler that turns one page and then
 * reposts itself. startAutoScroll and stopAutoScroll set the autoScroll flag and clear any queued
 * runnable. A listener wrapper and three page-jump methods all go through ViewPager's own calls.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The room's poster pager: it turns to the next page every time interval while auto scroll runs.
 */
public class ShowPosterScrollableViewPager extends ViewPager {

    /**
     * Shadows ViewPager.OnPageChangeListener inside this class, so unqualified uses here mean this
     * interface.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageScrollStateChanged(int state);
    }

    public interface PageChangeListener extends OnPageChangeListener {
    }

    public interface OnPosterPageChangeListener extends OnPageChangeListener {
    }

    /**
     * Uses the main looper, so turnPage runs on the UI thread, where setCurrentItem must run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Defaults to 5000 ms between pages.
     */
    private int time = 5000;
    private boolean autoScroll;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // A run that finds auto scroll off, no adapter or no pages returns without reposting,
            // which ends the chain.
            if (!autoScroll || adapter == null || adapter.getCount() == 0) {
                return;
            }
            // Wraps around at the end. For example, with 3 pages and current item 2, (2 + 1) % 3
            // gives 0.
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            // Reposts itself with the current time, so the loop continues until stopAutoScroll or
            // the guard ends it.
            handler.postDelayed(this, time);
        }
    };

    public ShowPosterScrollableViewPager(Context context) {
        super(context);
    }

    public ShowPosterScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds one more wrapper and removes none, so calling twice makes both listeners
     * fire.
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    /** The interval between pages, in milliseconds. */
    public void setTime(int time) {
        // The new interval applies from the next post. A turn already queued keeps its old delay.
        this.time = time;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Clearing first keeps repeated starts from running two chains at once, which would double
        // the pace.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, time);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        // Clearing the queue stops a pending turn at once; the flag also ends any run that is
        // already under way.
        handler.removeCallbacks(turnPage);
    }

    /** Moves to the item at once; a smooth value of 1 animates the move. */
    public void jumpToPage(int item, int smooth) {
        setCurrentItem(item, smooth == 1);
    }

    /**
     * Same as jumpToPage, which setStartItem also calls.
     */
    public void setCurrentPage(int item, int smooth) {
        jumpToPage(item, smooth);
    }

    public void setStartItem(int item, int smooth) {
        jumpToPage(item, smooth);
    }
}
