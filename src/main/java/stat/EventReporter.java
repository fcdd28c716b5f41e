package stat;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/** Reports room events to the analytics tracker. */
public class EventReporter {

    /** The gift panel was opened by a user in a room, at a tab. */
    public static void reportGiftPanelOpen(int uid, int roomId, String source, String tab) {
        TrackerApi.track(EventBuilder.create().withPageName("Room.reportGiftPanelOpen").putParam("uid", uid)
                .putParam("roomId", roomId).putParam("source", source).putParam("tab", tab).build());
    }
}
