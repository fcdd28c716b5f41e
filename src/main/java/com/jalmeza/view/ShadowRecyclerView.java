/*
 * RecyclerView whose left and bottom fading edges are switched off by reporting zero strength,
 * while the right and top edges keep the default strength.
 */
package com.jalmeza.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShadowRecyclerView extends RecyclerView {

    public ShadowRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShadowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero strength means the left edge fade is not drawn, even when content is scrolled past it.
     */
    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return super.getRightFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }
}
