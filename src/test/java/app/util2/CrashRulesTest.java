package app.util2;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import start.AppStart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The crash handler that ShowSelfApp installs skips only the known harmless crashes: the Tencent
 * stat event's NPE, the Tencent AssistActivity's IllegalStateException and, on vivo phones only,
 * the floating text toolbar's BadTokenException; any other crash is not skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRulesTest {

    @Test
    public void tencentCrashesAreSkippedByTheirTypeAndFrame() throws Exception {
        AppStart.signIn("13807000003");
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();

        assertTrue(handler.isIgnorableCrash(thrown(new NullPointerException(), "com.tencent.stat.event.Event", "encode")));
        assertTrue(handler.isIgnorableCrash(thrown(new IllegalStateException(), "com.tencent.connect.common.AssistActivity", "onCreate")));
        // the frame alone is not enough: each matcher wants its own exception type and method
        assertFalse(handler.isIgnorableCrash(thrown(new IllegalStateException(), "com.tencent.stat.event.Event", "encode")));
        assertFalse(handler.isIgnorableCrash(thrown(new NullPointerException(), "com.tencent.connect.common.AssistActivity", "onCreate")));
        assertFalse(handler.isIgnorableCrash(thrown(new NullPointerException(), "com.tencent.stat.event.Event", "decode")));
        // a crash wrapping the Tencent one is not looked into
        assertFalse(handler.isIgnorableCrash(new RuntimeException(thrown(new NullPointerException(), "com.tencent.stat.event.Event", "encode"))));
        assertFalse(handler.isIgnorableCrash(new RuntimeException("plain")));
        AppStart.settle();
    }

    @Test
    public void toolbarCrashIsSkippedOnlyOnVivo() throws Exception {
        AppStart.signIn("13807000004");
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        Throwable older = thrown(new WindowManager.BadTokenException(), "com.android.internal.widget.FloatingToolbar", "show");
        Throwable newer = thrown(new WindowManager.BadTokenException(), "com.android.internal.widget.floatingtoolbar.FloatingToolbar", "show");

        assertFalse(handler.isIgnorableCrash(older));
        ShadowBuild.setManufacturer("vivo");
        assertTrue(handler.isIgnorableCrash(older));
        assertTrue(handler.isIgnorableCrash(newer));
        assertFalse(handler.isIgnorableCrash(thrown(new WindowManager.BadTokenException(), "com.android.internal.widget.FloatingToolbar", "dismiss")));
        assertFalse(handler.isIgnorableCrash(thrown(new IllegalStateException(), "com.android.internal.widget.FloatingToolbar", "show")));
        AppStart.settle();
    }

    /** The exception as thrown from a frame of that class and method. */
    private static Throwable thrown(Throwable t, String className, String method) {
        t.setStackTrace(new StackTraceElement[]{new StackTraceElement("android.os.Handler", "dispatchMessage", "Handler.java", 1),
                new StackTraceElement(className, method, "Source.java", 10)});
        return t;
    }
}
