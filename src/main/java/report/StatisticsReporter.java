package report;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import com.alsania.show.bean.ShowRoomBean;

/**
 * Reports poster and hall video events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class StatisticsReporter {

    public static void reportPosterAction(String action) {
        track("reportPosterAction", "action", action);
    }

    public static void report(String link) {
        track("report", "link", link);
    }

    public static void report(ShowRoomBean room, int tagId) {
        track("report", "roomId", room.getRoomid(), "position", room.getPosition(), "tagId", tagId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Poster." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
