package log;

import android.util.Log;

/**
 * The stream layer's log: print(tag, message).
 */
public class LogUtil {
    public static final LogUtil logger = new LogUtil();

    public void print(String tag, String message) {
        Log.d(tag, message);
    }
}
