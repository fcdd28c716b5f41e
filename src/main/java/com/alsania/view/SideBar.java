/*
 * Draws the 27 index letters evenly down its height and turns the vertical position of a touch
 * into one of them. onTouchEvent maps y to a row, highlights that row and calls the listener only
 * when the row changes, so sliding within one letter reports it once. Lifting or cancelling clears
 * the highlight, and onDraw colours the touched row pink and the rest grey.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A column of letters A to Z and #; touching one tells the listener that letter. */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 when no letter is touched, which also makes the first touched row always count as a
     * change.
     */
    private int touched = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 11 sp to pixels, so the letter size follows the user's font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? 0xFFFF4F7B : Color.GRAY);
            // Each baseline sits a quarter row above the bottom of its row: at 540 px tall the
            // rows are 20 px and A's baseline is at 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rows split the height evenly: y = 100 in a 540 px bar gives (int)(100/540*27) = 5, the
        // letter F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = -1;
        } else if (index >= 0 && index < LETTERS.length && index != touched) {
            touched = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
        }
        // Redraws on every event, so lifting the finger clears the highlight.
        invalidate();
        return true;
    }
}
