package session;

import android.app.Application;

/**
 * Holds the application for the session layer, and whether it runs in debug mode.
 */
public class SessionHelper {
    public static Application application;
    public static boolean debug;

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }
}
