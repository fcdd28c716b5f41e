/*
 * Builds GradientDrawable backgrounds from color strings or ints, with dp variants that convert
 * radius and stroke width to pixels before delegating to strokedRoundRect.
 */
package shapes;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.common.ColorUtils;
import app.util2.DensityUtils;

/**
 * Gradient shapes.
 */
public class GradientShapes {

    public static Drawable horizontalGradient(String colorOne, String colorTwo) {
        return gradient(colorOne, colorTwo, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    /**
     * colorOne is drawn at the start of direction and colorTwo at its end, e.g. left and right for
     * LEFT_RIGHT.
     */
    public static Drawable gradient(String colorOne, String colorTwo, GradientDrawable.Orientation direction) {
        int[] colors = new int[2];
        colors[0] = ColorUtils.parseColor(colorOne);
        colors[1] = ColorUtils.parseColor(colorTwo);
        return new GradientDrawable(direction, colors);
    }

    /**
     * Radius and stroke width are given in dp and converted with DensityUtils before use.
     */
    public static Drawable roundRectDp(float cornerRadiusDp, int fillColor, int strokeColor, float strokeWidthDp) {
        return strokedRoundRect(
            DensityUtils.dpToPx(cornerRadiusDp),
            fillColor,
            strokeColor,
            DensityUtils.dpToPx(strokeWidthDp));
    }

    public static Drawable roundRectDpFromColors(float cornerRadiusDp, String fillColor, String strokeColor, float strokeWidthDp) {
        return roundRectDp(
            cornerRadiusDp,
            ColorUtils.parseColor(fillColor),
            ColorUtils.parseColor(strokeColor),
            strokeWidthDp);
    }

    public static Drawable strokedRoundRect(int cornerRadius, int fillColor, int strokeColor, int strokeWidth) {
        int[] colors = new int[2];
        // Both gradient stops share fillColor, so the shape is a solid fill with a rounded outline
        // strokeWidth pixels wide in strokeColor.
        colors[0] = colors[1] = fillColor;
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static Drawable strokedRoundRectFromColors(int cornerRadius, String fillColor, String strokeColor, int strokeWidth) {
        return strokedRoundRect(
            cornerRadius,
            ColorUtils.parseColor(fillColor),
            ColorUtils.parseColor(strokeColor),
            strokeWidth);
    }

}
