package com.alsania.view.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.SlidingTabToPager;

/** The tab strip the medal screen names; it is the app's SlidingTabToPager under this name. */
public class SmartTabLayout extends SlidingTabToPager {

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
