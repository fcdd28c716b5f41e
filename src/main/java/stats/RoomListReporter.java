package stats;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports roomlist events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class RoomListReporter {

    public static void reportDropdownRefresh(int tagId, String roomIds) {
        track("reportDropdownRefresh", "tagId", tagId, "roomIds", roomIds);
    }

    public static void reportEnterRefresh(int tagId, String roomIds) {
        track("reportEnterRefresh", "tagId", tagId, "roomIds", roomIds);
    }

    public static void reportPullUpLoading(int tagId, String roomIds) {
        track("reportPullUpLoading", "tagId", tagId, "roomIds", roomIds);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("RoomList." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
