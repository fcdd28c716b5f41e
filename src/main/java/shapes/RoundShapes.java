/*
 * Builds PaintDrawable rounded rectangles filled with one color, taking the radius in pixels or,
 * in paintRoundRectDp, in dp converted to pixels.
 */
package shapes;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import app.common.ColorUtils;
import app.util2.DensityUtils;

/**
 * Round shapes.
 */
public class RoundShapes {

    /**
     * The same radius applies to all four corners.
     */
    public static Drawable paintRoundRect(int color, int cornerRadius) {
        PaintDrawable back = new PaintDrawable(color);
        back.setCornerRadius(cornerRadius);
        return back;
    }

    public static Drawable paintRoundRectDp(String hexColor, float cornerRadiusDp) {
        return paintRoundRect(ColorUtils.parseColor(hexColor), DensityUtils.dpToPx(cornerRadiusDp));
    }

    public static Drawable paintRoundRectFromColor(String color, int cornerRadius) {
        return paintRoundRect(ColorUtils.parseColor(color), cornerRadius);
    }

}
