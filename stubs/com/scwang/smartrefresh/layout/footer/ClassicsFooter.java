/*
 * Stand-in for SmartRefreshLayout 1.x's classic footer (com.scwang.smartrefresh, not served): a
 * text line under the list while the next page loads.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("…");
    }

    /** Sets the title's text size in dp. */
    public ClassicsFooter setTextSizeTitle(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }
}
