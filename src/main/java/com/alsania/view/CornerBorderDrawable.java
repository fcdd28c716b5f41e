/*
 * Draws a thin rectangle with thick L-shaped marks at its four corners. setBounds grows the given
 * rect by half the corner size on every side, and draw shrinks the bounds by that same half, so
 * the thin rectangle lands on the rect first passed in while the corner strokes get room beyond
 * it. All sizes come from the dp size field, converted to pixels with the density of the stored
 * context.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 带四角标记的边框Drawable
 */
public class CornerBorderDrawable extends Drawable {

		/**
		 * Corner size in dp; half of it in pixels is the margin setBounds adds and draw removes.
		 */
		public int size = 50;

		public Paint borderPaint = new Paint();

		public Paint cornerPaint = new Paint();
	public Context context;

	public CornerBorderDrawable(Context context){

			borderPaint.setARGB(200, 50, 50, 50);
			borderPaint.setStrokeWidth(1);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setAntiAlias(true);
			// Applied after setARGB, so this paint and the corner paint below both end up opaque
			// white.
			borderPaint.setColor(Color.WHITE);


			cornerPaint.setARGB(200, 50, 50, 50);
			// The corner stroke is 7 px wide; its half, 3.5 px, is the overhang used in draw.
			cornerPaint.setStrokeWidth(7);
			cornerPaint.setStyle(Paint.Style.STROKE);
			cornerPaint.setAntiAlias(true);
			cornerPaint.setColor(Color.WHITE);
		this.context=context;
	}
		/**
		 * Convert dp to px
		 */
	public int dpToPx(Context context,float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 2.0, 50 dp gives
		// 100.5, which becomes 100.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
		public int getCornerSize() {
			return dpToPx(context,size);
		}

		public int getInsetPx() {
			return dpToPx(context,size);
		}

		@Override
		public void draw(Canvas canvas) {
		int insetLeft = getBounds().left;
		int insetTop = getBounds().top;
		int insetRight = getBounds().right;
		int insetBottom = getBounds().bottom;
			// Example: an original rect (0,0,400,300) at a 100 px size becomes bounds
			// (-50,-50,450,350), and this inset puts the border back at (0,0,400,300).
			Rect rect = new Rect(insetLeft+dpToPx(context,size)/2, insetTop+dpToPx(context,size)/2,
					insetRight-dpToPx(context,size)/2, insetBottom-dpToPx(context,size)/2);
			//draw border
			canvas.drawRect(rect, borderPaint);

			//左上
			canvas.drawLine(insetLeft +dpToPx(context,size)/2-3.5f,insetTop+dpToPx(context,size)/2, insetLeft +dpToPx(context,size)-8,insetTop+dpToPx(context,size)/2, cornerPaint);
			// Each corner pairs a horizontal stroke, running from 3.5 px outside the corner to 8
			// px short of half a size inward, with a 30 px vertical stroke toward the interior.
			canvas.drawLine(insetLeft +dpToPx(context,size)/2,insetTop+dpToPx(context,size)/2, insetLeft +dpToPx(context,size)/2,insetTop+dpToPx(context,size)/2+30, cornerPaint);

			//右上
			canvas.drawLine(insetRight-dpToPx(context,size)+8 , insetTop+dpToPx(context,size)/2, insetRight -dpToPx(context,size)/2, insetTop+dpToPx(context,size)/2, cornerPaint);
			canvas.drawLine(insetRight -dpToPx(context,size)/2, insetTop+dpToPx(context,size)/2-3.5f, insetRight -dpToPx(context,size)/2, insetTop+dpToPx(context,size)/2+30, cornerPaint);

			//左下
			canvas.drawLine(insetLeft +dpToPx(context,size)/2-3.5f,insetBottom-dpToPx(context,size)/2, insetLeft +dpToPx(context,size)-8,insetBottom-dpToPx(context,size)/2, cornerPaint);
			canvas.drawLine(insetLeft +dpToPx(context,size)/2, insetBottom -dpToPx(context,size)/2, insetLeft +dpToPx(context,size)/2,insetBottom-dpToPx(context,size)/2-30, cornerPaint);

			//右下
			canvas.drawLine(insetRight-dpToPx(context,size)+8,insetBottom-dpToPx(context,size)/2, insetRight -dpToPx(context,size)/2, insetBottom -dpToPx(context,size)/2, cornerPaint);
			canvas.drawLine(insetRight -dpToPx(context,size)/2, insetBottom -dpToPx(context,size)/2-30, insetRight -dpToPx(context,size)/2, insetBottom -dpToPx(context,size)/2+3.5f, cornerPaint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Set the bound for the drawable, extended by half the size on every side to make space for the border
		 * and corners to be drawn.
		 *
		 * @param bounds The bounding rect
		 */
		@Override
		public void setBounds(Rect bounds) {
			// Each side moves out by half the pixel size, for example 50 px when the size is 100
			// px.
			super.setBounds(new Rect(bounds.left - dpToPx(context, size)/2, bounds.top - dpToPx(context, size)/2, bounds.right + dpToPx(context, size) / 2, bounds.bottom + dpToPx(context, size) / 2));
		}


}
