/*
 * ImageSpan that draws its drawable vertically centred on the text's midline without changing the
 * line's metrics.
 */
package chat.badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    private Paint.FontMetricsInt fontMetrics;
    private int cachedHeight = 0;

    private boolean sizeMeasured = false;

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    private Drawable getImageDrawable() {
        return getDrawable();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getImageDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midline is baseline + (ascent + descent)/2, and the image is lifted by half its
        // bottom bound. For example, with y=100, ascent −28 and descent 8, the midline is 90, so a
        // 20px-tall image starts at 80.
        int t = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, t);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // The passed metrics are only read and kept, never changed, so a tall image does not
        // enlarge the line. The width returned is the drawable's right bound.
        if (fm != null) {
            fontMetrics = fm;
            cachedHeight = fontMetrics.descent - fontMetrics.ascent;
        }

        return getImageDrawable().getBounds().right;
    }

    private static final char[] ELLIPSIS = new char[]{'…'};
    private static final char[] TWO_DOT_LEADER = new char[]{'‥'};
}
