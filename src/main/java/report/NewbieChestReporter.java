package report;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports newbiechest events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class NewbieChestReporter {

    public static void reportClose(Object chest, int roomId) {
        track("reportClose", "chest", chest, "roomId", roomId);
    }

    public static void reportOpen(Object chest, int roomId) {
        track("reportOpen", "chest", chest, "roomId", roomId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("NewbieChest." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
