package start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The app's crash handler under Robolectric: it becomes the default handler as in the app, but
 * its nested main loop (Looper.loop() run inside a main-thread message) is not started, because
 * on Robolectric's paused main looper that loop would never hand the thread back to the test.
 */
@Implements(className = "app.util2.CrashHandler", isInAndroidSdk = false)
public class ShadowCrashHandler {
    @RealObject
    private Thread.UncaughtExceptionHandler crashHandler;

    @Implementation
    protected void install() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * One JVM runs every test: a thread that an earlier test left behind and that fails once its
     * sandbox is gone is reported here instead of ending the JVM for the tests that follow.
     */
    @Implementation
    protected void uncaughtException(Thread thread, Throwable e) {
        System.err.println("uncaught in " + thread.getName());
        e.printStackTrace();
    }
}
