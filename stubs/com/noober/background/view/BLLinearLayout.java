// Stand-in for BackgroundLibrary's BLLinearLayout (com.noober.background, not served): the plain
// LinearLayout; the library's bl_* background attributes are not read.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLLinearLayout extends android.widget.LinearLayout {
    public BLLinearLayout(Context context) {
        super(context);
    }

    public BLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
