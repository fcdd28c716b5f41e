/*
 * Parses a colour string to an int through Color.parseColor.
 */
package util;

import android.graphics.Color;

public class ColorHelper {

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
