/*
 * Draws a translucent white pie wedge that shrinks one step per frame and then hides the view.
 * start() turns a total duration into degrees per 500 ms step and requests a draw. Each onDraw
 * moves the wedge's start angle forward, shrinks its sweep to match, and schedules the next draw,
 * until another step would reach 270 degrees. At that point the view is set to GONE, the angle and
 * step are reset so a later start() begins again from the top, and the listener is called.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

public class ArcView extends View {

    private Paint paint;
    /**
     * Start angle of the wedge; -90 is twelve o'clock, since Android measures arc angles clockwise
     * from three o'clock.
     */
    private float currentDegress = -90.0f;
    private final int stepMillis = 500;

    private OnArcFinishedListener finishListener;
    public RectF bounds;
    /**
     * Zero means idle, and onDraw then draws nothing. For example, start(5000) gives 360 / (5000 /
     * 500) = 36 degrees per step.
     */
    private float degreesPerStep;
    public ArcView(Context context) {
        super(context);
        bounds = new RectF(0.0f,0.0f,DensityUtils.dpToPx(getContext(),37.0f),DensityUtils.dpToPx(getContext(),37.0f));
        initPaint();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new RectF(0.0f,0.0f,DensityUtils.dpToPx(getContext(),37.0f),DensityUtils.dpToPx(getContext(),37.0f));
        initPaint();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new RectF(0.0f,0.0f,DensityUtils.dpToPx(getContext(),37.0f),DensityUtils.dpToPx(getContext(),37.0f));
        initPaint();
    }

    void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);

        // Alpha 0x33 over white gives a faint wedge; setPaintColor can replace it.
        int color = 0x33ffffff;
        paint.setColor(color);
    }

    public void start(long milliseconds, OnArcFinishedListener listener) {

        finishListener = listener;
        degreesPerStep = 360.0f / ((float)milliseconds / (float)stepMillis);
        invalidate();
    }

    // Advances the arc by one step every stepMillis until a full turn is done, then hides the view.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(degreesPerStep != 0) {
            // With 36 degrees per step the angle runs -54, -18, ... 234, so nine wedges are drawn;
            // the tenth draw finds 234 + 36 = 270 and finishes.
            if(currentDegress + degreesPerStep < 270) {
                currentDegress += degreesPerStep;
                // The sweep is what remains of the full turn: at -54 it is 360 - 36 = 324.
                float sweepAngle = 360 - Math.abs(currentDegress + 90.0f);

                canvas.drawArc(bounds,currentDegress,sweepAngle, true, paint);
                postInvalidateDelayed(stepMillis);
            } else {
                setVisibility(GONE);
                degreesPerStep = 0;
                currentDegress = -90.0f;

                if(finishListener != null)
                    finishListener.onArcFinished();
            }
        }
    }

    /**
     * Takes effect on the next draw, because no invalidate is requested here.
     */
    public void setCurrentDegress(float currentDegress) {
        this.currentDegress = currentDegress;

    }

    public void setPaintColor(int numColor) {
        paint.setColor(getResources().getColor(numColor));
    }
}
