/*
 * Static entry points forwarding to the EventTracker singleton for buffered logging, direct
 * single-event upload, final flush, and setting the user id.
 */
package analytics;

public class TrackerFacade {

    public static void logEvent(AnalyticsEvent event) {
        EventTracker.getInstance().enqueueEvent(event);
    }

    public static void flush(){
        EventTracker.getInstance().stopAndFlush();
    }

    public static void logEventDirect(AnalyticsEvent event) {
        EventTracker.getInstance().uploadEvent(event);
    }

    public static void setUserId(int uid){
        EventTracker.setUserId(uid);
    }
}
