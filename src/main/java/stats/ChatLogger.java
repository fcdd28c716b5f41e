/*
 * Every public method forwards a fixed name and its arguments as alternating key/value pairs to
 * track, which sends one event whose name is "Chat." plus that name. The class keeps no state, so
 * calls are independent of one another.
 */
package stats;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports chat events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class ChatLogger {

    /**
     * Sends the event "Chat.log" with roomId, msg and type; msg is passed on unchanged, null
     * included.
     */
    public static void log(int roomId, String msg, int type) {
        track("log", "roomId", roomId, "msg", msg, "type", type);
    }

    public static void logPropsClick(int roomId) {
        track("logPropsClick", "roomId", roomId);
    }

    /**
     * Four pairs are built here, so the loop in track runs four times: i = 0, 2, 4, 6.
     */
    public static void logQuickChatSend(int roomId, String text, boolean quickChat, int subtype) {
        track("logQuickChatSend", "roomId", roomId, "text", text, "quickChat", quickChat, "subtype", subtype);
    }

    public static void logQuickChatUnattractive(int roomId) {
        track("logQuickChatUnattractive", "roomId", roomId);
    }

    public static void logSend(int roomId, int subtype) {
        track("logSend", "roomId", roomId, "subtype", subtype);
    }

    public static void logShowMoreQuickChat(int roomId) {
        track("logShowMoreQuickChat", "roomId", roomId);
    }

    /**
     * The only event here without a room id; it carries just type.
     */
    public static void report(int type) {
        track("report", "type", type);
    }

    /**
     * A pair is put only while i + 1 is inside the array, so an unmatched last argument is ignored
     * rather than failing.
     */
    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Chat." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
