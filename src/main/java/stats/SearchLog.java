/*
 * Each public method passes its name and arguments as key/value pairs to track, which sends one
 * event named "Search." plus that name. Nothing is kept between calls, so calls may come in any
 * order.
 */
package stats;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports search events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class SearchLog {

    /**
     * Has no parameters, so the event "Search.logBack" carries only its name.
     */
    public static void logBack() {
        track("logBack");
    }

    /**
     * The room ids arrive as one String and are sent as a single value, not split.
     */
    public static void logRecommendExposure(String roomIds) {
        track("logRecommendExposure", "roomIds", roomIds);
    }

    public static void logRecommendRoomClick(int roomId) {
        track("logRecommendRoomClick", "roomId", roomId);
    }

    public static void logResultExposure(String roomIds) {
        track("logResultExposure", "roomIds", roomIds);
    }

    public static void logResultLoadMore(String roomIds) {
        track("logResultLoadMore", "roomIds", roomIds);
    }

    public static void logResultRoomClick(int roomId) {
        track("logResultRoomClick", "roomId", roomId);
    }

    /**
     * found is boxed to a Boolean; logSearch("abc", false) sends keyword=abc and found=false.
     */
    public static void logSearch(String keyword, boolean found) {
        track("logSearch", "keyword", keyword, "found", found);
    }

    /**
     * Reads params pairwise; for logRecommendRoomClick(12) the loop runs once, giving roomId=12.
     */
    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Search." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
