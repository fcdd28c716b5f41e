/*
 * Writes error and info messages to the Android log under one fixed tag, both gated by a static
 * flag that starts true.
 */
package push2;

import android.util.Log;

public class LogUtils2 {
    private static boolean enabled = true;

    public static void logError(String message) {
        if (!enabled) {
            return;
        }
        String tag = "SJLogUtils";
        Log.e(tag, message);
    }

    public static void logInfo(String message) {
        if (!enabled) {
            return;
        }
        String tag = "SJLogUtils";
        Log.i(tag, message);
    }
}
