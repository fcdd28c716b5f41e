/*
 * A FrameLayout that removes the top system-window inset before its children see the insets, and
 * keeps the other edges. On Q and later it rebuilds the WindowInsets with a zero top; the older
 * fitSystemWindows path zeroes the top of the Rect instead.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Adding -top zeroes only the top edge, e.g. (0,80,0,48) + (0,-80,0,0) = (0,0,0,48).
            Insets topInset = Insets.of(0, -insets.getSystemWindowInsets().top, 0, 0);
            Insets allTopInset = Insets.add(insets.getSystemWindowInsets(), topInset);
            WindowInsets toConsumeInset = new WindowInsets.Builder(insets)
                    .setSystemWindowInsets(allTopInset)
                    .build();
            return super.dispatchApplyWindowInsets(toConsumeInset);
        }else {
            return super.dispatchApplyWindowInsets(insets);
        }

    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        // Changes the caller's Rect in place.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

}
