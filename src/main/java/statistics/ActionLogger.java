/*
 * Each public method forwards a fixed name and its own key/value pairs to track, which prefixes
 * the name with "Share." and sends one event; there is no shared state and no call order.
 */
package statistics;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports share events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class ActionLogger {

    public static void logShareStart(int type, int roomId) {
        track("logShareStart", "type", type, "roomId", roomId);
    }

    public static void logShareSuccess(int type, int roomId) {
        track("logShareSuccess", "type", type, "roomId", roomId);
    }

    public static void logShareCancel(int type, int roomId) {
        track("logShareCancel", "type", type, "roomId", roomId);
    }

    public static void logShareError(int type, int roomId) {
        track("logShareError", "type", type, "roomId", roomId);
    }

    public static void logAction(int roomId) {
        track("logAction", "roomId", roomId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Share." + name);
        // Arguments are read as key/value pairs: ("type", 2, "roomId", 7) gives type=2 and
        // roomId=7; an odd trailing element is skipped, and a key that is not a String would throw
        // here.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
