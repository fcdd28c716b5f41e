package com.alsania.utils.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alsania.utils.zoom.graphics.FastBitmapDrawable;

/**
 * An ImageView that lays its image out by a matrix: the display type gives the base fit, and
 * a zoom factor and offset on top of it (set by ImageViewTouch's gestures).
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The image at its own size, centred. */
        NONE,
        /** The image scaled to fit the view, up or down. */
        FIT_TO_SCREEN,
        /** The image scaled down to fit the view when it is bigger, else at its own size. */
        FIT_IF_BIGGER
    }

    protected static final float MAX_ZOOM = 3f;

    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    protected float zoom = 1f;
    protected float offsetX;
    protected float offsetY;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        resetZoom();
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(bm == null ? null : new FastBitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            applyMatrix();
        }
    }

    protected void resetZoom() {
        zoom = 1f;
        offsetX = 0f;
        offsetY = 0f;
        applyMatrix();
    }

    /** The base scale for the display type, before the zoom. */
    protected float baseScale() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        float fit = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
        switch (displayType) {
            case FIT_TO_SCREEN:
                return fit;
            case FIT_IF_BIGGER:
                return Math.min(fit, 1f);
            default:
                return 1f;
        }
    }

    /** Lays the image out centred at the base scale times the zoom, moved by the offset kept within the image. */
    protected void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float scale = baseScale() * zoom;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth() * scale, d.getIntrinsicHeight() * scale);
        float maxX = Math.max(0f, (rect.width() - getWidth()) / 2f);
        float maxY = Math.max(0f, (rect.height() - getHeight()) / 2f);
        offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
        offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((getWidth() - rect.width()) / 2f + offsetX, (getHeight() - rect.height()) / 2f + offsetY);
        setImageMatrix(m);
    }
}
