package stats;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports audience events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class StatsReporter {

    public static void reportDialogOpen(int userId, int roomId, int tab) {
        track("reportDialogOpen", "userId", userId, "roomId", roomId, "tab", tab);
    }

    public static void reportTabSelect(int userId, int roomId, int fromTab, int toTab) {
        track("reportTabSelect", "userId", userId, "roomId", roomId, "fromTab", fromTab, "toTab", toTab);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Audience." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
