package stats;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports room events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class UserCardStats {

    public static void recordOpen(int uid, int roomId) {
        track("recordOpen", "uid", uid, "roomId", roomId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Room." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
