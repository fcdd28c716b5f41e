package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * scale title view
 */
public class BoldScaleTitleView extends pf.a_2 {

    private float minScale = 0.75f;

    public BoldScaleTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
        super.a(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.b(index, totalCount, enterPercent, leftToRight);//进入
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }


    @Override
    public void c(int index, int totalCount) {
        super.c(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    @Override
    public void d(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.d(index, totalCount, leavePercent, leftToRight);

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
