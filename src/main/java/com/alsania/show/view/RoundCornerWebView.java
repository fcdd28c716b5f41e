/*
 * A web view with rounded corners: each frame is rendered into an offscreen bitmap, the four
 * corners are cut out with a DST_OUT paint, and the bitmap is then drawn onto the real canvas.
 * Size comes from onMeasure and scroll offsets are read on every draw, so the cut-outs follow the
 * visible region of the scrolled content.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alsania.view.NativeWebView;

import app.util2.ImageViewUtils;

/**
 * 圆角效果webView
 */
public class RoundCornerWebView extends NativeWebView {

    /**
     * Corner radius in pixels; setRadius does not invalidate, so a change shows on the next draw.
     */
    public float radius = 20f;
    public Paint clearPaint;
    public Paint bitmapPaint;
    public int viewWidth;
    public int viewHeight;
    public int scrollLeft;
    public int scrollTop;

    public RoundCornerWebView(Context context) {
        this(context, null);
    }

    public RoundCornerWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final void initPaints(Context context) {
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setStrokeWidth(2f);
        clearPaint.setAntiAlias(true);
        // DST_OUT erases destination alpha wherever the path is filled, making those pixels
        // transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        scrollLeft = getScrollX();
        scrollTop = getScrollY();
        // Skips drawing when the bitmap would have no area, for example before the first measure
        // when width, height and scroll are all 0.
        if ((scrollLeft + viewWidth) > 0 && (scrollTop + viewHeight) > 0) {
            // super.draw places the visible area at the scroll offset, so the bitmap must reach
            // scroll plus view size; e.g. scrollY 300 and height 800 need 1100 rows.
            Bitmap bitmap = Bitmap.createBitmap(scrollLeft + viewWidth, scrollTop + viewHeight, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            super.draw(bitmapCanvas);
            drawTopLeftCorner(bitmapCanvas);
            drawTopRightCorner(bitmapCanvas);
            drawBottomLeftCorner(bitmapCanvas);
            drawBottomRightCorner(bitmapCanvas);
            if (ImageViewUtils.isValidBitmap(bitmap)) {
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            }
            // A new full-size bitmap is allocated and recycled on every draw.
            bitmap.recycle();
        }
    }

    /**
     * Each corner path runs from a point on one edge to the corner, along the other edge, then
     * arcs back, so the filled region is the part outside the quarter circle.
     */
    public final void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollLeft, radius);
        path.lineTo(scrollLeft, scrollTop);
        path.lineTo(radius, scrollTop);
        // Starting at -90 with a -90 sweep traces the arc from its top point to its left point.
        path.arcTo(new RectF(scrollLeft, scrollTop, scrollLeft + radius * 2, scrollTop + radius * 2), -90, -90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    public final void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollLeft, scrollTop + viewHeight - radius);
        path.lineTo(scrollLeft, scrollTop + viewHeight);
        path.lineTo(scrollLeft + radius, scrollTop + viewHeight);
        path.arcTo(new RectF(scrollLeft, scrollTop + viewHeight - radius * 2, scrollLeft + radius * 2, scrollTop + viewHeight),
                90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    public final void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollLeft + viewWidth - radius, scrollTop + viewHeight);
        path.lineTo(scrollLeft + viewWidth, scrollTop + viewHeight);
        path.lineTo(scrollLeft + viewWidth, scrollTop + viewHeight - radius);
        path.arcTo(new RectF(scrollLeft + viewWidth - radius * 2, scrollTop + viewHeight - radius * 2, scrollLeft + viewWidth, scrollTop + viewHeight),
                0, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    public final void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollLeft + viewWidth, scrollTop + radius);
        path.lineTo(scrollLeft + viewWidth, scrollTop);
        path.lineTo(scrollLeft + viewWidth - radius, scrollTop);
        path.arcTo(new RectF(scrollLeft + viewWidth - radius * 2, scrollTop, scrollLeft + viewWidth, scrollTop + radius * 2),
                -90, 90);
        path.close();
        canvas.drawPath(path, clearPaint);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
