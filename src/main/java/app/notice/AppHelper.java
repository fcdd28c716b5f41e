/*
 * Groups assorted UI helpers: converting dp to pixels with the AppSdk application's density,
 * testing whether an activity or service is alive, and a 400 ms repeat-click guard. The guard
 * keeps its state in the shared static lastClickTime. The last helper builds a notice dialog from
 * library string and color resources.
 */
package app.notice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import java.util.List;

import app.beauty.panel.AppSdk;
import app.beauty.panel.BeautyParams;
import dialog.NoticeDialog;
import dialog.NoticeListener;

public class AppHelper {
    /**
     * Holds the time of the previous isFastRepeat call in milliseconds. Its starting value of 0
     * makes the first call count as not repeated.
     */
    public static long lastClickTime = 0L;

    public static int dpToPx(float dpValue) {
        float scale = AppSdk.getInstance().getApplication().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isActivityAlive(Context ctx) {
        if (ctx == null)
            return false;
        // An activity counts as dead when it is finishing or restricted, or, from API 17 on,
        // destroyed. A service counts as dead when its class is not among the running services.
        // Any other non-null context counts as alive.
        if (ctx instanceof Activity) {
            if (((Activity) ctx).isFinishing() || ((Activity) ctx).isRestricted()) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) ctx).isDestroyed()) {
                    return false;
                }
            }
        } else if (ctx instanceof Service) {
            String serviceName = ctx.getClass().getName();
            if (!isServiceRunning(ctx, serviceName)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isFastRepeat() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastClickTime;
        // The timestamp is updated on every call, even one that is rejected. Taps arriving
        // steadily 300 ms apart therefore keep being rejected after the first.
        lastClickTime = currentTime;
        final int MIN_REPEAT_DELTA = 400;
        return delta < MIN_REPEAT_DELTA;
    }

    public static boolean isServiceRunning(Context ctx, String servicename) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares servicename with the class name of each running service. An empty list returns
        // false.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services.size() <= 0) {
            return false;
        }
        for (int cursor = 0; cursor < services.size(); cursor++) {
            if (services.get(cursor).service.getClassName().equals(servicename)) {
                return true;
            }
        }
        return false;
    }

    public static NoticeDialog createNotice(Context ctx, String title, String msg,
                                            String linkString, int linkColor,
                                            String buttonText, int buttonColor,
                                            NoticeListener listener, boolean cancelable) {
        NoticeDialog dialog = new NoticeDialog(ctx, listener, cancelable);
        dialog.configure(title, msg, "", linkString, linkColor, buttonText, buttonColor);
        return dialog;
    }

    public static void showNotice(Context ctx, NoticeListener listener) {
        String msg = ctx.getResources().getString(com.torvefen.sjbeautylib.R.string.c);
        String linkString = ctx.getResources().getString(com.torvefen.sjbeautylib.R.string.a);
        String buttonText = ctx.getResources().getString(com.torvefen.sjbeautylib.R.string.b);
        // The button color comes from parsing BeautyParams.selectedColor, so that value must be a
        // color string that Color.parseColor accepts. The title is empty and the dialog is
        // cancelable.
        createNotice(ctx, "", msg, linkString, ctx.getResources().getColor(com.torvefen.sjbeautylib.R.color.c), buttonText, Color.parseColor(BeautyParams.selectedColor), listener, true);
    }
}
