/*
 * Converts dp to pixels and derives layout heights from the screen width, caching display sizes in
 * static fields. getScreenWidth and getScreenHeight each read the default display's metrics once
 * and fill both fields, with 0 meaning "not loaded yet". getScaledHeight and getBottomOffset build
 * on those sizes. cachedValue holds whatever setCachedValue last stored and is 0 until then.
 */
package id;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.util2.AppConfig;

public class ScreenUtils {

    private static int screenHeight;

    /**
     * Used only when scaledHeight is first computed; changing it after that value is cached has no
     * effect.
     */
    public static float density = 0.108333334f;

    private static int screenWidth;

    private static int cachedValue;

    private static int scaledHeight;

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
     * density 2.75 is 27.5 + 0.5 = 28 px.
     */
    public static int dipToPixels(Context mContext, float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return (int)(dp * metrics.density + 0.5F);
    }

    public static int dpToPx(float i) {
        return dipToPixels(AppConfig.getInstance().getContext(), i);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Where the 16:9 video area ends, from the top of the screen: its top margin (getScaledHeight()
     * plus the cached offset) and its height, half of getHeightFor16By9(), as the mixed streams lay
     * it out.
     */
    public static int getBottomOffset() {
        return getScaledHeight() + getCachedValue() + getHeightFor16By9() / 2;
    }

    public static int getCachedValue() {
        return cachedValue;
    }

    /**
     * The multiplication comes before the integer division: width 1080 gives 17280 / 9 = 1920, and
     * width 1000 gives 1777.
     */
    public static int getHeightFor16By9() {
        int width = getScreenWidth();
        return width * 16 / 9;
    }

    public static int getScaledHeight() {
        // 0 doubles as "not computed", so a result that truncates to 0 is recomputed on every
        // call.
        if(scaledHeight == 0){
            scaledHeight = (int) (((float) getScreenWidth()) * 1.0f/720.0f * 1280.0f * ScreenUtils.density);
        }
        return scaledHeight;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            WindowManager windowManager = (WindowManager) AppConfig.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
            screenHeight = displaymetrics.heightPixels;
            screenWidth = displaymetrics.widthPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) AppConfig.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
        }
        return screenWidth;
    }

    public static int getStatusBarHeight() {
        return com.alsania.utils.Utils.getStatusBarHeight();
    }

    public static int getTitleBarHeight() {
        return com.alsania.utils.Utils.getTitleBarHeight();
    }

    public static void setCachedValue(int i) {
        cachedValue = i;
    }
}
