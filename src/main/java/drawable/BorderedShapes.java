package drawable;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangles with a fill and a border. Radius and border width are in dp.
 */
public class BorderedShapes {

    public static GradientDrawable createBordered(int radiusDp, String fillColor, String strokeColor, int strokeDp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setCornerRadius(radiusDp * density);
        drawable.setStroke(Math.round(strokeDp * density), Color.parseColor(strokeColor));
        return drawable;
    }

    /** The same shape with the radius and border width in pixels. */
    public static GradientDrawable createStrokeShape(int radiusPx, String fillColor, String strokeColor, int strokePx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setCornerRadius(radiusPx);
        drawable.setStroke(strokePx, Color.parseColor(strokeColor));
        return drawable;
    }
}
