/*
 * A ScrollView whose touch handler swallows touch input instead of scrolling, so content only
 * moves when code scrolls it.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，用于禁止触摸事件
 */
public class RoomScrollView extends ScrollView {

    public RoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims the event without calling super, so ScrollView's drag and fling
        // scrolling never runs.
        return true;
    }
}
