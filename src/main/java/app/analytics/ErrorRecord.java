/*
 * Holds one error entry's code, tag, stack trace and message. ErrorLogManager.formatRecord reads
 * these, together with a timestamp, to build a log line.
 */
package app.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ErrorRecord {
    public int errorCode;
    public String tag;
    public String stackTrace;
    public String message;

    /**
     * Returns the time at the moment this is called, not when the error happened; the record
     * stores no time of its own. The format is yyyy-MM-dd HH:mm:ss in a fixed GMT+08:00 zone.
     */
    public String getFormattedTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(date);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTag() {
        return tag;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
