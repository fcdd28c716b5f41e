package appcontext;

import android.util.Log;

/**
 * Keeps the app-wide records of the diagnosis library: each record goes to the log under its tag.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void record(String tag, String message) {
        Log.i(tag, message);
    }
}
