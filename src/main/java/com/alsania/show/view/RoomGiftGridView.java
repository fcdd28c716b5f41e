/*
 * A GridView that leaves alone any touch at or above a fixed y offset, the px320 dimension
 * measured from its own top: such events are neither intercepted nor handled, while lower touches
 * get normal grid handling.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.valsatia.ui.R;
import com.alsania.ui.ShowSelfApp;

public class RoomGiftGridView extends GridView {
    /**
     * Read once, when the class loads, through the application context.
     */
    public static final int minTouchY= (int) ShowSelfApp.getContext().getResources().getDimension(R.dimen.px320);
    public RoomGiftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //不拦截
        if(ev.getY()<=minTouchY){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //不消费
        if(ev.getY()<=minTouchY){
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
