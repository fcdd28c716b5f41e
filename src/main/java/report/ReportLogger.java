/*
 * Keeps one process-wide debug flag, set through the single instance from getInstance.
 */
package report;

/**
 * The report layer's log switch.
 */
public class ReportLogger {
    private static final ReportLogger INSTANCE = new ReportLogger();
    private boolean debug;

    public static ReportLogger getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
