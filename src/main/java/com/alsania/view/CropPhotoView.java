/*
 * setBitmap and onSizeChanged call fit, which scales and centres the picture. Touch moves shift
 * left and top within limits. onDraw paints the picture and then shades everything outside the
 * frame, and cropBitmap maps the frame back to bitmap pixels. scale, left and top are the state
 * these share: screen x = left + bitmap x × scale.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view under a centred square frame; the user drags the picture
 * under the frame, and cropBitmap hands back the part of the picture inside the frame.
 */
public class CropPhotoView extends View {
    public interface CropCallback {
        void onCropped(Bitmap bitmap);
    }

    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private float scale = 1;
    private float left;
    private float top;
    private float lastX;
    private float lastY;

    public CropPhotoView(Context context) {
        this(context, null);
    }

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
        fit();
        invalidate();
    }

    private RectF frame() {
        // The side is 80% of the shorter view side; e.g. a 1000×800 view gives a 640 square at
        // (180, 80).
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float x = (getWidth() - side) / 2;
        float y = (getHeight() - side) / 2;
        return new RectF(x, y, x + side, y + side);
    }

    /** Scales the picture so that it covers the frame, centred. */
    private void fit() {
        // Before layout the width is 0; onSizeChanged runs fit again once the size is known.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF frame = frame();
        // max takes the larger ratio, so the picture's shorter side fills the frame: a 2000×1000
        // bitmap in the 640 frame gives max(0.32, 0.64) = 0.64, i.e. 1280×640, at left −140 and
        // top 80.
        scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        left = (getWidth() - bitmap.getWidth() * scale) / 2;
        top = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && bitmap != null) {
            RectF frame = frame();
            // Moves by the distance since the last event, clamped so the picture's edges never
            // enter the frame: left stays between frame.right minus the scaled width and
            // frame.left.
            left = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, left + event.getX() - lastX));
            top = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, top + event.getY() - lastY));
            invalidate();
        }
        // Updated on every event, including the down, so the first move is measured from the
        // touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        RectF frame = frame();
        canvas.drawRect(0, 0, getWidth(), frame.top, shade);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
        canvas.drawRect(frame, border);
    }

    public void cropBitmap(CropCallback callback) {
        // With no bitmap the callback is never called.
        if (bitmap == null) {
            return;
        }
        if (getWidth() == 0) {
            // Not laid out yet: the whole bitmap is passed back.
            callback.onCropped(bitmap);
            return;
        }
        RectF frame = frame();
        // The frame's corner in bitmap pixels. With the numbers above, (180 − (−140)) / 0.64 = 500
        // and (80 − 80) / 0.64 = 0. The side 640 / 0.64 = 1000 is kept to 1000 by the bitmap
        // height, so the crop is 1000×1000 from (500, 0).
        int x = Math.max(0, (int) ((frame.left - left) / scale));
        int y = Math.max(0, (int) ((frame.top - top) / scale));
        int side = (int) (frame.width() / scale);
        side = Math.min(side, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        // At least 1 pixel, since createBitmap rejects a zero size.
        callback.onCropped(Bitmap.createBitmap(bitmap, x, y, Math.max(1, side), Math.max(1, side)));
    }
}
