/*
 * Draws its text scrolling right to left across the view, and redraws itself continuously while
 * running is true. Each onDraw moves the text 1.5 pixels further left, and once the text has fully
 * left the left side it restarts from the right edge.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 飞播字幕
 */
public class MarqueeTextView extends TextView {
    public static final String TAG = MarqueeTextView.class.getSimpleName();

    private float resetOffset = 0.0f;
    private float startOffset = 0.0f;
    private float scrollOffset = 0.0f;
    private float baseline = 0.0f;
    private float textWidth = 0.0f;
    private float scrollLimit = 0.0f;
    public boolean running = true;
    private String text = "";

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        text = getText() == null ? "" : getText().toString();
        textWidth = getWidth();
        baseline = getBaseline();
        // The scroll distance is the view width plus the text width, so the text starts just past
        // the right edge and ends fully off the left. For example, width 300 and text width 200
        // give a limit of 500, reached after 334 frames.
        scrollLimit = textWidth + getPaint().measureText(text);
        canvas.drawText(this.text, textWidth - scrollOffset, baseline, getPaint());
        if (running) {
            scrollOffset = (float) (scrollOffset + 1.5);
            if (scrollOffset > scrollLimit) {
                scrollOffset = resetOffset;
            }
            // Calling invalidate from onDraw schedules the next frame. Setting running to false
            // stops the cycle after the current draw.
            invalidate();
        }
    }
}
