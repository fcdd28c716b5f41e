// Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary, not served): a frame that
// holds a row and its menu; the row is shown, the swipe gesture is not.
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EasySwipeMenuLayout extends FrameLayout {
    public EasySwipeMenuLayout(Context context) {
        super(context);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
