package app.common;

import android.graphics.Color;

/** Colour helpers for the shape and title-bar code. */
public class ColorUtils {

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /** The colour that lies ratio of the way from "from" (0) to "to" (1), alpha included. */
    public static int blendColors(int from, int to, float ratio) {
        return androidx.core.graphics.ColorUtils.blendARGB(from, to, ratio);
    }
}
