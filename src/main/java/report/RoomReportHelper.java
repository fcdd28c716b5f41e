package report;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports roomlist events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class RoomReportHelper {

    public static void reportDropdown(int tagId, String roomIds) {
        track("reportDropdown", "tagId", tagId, "roomIds", roomIds);
    }

    public static void reportEnter(int tagId, String roomIds) {
        track("reportEnter", "tagId", tagId, "roomIds", roomIds);
    }

    public static void reportPullUp(int tagId, String roomIds) {
        track("reportPullUp", "tagId", tagId, "roomIds", roomIds);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("RoomList." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
