/*
 * A square loading spinner that draws twelve rounded bars around its center on a translucent dark
 * rounded background. Each frame shades the bars from a twelve-step grey ramp offset by frameIndex
 * and schedules the next frame 100 ms later, so the shading turns once every 1.2 s. Setting
 * stopped ends the loop at the next draw.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class IOSLoadingChrysanthemumView extends View {
    public float lineWidth;
    public int height;
    public float radius;
    public int size;

    public Paint paint;
    public String[] colors = {"#ffffff", "#eeeeee", "#dddddd", "#cccccc", "#bbbbbb", "#aaaaaa",
            "#999999", "#888888", "#777777", "#666666", "#555555", "#444444"};
    public RectF bounds;
    public int frameIndex = 0;

    public IOSLoadingChrysanthemumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public IOSLoadingChrysanthemumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public boolean stopped;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here skips the redraw post, so once stopped the view shows only its background
        // until something else invalidates it.
        if (stopped) return;

        if (bounds == null) {
            // Computed once, on the first draw. With size 300, lineWidth 10 and radius 30 give a
            // bar from x 145 to 155 and y 90 to 120, above the center.
            bounds = new RectF((size - lineWidth) / 2, (float) (size * 3.0 / 10.0), (size + lineWidth) / 2, (float) (size * 3.0 / 10.0) + radius);
        }

        for (int i = 0; i < 12; i++) {
            paint.setColor(Color.parseColor(colors[(frameIndex + i) % colors.length]));
            canvas.drawRoundRect(bounds, lineWidth / 2, lineWidth / 2, paint);
            // Twelve turns of -30 degrees make a full circle, so the canvas ends where it started
            // without a save and restore.
            canvas.rotate(-30, size / 2, size / 2);
        }

        frameIndex++;
        if (frameIndex > 11) {
            frameIndex = 0;
        }
        postInvalidateDelayed(100);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An AT_MOST spec in either direction yields a fixed 200 px square; otherwise the smaller
        // given side is used.
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            size = 200;
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            size = width;
            size = Math.min(size, height);
        }
        lineWidth = (float) (size / 30.0);
        radius = lineWidth * 3;
        setMeasuredDimension(size, size);
        GradientDrawable drawable = new GradientDrawable();
        // Integer division: size 300 gives a 30 px corner radius.
        drawable.setCornerRadius(size / 10);//设置圆角
        drawable.setColor(Color.parseColor("#99000000"));//设置背景色

        setBackgroundDrawable(drawable);
    }


}
