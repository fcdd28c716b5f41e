/*
 * Keeps the app alive through a fixed set of recognised exceptions and terminates it on all
 * others. install queues runLooper on the main thread, where Looper.loop is re-entered inside a
 * catch, and registers this object as the default uncaught-exception handler. A throwable escaping
 * the main loop is logged, then swallowed if isIgnorableCrash matches its stack trace, or else
 * passed to the default handler, which after install is this object. uncaughtException can append
 * the stack trace to a log file and then kills the process.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;

import com.alsania.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;

    public static CrashHandler getInstance(Context context) {
        // The first call stores a new object in instance, and later calls return it.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Runs as a posted message on the main thread, where Looper.loop blocks while dispatching
     * messages, so the while loop only repeats after an exception escapes a message. Ignorable
     * throwables resume the loop; any other goes to the default handler, which after install is
     * uncaughtException and ends the process.
     */
    private void runLooper() {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                Logger.error("CrashHandler", Log.getStackTraceString(e));
                // Try recover from known exceptions
                if (isIgnorableCrash(e)) {
                    continue;
                }
                Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(Thread.currentThread(), e);
                }
            }
        }
    }

    public void install() {
        // The posted runnable only runs once the main looper dispatches it, by which time the
        // default handler set on the next line is in place, so the fallback in runLooper reaches
        // this object.
        new Handler(Looper.getMainLooper()).post(() -> runLooper());
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * True only for a NullPointerException whose stack contains a frame matching both the Event
     * class name and the encode method checked below; null or other types yield false.
     */
    public final boolean isTencentEventNpe(Throwable throwable) {
        boolean result = false;
        if (throwable != null && throwable instanceof NullPointerException) {
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement item : elements) {
                if (!item.getClassName().equals("com.tencent.stat.event.Event") ||
                        !item.getMethodName().equals("encode")) {
                    continue;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same frame scan as isTencentEventNpe, for an IllegalStateException with an
     * AssistActivity.onCreate frame in its stack.
     */
    public final boolean isTencentAssistIllegalState(Throwable throwable) {
        boolean result = false;
        if (throwable != null && throwable instanceof IllegalStateException) {
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement item : elements) {
                if (!item.getClassName().equals("com.tencent.connect.common.AssistActivity") ||
                        !item.getMethodName().equals("onCreate")) {
                    continue;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Matches only on devices whose manufacturer equals the checked string ignoring case, for a
     * BadTokenException. A frame is skipped unless its class is FloatingToolbar under either of
     * the two internal package paths and its method is show.
     */
    public final boolean isVivoBadTokenToolbar(Throwable throwable) {
        boolean result = false;
        if (com.blankj.utilcode.util.DeviceUtils.getManufacturer().equalsIgnoreCase("vivo") && throwable != null && throwable instanceof
                WindowManager.BadTokenException) {
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement item : elements) {
                if ((!item.getClassName().equals("com.android.internal.widget.FloatingToolbar")) && (!item.getClassName().equals
                        ("com.android.internal.widget.floatingtoolbar.FloatingToolbar")) || !item.getMethodName().equals("show")) {
                    continue;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Any one of the three stack-trace checks matching makes runLooper resume the loop instead of
     * handing the throwable on.
     */
    public final boolean isIgnorableCrash(Throwable throwable) {
        // Recover from known exceptions
        return isVivoBadTokenToolbar(throwable) ||
                isTencentEventNpe(throwable) || isTencentAssistIllegalState(throwable);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // File logging happens only when Logger.debugEnabled is set; the process is killed either
        // way. Each entry is the stack trace followed by a separator line with the
        // minute-resolution time and a blank line.
        try {
            if (Logger.debugEnabled) {

                Logger.error("CrashHandler", Log.getStackTraceString(e));

                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(os);
                e.printStackTrace(pw);
                pw.close();
                StringBuilder sb = new StringBuilder(os.toString());

                FileWriter fw = null;
                try {
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    sb.append("===========================" + dateFormat.format(date)
                            + "============================")
                            .append("\n\n");

                    File file = new File(Utils.getStorageDir(),
                            "errorlog.txt");
                    // Append mode keeps entries from earlier crashes; a write failure is printed
                    // and control still falls through to killing the process.
                    fw = new FileWriter(file, true);
                    fw.write(sb.toString());
                    fw.flush();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                os.close();
            }

            // The process is terminated after logging, so nothing continues running in this app
            // after a non-ignorable crash.
            Process.killProcess(Process.myPid());
            System.exit(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
