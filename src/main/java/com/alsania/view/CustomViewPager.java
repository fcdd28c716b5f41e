/*
 * A ViewPager that can be frozen with setNoScroll and that takes over mostly horizontal drags its
 * own logic would not intercept. onInterceptTouchEvent remembers where a touch went down and
 * compares each move against the touch slop. onTouchEvent reports down, move and up in screen
 * coordinates to an optional PagerTouchListener before normal paging. Exceptions in either path
 * are logged, and the event is treated as unhandled.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import app.util2.Logger;

public class CustomViewPager extends ViewPager {

    /**
     * When true, both touch methods return false at once, so the pager neither pages nor notifies
     * the listener.
     */
    public boolean noScroll = false;
    public PagerTouchListener touchListener;
    public float downX;
    public float downY;
    /**
     * The platform touch slop in pixels for this context, set by both constructors.
     */
    public float touchSlop;

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public CustomViewPager(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public final void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (noScroll) return false;
            // Called for every event, so ViewPager keeps its own drag state even when the result
            // is overridden below.
            boolean mParentResult = super.onInterceptTouchEvent(ev);    //viewGroup协助处理touch事件的返回结果
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Start point for the move distances, updated only on a down event.
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    // Intercepts when the drag passed the slop and is more than twice as wide as
                    // it is tall. With slop 16, dx 40 and dy 15 give 20 > 15 and the drag is
                    // intercepted, while dy 25 is not.
                    if (!mParentResult && dx > touchSlop && dx * 0.5f > dy) {
                        return true;     //这里是对viewGroup拦截touch的结果进行覆写
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }

            return mParentResult;

        } catch (Exception e) {
            Logger.error("CustomViewPager", e.toString());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (noScroll) {
                return false;
            } else {
                // Raw coordinates are relative to the screen, not this view, and a cancel is not
                // passed to the listener.
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (touchListener != null) {
                            touchListener.onDown(ev.getRawX(), ev.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchListener != null) {
                            touchListener.onMove(ev.getRawX(), ev.getRawY());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchListener != null) {
                            touchListener.onUp(ev.getRawX(), ev.getRawY());
                        }
                        break;
                }
                // The listener is called first, and ViewPager still handles every event.
                return super.onTouchEvent(ev);
            }
        } catch (Exception e) {
            Logger.error("CustomViewPager", e.toString());
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setCustomOnTouchListener(PagerTouchListener listener) {
        this.touchListener = listener;
    }

    public interface PagerTouchListener {
        public void onMove(float x, float y);

        public void onDown(float x, float y);

        public void onUp(float x, float y);
    }
}
