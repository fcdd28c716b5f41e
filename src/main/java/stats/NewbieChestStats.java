package stats;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports newbiechest events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class NewbieChestStats {

    public static void reportShowChests(Object chest, int roomId) {
        track("reportShowChests", "chest", chest, "roomId", roomId);
    }

    public static void reportShowInfo(Object chest, int roomId) {
        track("reportShowInfo", "chest", chest, "roomId", roomId);
    }

    public static void reportOpenChest(Object chest, int roomId) {
        track("reportOpenChest", "chest", chest, "roomId", roomId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("NewbieChest." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
