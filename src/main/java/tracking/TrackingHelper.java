package tracking;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/** Reports log-in and room panel events to the analytics tracker. */
public class TrackingHelper {

    public static void onLoginClick() {
        TrackerApi.track(EventBuilder.create().withPageName("Login.onLoginClick").build());
    }

    /** A panel opened in a room by a user, with what it shows. */
    public static void track(int uid, int roomId, String source, String content) {
        TrackerApi.track(EventBuilder.create().withPageName("Room.track").putParam("uid", uid)
                .putParam("roomId", roomId).putParam("source", source).putParam("content", content).build());
    }
}
