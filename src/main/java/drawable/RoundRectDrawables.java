/*
 * Makes solid rounded rectangles from an int colour or a colour string. Every method ends in the
 * int version of create.
 */
package drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Solid rounded-rectangle backgrounds. Radii are in pixels; colours are ints or "#AARRGGBB" strings.
 */
public class RoundRectDrawables {

    public static GradientDrawable create(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    public static GradientDrawable create(String color, float radius) {
        return create(Color.parseColor(color), radius);
    }

    /**
     * These are the same as create, under another name.
     */
    public static GradientDrawable createRoundRect(int color, float radius) {
        return create(color, radius);
    }

    public static GradientDrawable createRoundRect(String color, float radius) {
        return create(Color.parseColor(color), radius);
    }
}
