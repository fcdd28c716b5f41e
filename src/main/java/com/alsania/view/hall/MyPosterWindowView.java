/*
 * Draws a filled oval and a filled rectangle in one color. Nothing is painted until setMColor has
 * created the paint and both bound fields have been assigned from outside.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alsania.utils.Utils;

public class MyPosterWindowView extends View {
    public Paint paint;
    public int screenWidth = Utils.getScreenWidth();


    public RectF ovalBounds;
    public RectF rectBounds;


    public MyPosterWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If either bound or the paint is missing, the view draws only its default content.
        if (ovalBounds != null && paint != null && rectBounds != null) {
            canvas.drawOval(ovalBounds, paint);
            canvas.drawRect(rectBounds, paint);
        }
    }

    public void setMColor(int color) {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Requests a redraw so the new color appears once the bounds are set.
        invalidate();
    }
}
