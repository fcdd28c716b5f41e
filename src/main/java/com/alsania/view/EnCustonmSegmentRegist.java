/*
 * Gives the registration screen its segment row; all behaviour comes from EnCustomSegmentView, and
 * OnSegmentSelectedListener is only a second name for its select-listener type.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/** The segment row of the registration screen. */
public class EnCustonmSegmentRegist extends EnCustomSegmentView {
    public interface OnSegmentSelectedListener extends OnSegmentSelectListener {
    }

    public EnCustonmSegmentRegist(Context context) {
        super(context);
    }

    public EnCustonmSegmentRegist(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
