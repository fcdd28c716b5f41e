/*
 * Holds at most one process-wide screen wake lock, taken and dropped through setWakeLock so the
 * screen stays bright while the app streams.
 */
package power;

import android.content.Context;
import android.os.PowerManager;

import com.blankj.utilcode.util.Utils;

/**
 * Keeps the screen on while the app streams.
 */
public final class WakeLockUtils {
    private static PowerManager.WakeLock wakeLock;

    private WakeLockUtils() {
    }

    /**
     * Calls that repeat the current state do nothing, so locks never stack; synchronized stops two
     * threads from creating two.
     */
    public static synchronized void setWakeLock(boolean on) {
        if (on && wakeLock == null) {
            PowerManager pm = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "app:live");
            wakeLock.acquire();
        } else if (!on && wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
