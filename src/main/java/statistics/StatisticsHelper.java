/*
 * Each public method hands its name and its arguments, as key/value pairs, to track, which sends
 * one event named "Room." plus the method name; no state is kept between calls.
 */
package statistics;

import analytics.PageType;
import analytics.UiElement;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports room events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class StatisticsHelper {

    /**
     * The boolean is boxed and sent as the parameter value, so force=true arrives as a Boolean,
     * not as text.
     */
    public static void onUpdateDialogShow(boolean force) {
        track("onUpdateDialogShow", "force", force);
    }

    public static void onUpdateDialogDismiss(boolean force, boolean downloading) {
        track("onUpdateDialogDismiss", "force", force, "downloading", downloading);
    }

    public static void reportProfileClick(int userId, int roomId, int type, int target) {
        track("reportProfileClick", "userId", userId, "roomId", roomId, "type", type, "target", target);
    }

    /**
     * page and element are enum values passed as objects, alongside the three int parameters.
     */
    public static void reportButtonClick(int userId, int roomId, int type, PageType page, UiElement element) {
        track("reportButtonClick", "userId", userId, "roomId", roomId, "type", type, "page", page, "element", element);
    }

    /**
     * Steps through params two at a time; with ("force", true) the event "Room.onUpdateDialogShow"
     * gets force=true.
     */
    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Room." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
