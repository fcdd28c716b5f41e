package util;

import android.util.Log;

/**
 * Logs the PK stream's state changes.
 */
public final class WakeLockUtils {
    private WakeLockUtils() {
    }

    public static void log(String msg) {
        Log.d("PkStream", msg);
    }
}
