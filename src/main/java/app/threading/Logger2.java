package app.threading;

import app.common.AppLog;

/** The app log's switch: turns AppLog's debug and error output on or off together. */
public class Logger2 {
    public static void setEnabled(boolean enabled) {
        AppLog.debugLogEnabled = enabled;
        AppLog.errorLogEnabled = enabled;
    }
}
