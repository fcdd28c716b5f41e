/*
 * An animator moves progress between two values, and each update redraws. onDraw reads progress as
 * a percentage and draws it as an arc starting at 12 o'clock, so 25 draws a quarter ring of 90
 * degrees. Only one animation runs at a time.
 */
package com.alsania.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from one percentage to another over a given time. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFF4F7B);
    }

    public void startProgress(int from, int to, long duration, Animator.AnimatorListener listener) {
        // Cancelling the old animator also calls its listener's onAnimationCancel and
        // onAnimationEnd, so the earlier caller hears the end before the new run starts.
        stopProgress();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void stopProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by half the stroke width, so the ring's outer edge stays inside the
        // view and is not clipped.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, paint);
    }
}
