package report;

import analytics.PageType;
import analytics.UiElement;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports audience events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class AudienceStats {

    public static void reportMemberClick(int userId, int roomId, int type, int reqType) {
        track("reportMemberClick", "userId", userId, "roomId", roomId, "type", type, "reqType", reqType);
    }

    public static void reportButtonClick(int userId, int roomId, int type, PageType page, UiElement element) {
        track("reportButtonClick", "userId", userId, "roomId", roomId, "type", type, "page", page, "element", element);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Audience." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
