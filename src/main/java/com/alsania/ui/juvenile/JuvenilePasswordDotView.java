/*
 * Draws one filled, anti-aliased circle centred in its measured bounds, for use as a dot in a
 * password entry row. select and deselect switch the paint between two colours and repaint only
 * when the state actually changes.
 */
package com.alsania.ui.juvenile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alsania.ui.R;

import app.util2.DensityUtils;

public class JuvenilePasswordDotView extends View {

    public Paint paint;
    public boolean selected = false;
    public int normalColor = getResources().getColor(R.color.main_text_color);
    public int selectedColor = Color.parseColor("#333333");
    /**
     * The 5dp radius is converted to pixels once, at construction.
     */
    public int radius = DensityUtils.dpToPx(5.0F);

    public JuvenilePasswordDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JuvenilePasswordDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(normalColor);
    }


    /**
     * Returns without invalidating when already deselected, so repeated calls cause no redraws;
     * postInvalidate lets callers use it off the UI thread.
     */
    public void deselect() {
        if (selected) {
            paint.setColor(normalColor);
            postInvalidate();
            selected = false;
        }
    }

    public void select() {
        if (!selected) {
            paint.setColor(selectedColor);
            postInvalidate();
            selected = true;
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer division: a 21-pixel-wide view centres at 10.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);
    }
}
