/*
 * Holds one error report: whether it was fatal, its tag, message and stack trace, a level and an
 * attempt count. level and attempts have setters but no getters, so they can only be read through
 * the public fields.
 */
package app.analytics;

public class UploadInfo {
    public boolean fatal;
    public String tag;
    public String message;
    public String stackTrace;
    public int level;
    public int attempts;


    public String getStackTrace() {
        return stackTrace;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }


    public boolean isFatal() {
        return fatal;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFatal(boolean fatal) {
        this.fatal = fatal;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
