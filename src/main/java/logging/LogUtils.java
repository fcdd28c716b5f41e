package logging;

/** One-line logging of the effect processor, through AppLogger (dropped while logging is off). */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        AppLogger.INSTANCE.info(TAG, msg);
    }
}
