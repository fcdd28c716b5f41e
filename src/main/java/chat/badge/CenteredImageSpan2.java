/*
 * An ImageSpan that centres its drawable on the middle of the font's ascent–descent band instead
 * of on the baseline; getSize stretches the line metrics around that centre and draw translates
 * the canvas to the same point.
 */
package chat.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan2 extends ImageSpan {
    public CenteredImageSpan2(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public CenteredImageSpan2(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
            int start, int end, float x,
            int top, int y, int bottom, Paint paint) {

        Drawable drawable = getDrawable();
        // save and restore keep the translation from carrying over into later drawing.
        canvas.save();

        // center the drawable vertically on the text line
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // For descent 5, ascent −20 and a 30 px drawable, transY = y + 5 − 12 − 15 = y − 22.
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 -
                (drawable.getBounds().bottom - drawable.getBounds().top) / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
            int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // When fm is given, ascent and descent become half the drawable height either side of the
        // font centre, so a taller drawable makes the line taller; the advance is the bounds'
        // right edge.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }
}
