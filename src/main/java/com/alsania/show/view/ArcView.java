/*
 * Draws a translucent filled wedge that shrinks in steps, like a countdown. Each frame moves its
 * start angle by sweepSpeed while its end stays at the top. When the wedge is used up, the view
 * hides itself, resets, and tells an optional listener.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

public class ArcView extends View {
    public Paint paint;
    public RectF arcBounds;
    /**
     * Minus 90 degrees is the top of the circle in drawArc's angle system, where 0 points right
     * and angles grow clockwise.
     */
    public float currentDegrees = -90;
    /**
     * Degrees added per frame. While it is zero, nothing is drawn and the animation does not run.
     */
    public float sweepSpeed;//扫描速率
    public final int frameDelayMs = 500;
    public boolean stopped;
    public OnArcFinishListener listener;
    public interface OnArcFinishListener {
        public void onFinish();
    }

    public ArcView(Context context,AttributeSet attrs,int defStyle)
    {
        super(context, attrs,defStyle);
        // Fixed 37dp square in the view's own coordinates, independent of the measured size.
        arcBounds = new RectF(0, 0, DensityUtils.dipToPx(getContext(), 37), DensityUtils.dipToPx(getContext(), 37));
        initPaint();
    }

    public ArcView(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        arcBounds = new RectF(0, 0, DensityUtils.dipToPx(getContext(), 37), DensityUtils.dipToPx(getContext(), 37));
        initPaint();
    }


    public void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(stopped)return;
        if (sweepSpeed == 0) {
            return;
        }
        if(currentDegrees + sweepSpeed < 270) {
            currentDegrees = currentDegrees + sweepSpeed;
            // The sweep always ends at 270, the top. With a sweepSpeed of 36, the first frame
            // starts at minus 54 and sweeps 324 degrees, and later frames sweep 36 degrees less
            // each time.
            canvas.drawArc(arcBounds, currentDegrees, 360 - Math.abs(90 + currentDegrees), true, paint);
            postInvalidateDelayed(frameDelayMs);
        } else{
            // The end state resets both angle and speed, so a new run needs sweepSpeed set again.
            setVisibility(GONE);
            sweepSpeed = 0;
            currentDegrees = -90;
            if(listener != null) {
                listener.onFinish();
            }
        }
    }

    public void setCurrentDegress(float currentDegrees) {
        this.currentDegrees = currentDegrees;
    }

    public void setPaintColor(int color) {
        // Takes a color resource id, not an ARGB value, and only affects later draws.
        paint.setColor(getResources().getColor(color));
    }
}
