/*
 * An ImageSpan that draws its drawable centred on the text's vertical middle and reserves as much
 * width as the drawable's bounds.right.
 */
package richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EllipsisDrawableSpan extends ImageSpan {
    public static final char[] ELLIPSIS = {(char) 8230};
    public static final char[] TWO_DOT_LEADER = {(char) 8229};
    public Paint.FontMetricsInt fontMetrics;
    public boolean visible;
    public int measuredHeight;

    public EllipsisDrawableSpan(Drawable b) {
        super(b);
        this.visible = false;
        this.measuredHeight = 0;
    }

    public final Drawable currentDrawable() {
        return getDrawable();
    }

    public void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        Drawable b = currentDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Shifts the drawable so its midpoint (bounds.bottom / 2) sits at baseline + (ascent +
        // descent) / 2; with baseline 50, ascent -30, descent 8 and bottom 20 that is 50 - 11 - 10
        // = 29.
        canvas.translate(f, (float) ((i4 + ((fontMetricsInt.descent + fontMetricsInt.ascent) / 2)) - (b.getBounds().bottom / 2)));
        b.draw(canvas);
        canvas.restore();
    }

    public int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        if (fontMetricsInt != null) {
            this.fontMetrics = fontMetricsInt;
            // Records the line metrics but leaves fontMetricsInt unchanged, so the line height
            // follows the text, not the image.
            this.measuredHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
        }
        return currentDrawable().getBounds().right;
    }
}
