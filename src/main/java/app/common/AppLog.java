package app.common;

import android.util.Log;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Simple logging helper with gated log levels.
 */
public class AppLog {

    // ── Log level gates ────────────────────────────────────────────────────

    /** Debug log gate. */
    public static boolean debugLogEnabled;

    /** Error log gate. */
    public static boolean errorLogEnabled;

    /** File logging gate. */
    public static boolean fileLogEnabled;

    // ── Info / Verbose / Warning ───────────────────────────────────────────

    public static void logInfo(String tag) {
        // No-op.
    }

    public static void logVerbose(String tag, String message) {
        // No-op.
    }

    public static void logWarning(String tag, String message, Throwable throwable) {
        // No-op.
    }

    // ── Debug / Error ──────────────────────────────────────────────────────

    /** Log a debug message (respects {@link #debugLogEnabled}). */
    public static void logDebug(String tag, String message) {
        if (debugLogEnabled && message != null) {
            Log.d(tag, message);
        }
    }

    /** Log an error message (respects {@link #errorLogEnabled}). */
    public static void logError(String tag, String message) {
        if (errorLogEnabled && message != null) {
            Log.e(tag, message);
        }
    }

    // ── File Logging ───────────────────────────────────────────────────────

    /** Write a message to the shared ShowSelf.log file (respects {@link #fileLogEnabled}). */
    public static void logToFile(String message) {
        appendToFile(null, message);
    }

    /**
     * Write a message to the shared ShowSelf.log file, optionally also
     * passing it to {@link #logVerbose} with the given tag.
     */
    public static void appendToFile(String tag, String message) {
        if (fileLogEnabled && message != null) {
            if (tag != null) logVerbose(tag, message);
            FileWriter writer = null;
            try {
                File log = new File(Utils.getExternalPicturesPath() + "/ShowSelf.log");
                if (!log.exists()) {
                    log.createNewFile();
                } else if (log.length() > 10240) {
                    log.delete();
                    log.createNewFile();
                }
                writer = new FileWriter(log, true);
                writer.write(TimeUtils.currentDateTimeString() + " : " + message + "\r\n");
            } catch (Exception e) {
                logVerbose("", "书写日志发生错误：" + e.toString());
            } finally {
                if (writer != null) {
                    try { writer.close(); } catch (IOException ignored) { }
                }
            }
        }
    }
}
