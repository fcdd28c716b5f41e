/*
 * Draws a bitmap image vertically centred on the surrounding text and sizes the line around it.
 * getSize reshapes the font metrics to the image height, and draw uses the same centre, reading
 * the image through a weakly cached drawable.
 */
package richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * ImageSpan是强引用Drawable，但如果在不重建String的情况下更换了Drawable（比如GifDrawable），
 * 原来的Drawable会继续被引用占内存。
 * 这个类提供一个弱引用，这样在Drawable退出显示的时候，可能会被回收
 */
public class WeakDrawableSpan extends ImageSpan {

    public WeakReference<Drawable> drawableRef;

    public WeakDrawableSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    /**
     * Returns the cached drawable while it is still reachable; otherwise it fetches getDrawable
     * again and caches that result weakly.
     */
    public final Drawable getCachedDrawable() {
        Drawable drawable = null;

        if (this.drawableRef != null) {
            drawable = this.drawableRef.get();
        }

        if (drawable == null) {
            drawable = getDrawable();
            this.drawableRef = new WeakReference<Drawable>(drawable);
        }

        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // With baseline 50, ascent -30, descent 8 and a 20 px image: 50 + 8 - 19 - 10 = 29, which
        // puts the image's middle at 39, the text's middle.
        int transY = y + fmPaint.descent - (fmPaint.descent - fmPaint.ascent) / 2
                - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;
            // Centres the image on the font's middle: ascent -30 and descent 8 give centerY -11,
            // so a 20 px image sets top and ascent to -21 and descent and bottom to -1.
            fm.top = fm.ascent = centerY - drHeight / 2;
            fm.descent = fm.bottom = centerY + drHeight / 2;
        }
        return rect.right;
    }
}
