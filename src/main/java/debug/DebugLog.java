package debug;

import android.util.Log;

/**
 * Debug messages of the app, in the log under one tag.
 */
public class DebugLog {
    public static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void print(String message) {
        log(message);
    }
}
