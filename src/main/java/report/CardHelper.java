package report;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports roomlist events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class CardHelper {

    public static void reportDropdownRefresh(int roomId, String data) {
        track("reportDropdownRefresh", "roomId", roomId, "data", data);
    }

    public static void reportEnterRefresh(int roomId, String data) {
        track("reportEnterRefresh", "roomId", roomId, "data", data);
    }

    public static void reportPullUpLoading(int roomId, String data) {
        track("reportPullUpLoading", "roomId", roomId, "data", data);
    }

    public static void reportNoticePage(int roomId) {
        track("reportNoticePage", "roomId", roomId);
    }

    public static void reportPackPage(int roomId) {
        track("reportPackPage", "roomId", roomId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("RoomList." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
