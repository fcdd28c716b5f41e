/*
 * Sets up an immersive status bar for the account-switch screens: it makes the bar transparent
 * with content drawn under it, pads a chosen view by the bar's height, and colours a bar view
 * while switching the icons' contrast.
 */
package com.alsania.accountswitch.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 切换账号页面的沉浸式状态栏：透明状态栏、浅色模式和状态栏高度
 */
public class SJAccountStatusBarUtil {

    public static boolean hasImmersiveStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Looks up the system status_bar_height dimension by name and returns 0 when the resource is
     * absent, so callers then add no padding.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Content is laid out under a transparent status bar; the page's own SJAccountStatusBar view
     * takes the bar's height.
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        // Before Lollipop the window cannot colour its status bar, so nothing changes.
        if (!hasImmersiveStatusBar()) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be cleared for the transparent colour set below to show; the
        // layout flags let content extend under the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            // The bar's height is added to the existing top padding, so calling this twice on the
            // same view pads it twice.
            needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + getStatusBarHeight(),
                    needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
        }
    }

    /**
     * Colours the status bar view and switches the bar's icons to dark when lightMode is set.
     */
    public static void setLightMode(Activity activity, View statusBar, int colorRes, boolean lightMode) {
        if (statusBar != null) {
            statusBar.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
        // The light-status-bar flag exists from Marshmallow on; only that bit is set or cleared,
        // and all other visibility flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
