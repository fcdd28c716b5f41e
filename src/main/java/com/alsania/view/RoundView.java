/*
 * Paints one anti-aliased circle in the colour given to setBgColor, centred in the view, with a
 * radius of half the shorter side.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A filled circle of one colour. */
public class RoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 100 x 60 view gives a radius of 30 centred at (50, 30); before setBgColor the paint
        // keeps its default colour.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
