/*
 * Draws a TextView's content turned about its centre by the degrees set with setDegrees; only the
 * drawing turns, while layout and touch bounds stay unrotated.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView drawn turned by a number of degrees about its centre. */
public class RotateTextView extends AppCompatTextView {
    private int degrees;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from carrying over to later drawing on the same
        // canvas.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
