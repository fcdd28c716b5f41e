package stats;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports the room user card's actions (append, avatar, gift, private chat, stamp) and the room
 * manager's actions on a user (forbid talking or entering, report) to the analytics tracker: each
 * call sends one event named after the method, with its arguments as parameters.
 */
public class PrivilegeApi {

    public static void onAppendClick() {
        track("onAppendClick");
    }

    public static void onAvatarClick(int uid, int roomId, int sourceType, int sourceId) {
        track("onAvatarClick", "uid", uid, "roomId", roomId, "sourceType", sourceType, "sourceId", sourceId);
    }

    public static void onGiftClick(int uid, int roomId) {
        track("onGiftClick", "uid", uid, "roomId", roomId);
    }

    public static void onPrivateChatClick() {
        track("onPrivateChatClick");
    }

    public static void onStampClick() {
        track("onStampClick");
    }

    public static void onForbidTalking(int uid, int roomId) {
        track("onForbidTalking", "uid", uid, "roomId", roomId);
    }

    public static void onForbidEnterRoom(int uid, int roomId) {
        track("onForbidEnterRoom", "uid", uid, "roomId", roomId);
    }

    public static void onReportClick(int uid, int roomId) {
        track("onReportClick", "uid", uid, "roomId", roomId);
    }

    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("UserCard." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
