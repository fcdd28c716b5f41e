/*
 * Static logging front end over android.util.Log, with one public on/off flag per level plus trace
 * and file output. Every flag starts false, so nothing is logged until code sets one. Most level
 * methods drop null messages, info takes its tag from the stack through callerName, and
 * appendToLogFile appends timestamped lines to a small file in the app directory.
 */
package app.util2;

import android.util.Log;

import com.alsania.utils.Utils;

import app.common.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {
    /**
     * Each flag gates only its own methods; errorWithThrowable and warnWithThrowable skip the
     * null-message check the others make.
     */
    public static boolean debugEnabled;
    public static boolean errorEnabled;
    public static boolean infoEnabled;
    public static boolean warnEnabled;
    public static boolean traceEnabled;
    public static boolean fileLogEnabled;

    static public void debug(String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        Log.d(tag, msg);
    }

    static public void d(String tag, String msg) {
        debug(tag, msg);
    }

    static public void debugWithThrowable(String tag, String msg, Throwable tr) {
        if (!debugEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        Log.d(tag, msg, tr);
    }

    static public void error(String tag, String msg) {
        if (!errorEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        Log.e(tag, msg);
    }

    static public void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (!errorEnabled) {
            return;
        }
        Log.e(tag, msg, tr);
    }

    static public String callerName() {
        if (!traceEnabled) {
            return "";
        }
        StackTraceElement[] elements = Thread.currentThread()
                .getStackTrace();
        // Depth 4 is fixed, so calling through another wrapper reports a different frame. The
        // result joins class and method name with no separator; it is empty when tracing is off
        // and null when the stack is shorter.
        int i_callee = 4;
        if (elements.length > i_callee) {
            StackTraceElement caller = elements[i_callee];
            return caller.getClassName() + caller.getMethodName();
        }
        return null;
    }

    static public void info(String msg) {
        if (!infoEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        String name = callerName();
        Log.i(name, msg);
    }

    static public void infoWithTag(String tag, String msg) {
        if (!infoEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        Log.i(tag, msg);
    }

    static public void warn(String tag, String msg) {
        if (!warnEnabled) {
            return;
        }
        if (msg == null) {
            return;
        }
        Log.w(tag, msg);
    }

    static public void warnWithThrowable(String tag, String msg, Throwable tr) {
        if (!warnEnabled) {
            return;
        }
        Log.w(tag, msg, tr);
    }

    static public void logToFile(String text) {
        appendToLogFile(null, text);
    }

    static public void appendToLogFile(String tag, String text) {
        if (!fileLogEnabled) {
            return;
        }
        if (text == null) {
            return;
        }
        // With a tag the text also goes to logcat, but only when infoEnabled is set too.
        if (tag != null) {
            Logger.infoWithTag(tag, text);
        }
        FileWriter writer = null;
        File file = null;
        try {
            file = new File(Utils.getAppDir() + "/"
                    + "ShowSelf" + ".log");
            if (!file.exists()) {
                file.createNewFile();
            } else if (file.length() > 10 * 1024) {
                file.delete();
                file.createNewFile();
            }
            writer = new FileWriter(file, true);
            writer.write(TimeUtils.now() + " : " + text + "\r\n");
        } catch (Exception e) {
            // Write errors are reported through infoWithTag with an empty tag and never rethrown.
            Logger.infoWithTag("", "书写日志发生错误：" + e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();

                } catch (IOException e) {
                }
            }
        }
    }
}
