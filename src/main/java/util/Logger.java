/*
 * Sends info, debug and error messages to Android's log under the one tag Live; the private
 * constructor prevents instances.
 */
package util;

import android.util.Log;

/**
 * Logs the streaming layer's steps.
 */
public final class Logger {
    private static final String TAG = "Live";

    private Logger() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
