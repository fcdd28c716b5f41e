/*
 * Caches the screen size in pixels, read from an Activity's default display, in static fields that
 * stay 0 until updateScreenMetrics runs.
 */
package app.util2;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    public static int widthThreeFifths;  // 屏幕宽度的五分之三
    public static int screenWidth;       // 屏幕宽度
    public static int screenHeight;      // 屏幕高度

    public static void updateScreenMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The division runs first, so a width of 1080 gives 216 times 3, which is 648.
        widthThreeFifths = screenWidth / 5 * 3;
    }
}
