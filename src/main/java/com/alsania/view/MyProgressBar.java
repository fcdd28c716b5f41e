/*
 * Draws a progress bar with a black percentage label centred over it. setProgress builds the label
 * text and onDraw measures and centres it.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

	public Paint paint;
	public String text;
	public Rect textBounds;

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public final void initPaint() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		textBounds = new Rect();
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// text is only ever set by setProgress.
		paint.getTextBounds(text, 0, text.length(), textBounds);

		// The bounds are measured relative to the baseline, so subtracting their centre from the
		// view's centre centres the glyphs themselves.
		int x = getWidth() / 2 - textBounds.centerX();
		int y = getHeight() / 2 - textBounds.centerY();
		canvas.drawText(this.text, x, y, this.paint);
	}


	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Integer division by 10 assumes a 0–1000 range: 455 gives "45%".
		text = progress/10 + "%";
	}

}
