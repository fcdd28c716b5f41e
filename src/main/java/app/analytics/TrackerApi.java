/*
 * Static facade that forwards track, stop and sendLog to the EventTracker singleton, and setUserId
 * to its static field.
 */
package app.analytics;

public class TrackerApi {

    public static void track(AnalyticsEvent event) {
        EventTracker.getInstance().track(event);
    }

    public static void stop() {
        EventTracker.getInstance().stop();
    }

    public static void sendLog(AnalyticsEvent event) {
        EventTracker.getInstance().sendLog(event);
    }

    public static void setUserId(int userId) {
        EventTracker.setUserId(userId);
    }
}
