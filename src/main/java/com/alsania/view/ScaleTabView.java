/*
 * Scales a pager tab title with swipe progress, linearly between minScale and full size, and makes
 * the selected tab bold.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 带有缩放动画的TabView
 */
public class ScaleTabView extends ColorTransitionPagerTitleView {
    private float minScale = 0.75f;

    public ScaleTabView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    @Override
    public void onEnter(int index, int totalCount, float selectPercent, boolean left2right) {
        super.onEnter(index, totalCount, selectPercent, left2right);
        // Example: with minScale 0.75 and selectPercent 0.4, scale is 0.75 + 0.25 * 0.4 = 0.85.
        setScaleX(minScale + (1 - minScale) * selectPercent);
        setScaleY(minScale + (1 - minScale) * selectPercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    @Override
    public void onLeave(int index, int totalCount, float unSelectPercent, boolean left2right) {
        super.onLeave(index, totalCount, unSelectPercent, left2right);
        // Example: with unSelectPercent 0.4, scale is 1 + (0.75 - 1) * 0.4 = 0.9.
        setScaleX(1 + (minScale - 1) * unSelectPercent);
        setScaleY(1 + (minScale - 1) * unSelectPercent);
    }

    /**
     * 获取最小的缩放比例
     */
    public float getMinScale() {
        return minScale;
    }

    /**
     * 设置最小的缩放比例
     */
    public void setMinScale(float zoomMin) {
        // Not range-checked; the next onEnter or onLeave uses the new value.
        this.minScale = zoomMin;
    }
}
