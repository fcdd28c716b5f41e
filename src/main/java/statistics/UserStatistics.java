package statistics;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports room events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class UserStatistics {

    public static void onUserClick(int uid, int roomId) {
        track("onUserClick", "uid", uid, "roomId", roomId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Room." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
