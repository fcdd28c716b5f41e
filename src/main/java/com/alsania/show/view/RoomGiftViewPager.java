/*
 * A ViewPager that ignores touches at or above the px320 dimension measured from its own top,
 * leaving them unintercepted and unhandled. It also catches any exception thrown by ViewPager's
 * own touch handling and reports that event as not handled.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.valsatia.ui.R;
import com.alsania.ui.ShowSelfApp;

public class RoomGiftViewPager extends ViewPager {
    public static final int minTouchY= (int) ShowSelfApp.getContext().getResources().getDimension(R.dimen.px320);

    public RoomGiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (ev.getY() <= minTouchY) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {}
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (ev.getY() <= minTouchY) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e){}
        return false;
    }
}
