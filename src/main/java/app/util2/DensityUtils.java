/*
 * Turns dp, sp and design-width sizes into pixels and reads the screen's pixel size, all through
 * one metrics lookup that falls back to the application context when a caller passes null. Most
 * public forms only hand on to dp2px, with or without a context, so changing the rounding there
 * changes every one of them.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sjbase.SJBaseApplication;

/**
 * Converts dp, sp and design sizes to pixels, by the display metrics of the given context or of
 * the application.
 */
public class DensityUtils {
    /** Width in dp of the screen the app's designs are drawn for. */
    public static final float DESIGN_WIDTH = 375f;

    /**
     * Each context-less form passes null here and so uses the application's metrics, not those of
     * any one activity.
     */
    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context : SJBaseApplication.getContext()).getResources().getDisplayMetrics();
    }

    /** Rounds to the nearest pixel. */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds a positive size to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dp2px(null, dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dp2px(null, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dip2px(float dpValue) {
        return dp2px(null, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(float dpValue) {
        return dp2px(null, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPxDefault(float dpValue) {
        return dp2px(null, dpValue);
    }

    public static int dp(float dpValue) {
        return dp2px(null, dpValue);
    }

    public static int toPx(float dpValue) {
        return dp2px(null, dpValue);
    }

    public static int toPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPxByContext(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dpToPxByAppContext(float dpValue) {
        return dp2px(null, dpValue);
    }

    /**
     * No rounding, for callers that need fractions of a pixel.
     */
    public static float dpToPxFloat(Context context, float dpValue) {
        return dpValue * metrics(context).density;
    }

    /**
     * This form always uses the application's metrics: 55 px at density 2.75 gives 20.0 + 0.5,
     * cast to 20 dp.
     */
    public static int px2dp(float pxValue) {
        return (int) (pxValue / metrics(null).density + 0.5f);
    }

    /**
     * scaledDensity also carries the user's font size setting, so the same sp value gives more
     * pixels when the system font is enlarged.
     */
    public static int spToPx(Context context, float spValue) {
        return (int) (spValue * metrics(context).scaledDensity + 0.5f);
    }

    /** A size from a design DESIGN_WIDTH dp wide, scaled to the width of this screen. */
    public static int designToPx(Context context, float designValue) {
        // Multiplies before dividing: a design value of 20 on a screen 1080 px wide gives 20 ×
        // 1080 / 375 = 57.6, plus 0.5 cast to 58 px.
        return (int) (designValue * metrics(context).widthPixels / DESIGN_WIDTH + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
