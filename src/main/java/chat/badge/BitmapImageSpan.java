/*
 * ImageSpan that draws its drawable centred on the middle of the text line and sizes the line to
 * the image. draw gets the drawable through a weak cache. getSize reports the width from the
 * drawable bounds and rewrites the font metrics around the text centre.
 */
package chat.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * 弱引用缓存 Drawable，并使图片与文字垂直居中的 ImageSpan
 */
public class BitmapImageSpan extends ImageSpan {
    private WeakReference<Drawable> cachedDrawable;

    public BitmapImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public BitmapImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * Returns the weakly held drawable if it is still reachable. Otherwise it fetches
     * getDrawable() again and stores a new weak reference to it.
     */
    private Drawable getCachedDrawable() {
        Drawable drawable = null;
        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text centre is baseline + descent − half the font height, and the image top sits
        // half the image height above that. For example, with y=100, ascent −28 and descent 8, the
        // centre is 90, so a 20px image is drawn from 80.
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fmi != null) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int fontHeight = fm.descent - fm.ascent;
            int centerY = fm.ascent + fontHeight / 2;

            // For ascent −28 and descent 8, centreY is −10, so a 40px image gives ascent −30 and
            // descent 10.
            fmi.ascent = centerY - (rect.bottom - rect.top) / 2;
            fmi.top = fmi.ascent;
            fmi.bottom = centerY + (rect.bottom - rect.top) / 2;
            fmi.descent = fmi.bottom;
        }

        return rect.right;
    }
}
