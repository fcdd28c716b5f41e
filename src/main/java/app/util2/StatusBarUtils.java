/*
 * Sets the status bar's colour and icon mode for a screen, and reads the status bar, navigation
 * bar and screen sizes from the application's resources. Many public methods are only other names
 * that route to a few workers. setLightMode(Window, boolean) writes the decor view's system UI
 * flags. setStatusBarColor(Window, ...) darkens a colour by a black overlay. The View-taking forms
 * call StatusBarUtil to make the bar transparent, or to colour the screen's own status bar view.
 * Where a method both applies StatusBarUtil's flags and changes the icons, the flags go first and
 * the icon mode second.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sjbase.SJBaseApplication;

import statusbar.StatusBarUtil;

/**
 * Status bar colours and icon modes for a screen, and the bar and screen sizes. The
 * (activity, statusBarView, colorRes, showFailed) forms colour the screen's own status bar view
 * and choose dark (light mode) or white icons, as StatusBarUtil does.
 */
public class StatusBarUtils {

    /**
     * The no-argument forms below all use this context, so they report app-wide resources rather
     * than any one window's.
     */
    private static Context app() {
        return SJBaseApplication.getContext();
    }

    public static int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(app());
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    public static int getHeight() {
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        // Looks the platform's navigation_bar_height dimension up by name. getIdentifier gives 0
        // when it is absent, and then the height is 0. The result is the dimension's value;
        // nothing here checks whether the bar is on screen.
        int id = app().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? app().getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavBarHeight() {
        return getNavigationBarHeight();
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static boolean isImmersiveSupported() {
        return StatusBarUtil.isSupported();
    }

    /**
     * The activity is not consulted; dark status bar icons (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) exist
     * from API 23.
     */
    public static boolean isLightModeSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Window.setStatusBarColor exists from API 21, the same check setStatusBarColor(Window, ...)
     * makes before colouring.
     */
    public static boolean canSetColor(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Compares only the night bits of uiMode, so a configuration whose night mode is undefined
     * counts as not night.
     */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode(Context context) {
        return isNightMode(context);
    }

    /** Dark icons on a light bar (light) or white icons (not light); content is laid out under the bar. */
    public static void setLightMode(Activity activity, boolean light) {
        setLightMode(activity.getWindow(), light);
    }

    /**
     * LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the bar, and the light flag is
     * added only on API 23 and up. The whole visibility value is replaced, not added to, so any
     * other system UI flag set on the decor view before is cleared. The return is true only when
     * the light flag was really applied.
     */
    private static boolean setLightMode(Window window, boolean light) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        return light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setDarkMode(Activity activity) {
        setLightMode(activity, false);
    }

    /** Returns whether dark icons could be set. */
    public static boolean setLightStatusBarMode(Activity activity, Window window) {
        // Always asks for dark icons. It returns false below API 23, where only the layout flags
        // are written.
        return setLightMode(window, true);
    }

    /**
     * True only while the decor view holds the light flag, which setLightMode sets on API 23 and
     * up; the activity is not used.
     */
    public static boolean isLightStatusBar(Activity activity, Window window) {
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /** The colour with alpha (0 to 255) of black laid over it, as the bar shows it. */
    public static int blend(int color, int alpha) {
        // a is the share of each channel left after the black overlay: alpha 0 keeps the colour
        // and 255 gives black. For example, red 200 with alpha 51 gives a = 0.8, and 200 × 0.8 +
        // 0.5 = 160.5 cast to 160. The result is always fully opaque.
        float a = 1 - alpha / 255f;
        return Color.argb(255, (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5));
    }

    public static void setStatusBarColor(Window window, Activity activity, int color, int alpha) {
        // Below API 21 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(blend(color, alpha));
        }
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setStatusBarColor(activity.getWindow(), activity, color, alpha);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Alpha 0 leaves the colour unblended.
        setStatusBarColor(activity, color, 0);
    }

    public static void setColor(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, color, alpha);
    }

    public static void setStatusBar(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, color, alpha);
    }

    /** Colours the bar and moves topView (if any) below it. */
    public static void setStatusBarColor(Activity activity, int color, View topView) {
        // The colour is written after StatusBarUtil's call, with alpha 0, so the bar shows it as
        // given.
        StatusBarUtil.setTransparentStatusBar(activity, topView);
        setStatusBarColor(activity, color, 0);
    }

    public static void setColor(Activity activity, int color, View topView) {
        setStatusBarColor(activity, color, topView);
    }

    public static void setStatusBar(Activity activity, int color, View topView) {
        setStatusBarColor(activity, color, topView);
    }

    /** A transparent bar with content under it; topView (if any) is moved below the bar. */
    public static void setTranslucent(Activity activity, View topView) {
        StatusBarUtil.setTransparentStatusBar(activity, topView);
    }

    public static void setTransparent(Activity activity, View topView) {
        setTranslucent(activity, topView);
    }

    public static void setStatusBar(Activity activity, View topView) {
        setTranslucent(activity, topView);
    }

    public static void applyStatusBar(Activity activity, View topView) {
        setTranslucent(activity, topView);
    }

    public static void fitStatusBar(Activity activity, View topView) {
        setTranslucent(activity, topView);
    }

    /**
     * Dark icons are applied after the bar is made transparent, and setLightMode replaces the
     * decor view's system UI flags as it does so.
     */
    public static void setStatusBarMode(Activity activity, View topView) {
        setTranslucent(activity, topView);
        setLightMode(activity, true);
    }

    public static void setStatusBarStyle(Activity activity) {
        setStatusBarStyle(activity, true);
    }

    public static void setStatusBarStyle(Activity activity, boolean light) {
        // Any decor view flags that setStatusBarFlags leaves are then replaced by the ones
        // setLightMode writes.
        StatusBarUtil.setStatusBarFlags(activity);
        setLightMode(activity, light);
    }

    public static void refreshStatusBar(Activity activity) {
        setStatusBarStyle(activity, true);
    }

    public static void setImmersive(Activity activity, boolean light) {
        setStatusBarStyle(activity, light);
    }

    /**
     * Dark icons on the screen's status bar view coloured colorRes; where dark icons can't be set
     * and showFailed is true, the view shows the fallback colour instead.
     */
    public static void setStatusBarColor(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        // A null activity or view returns quietly instead of throwing.
        if (activity == null || statusBar == null) {
            return;
        }
        StatusBarUtil.setStatusBarFlags(activity);
        // colorRes and showFailed are handed on unchanged; StatusBarUtil picks the colour the view
        // shows.
        StatusBarUtil.setStatusBarColor2(activity, statusBar, colorRes, showFailed);
    }

    public static void setStatusBar(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        setStatusBarColor(activity, statusBar, colorRes, showFailed);
    }

    public static void applyStatusBar(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        setStatusBarColor(activity, statusBar, colorRes, showFailed);
    }

    public static void applyStatusBarColor(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        setStatusBarColor(activity, statusBar, colorRes, showFailed);
    }

    public static void setStatusBarTint(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        setStatusBarColor(activity, statusBar, colorRes, showFailed);
    }

    public static void setSolidStyle(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        setStatusBarColor(activity, statusBar, colorRes, showFailed);
    }

    public static void applyLightStatusBar(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        setStatusBarColor(activity, statusBar, colorRes, showFailed);
    }

    /** White icons over a transparent status bar view, as once the header has scrolled under it. */
    public static void setTransparentStyle(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        // A null activity or view returns without any change.
        if (activity == null || statusBar == null) {
            return;
        }
        StatusBarUtil.setStatusBarFlags(activity);
        // No light flag is set here, so the icons stay as setStatusBarFlags leaves them over the
        // now transparent view.
        statusBar.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void applyScrolledStatusBar(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        setTransparentStyle(activity, statusBar, colorRes, showFailed);
    }

    /** White icons on the status bar view coloured colorRes. */
    public static void applyDarkStatusBar(Activity activity, View statusBar, int colorRes, boolean showFailed) {
        if (activity == null || statusBar == null) {
            return;
        }
        StatusBarUtil.setStatusBarFlags(activity);
        // colorRes must be a colour resource id; Resources.getColor throws
        // Resources.NotFoundException for any other id.
        statusBar.setBackgroundColor(activity.getResources().getColor(colorRes));
    }
}
