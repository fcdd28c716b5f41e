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

    /**
     * A left-to-right gradient between two colours, as the PK bars fill their sides. A colour that
     * does not parse (the callers' colours are empty in these files) shows as a grey placeholder.
     */
    public static GradientDrawable create(String startColor, String endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{parseOrGrey(startColor), parseOrGrey(endColor)});
    }

    private static int parseOrGrey(String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return Color.GRAY;
        }
    }
}
