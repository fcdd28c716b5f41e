/*
 * Pager tab title that scales between minScale and full size as paging moves, and switches to bold
 * sans-serif when selected and normal when deselected. Color fading is left to the superclass
 * callbacks, which each override calls first. onEnter grows the title toward 1.0 and onLeave
 * shrinks it toward minScale, so the two formulas give the same values at both ends.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * scale title view
 */
public class BoldScaleTitleView extends ColorTransitionPagerTitleView {

    private float minScale = 0.75f;

    public BoldScaleTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);//进入
        // The scale is linear, from minScale at 0 to 1.0 at 1. With the default 0.75 and
        // enterPercent 0.4, the scale is 0.75 + 0.25 × 0.4 = 0.85.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }


    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);

        // This mirrors onEnter. With leavePercent 0.4 and minScale 0.75: (−0.25 × 0.4) + 1 = 0.9,
        // reaching 0.75 at leavePercent 1.
        setScaleX((minScale - 1) * leavePercent + 1.0f);
        setScaleY((minScale - 1) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
