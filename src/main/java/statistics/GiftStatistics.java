/*
 * Every public method passes its own name and its arguments as alternating key/value pairs to
 * track, which sends one tracker event named "Room." plus that name. Nothing is stored between
 * calls, so the methods can be called in any order and any number of times.
 */
package statistics;

import analytics.PageType;
import analytics.ScreenName;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports room events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class GiftStatistics {

    /**
     * Despite the name, the room id is only sent as a parameter of the event "Room.setRoomId";
     * nothing is stored.
     */
    public static void setRoomId(int roomId) {
        track("setRoomId", "roomId", roomId);
    }

    public static void onGiftDetail(int roomId) {
        track("onGiftDetail", "roomId", roomId);
    }

    public static void recordPanelOpen(int roomId) {
        track("recordPanelOpen", "roomId", roomId);
    }

    public static void onGiftPanelShow(int roomId) {
        track("onGiftPanelShow", "roomId", roomId);
    }

    public static void onAnchorAvatarClick(int roomId) {
        track("onAnchorAvatarClick", "roomId", roomId);
    }

    public static void onEnterRoom(int roomId) {
        track("onEnterRoom", "roomId", roomId);
    }

    public static void onExitRoom(int roomId) {
        track("onExitRoom", "roomId", roomId);
    }

    public static void onRoomChanged(int roomId) {
        track("onRoomChanged", "roomId", roomId);
    }

    public static void reportPosterDismiss(int roomId) {
        track("reportPosterDismiss", "roomId", roomId);
    }

    public static void reportPosterShow(int roomId) {
        track("reportPosterShow", "roomId", roomId);
    }

    /**
     * Sends the url unchanged; a null url is still put as a parameter value.
     */
    public static void reportFirstRechargeClick(String url) {
        track("reportFirstRechargeClick", "url", url);
    }

    /**
     * giftId is an Object and goes to the builder as it is, without conversion.
     */
    public static void reportGiftBannerClick(Object giftId, String url) {
        track("reportGiftBannerClick", "giftId", giftId, "url", url);
    }

    public static void onRoomRedirect(int roomId, int targetRoomId) {
        track("onRoomRedirect", "roomId", roomId, "targetRoomId", targetRoomId);
    }

    /**
     * Unlike onRoomRedirect, roomId here is a String, so the same key may carry a number or text
     * depending on which method sent it.
     */
    public static void recordRoomJump(String roomId, int targetRoomId) {
        track("recordRoomJump", "roomId", roomId, "targetRoomId", targetRoomId);
    }

    public static void recordScrollBackward(int roomId, int targetRoomId) {
        track("recordScrollBackward", "roomId", roomId, "targetRoomId", targetRoomId);
    }

    public static void recordScrollForward(int roomId, int targetRoomId) {
        track("recordScrollForward", "roomId", roomId, "targetRoomId", targetRoomId);
    }

    public static void reportGlobalMsgClick(String roomId, String target, String statId) {
        track("reportGlobalMsgClick", "roomId", roomId, "target", target, "statId", statId);
    }

    public static void reportPosterClick(String url, Object posterId) {
        track("reportPosterClick", "url", url, "posterId", posterId);
    }

    /**
     * recordRoomEntry, trackRoomEnter and recordEnterRoom take the same parameters but send
     * separate event names, so each appears as its own event.
     */
    public static void recordRoomEntry(int roomId, PageType page) {
        track("recordRoomEntry", "roomId", roomId, "page", page);
    }

    public static void trackRoomEnter(int roomId, PageType page) {
        track("trackRoomEnter", "roomId", roomId, "page", page);
    }

    public static void recordEnterRoom(int roomId, PageType page) {
        track("recordEnterRoom", "roomId", roomId, "page", page);
    }

    /**
     * No pairs are passed, so the loop in track does not run and the event has only its name.
     */
    public static void onWebPageClosed() {
        track("onWebPageClosed");
    }

    /**
     * onMsgSwitchChange and recordChatSwitch send the same three keys under different event names.
     */
    public static void onMsgSwitchChange(int roomId, int userId, String state) {
        track("onMsgSwitchChange", "roomId", roomId, "userId", userId, "state", state);
    }

    public static void recordChatSwitch(int roomId, int userId, String state) {
        track("recordChatSwitch", "roomId", roomId, "userId", userId, "state", state);
    }

    /**
     * onUserLinkClick and recordUserLinkClick likewise share keys and differ only in event name.
     */
    public static void onUserLinkClick(int roomId, int userId, int targetUid) {
        track("onUserLinkClick", "roomId", roomId, "userId", userId, "targetUid", targetUid);
    }

    public static void recordUserLinkClick(int roomId, int userId, int targetUid) {
        track("recordUserLinkClick", "roomId", roomId, "userId", userId, "targetUid", targetUid);
    }

    public static void recordRoomMembers(int roomId, String members) {
        track("recordRoomMembers", "roomId", roomId, "members", members);
    }

    /**
     * screen and the other enum or object values are put as objects; how they are rendered is up
     * to the builder.
     */
    public static void recordFollow(ScreenName screen, int roomId, int userId) {
        track("recordFollow", "screen", screen, "roomId", roomId, "userId", userId);
    }

    public static void trackAudienceClick(int roomId, int uid) {
        track("trackAudienceClick", "roomId", roomId, "uid", uid);
    }

    /**
     * For onRoomRedirect(5, 9) this builds "Room.onRoomRedirect" with roomId=5 and targetRoomId=9;
     * params are read pairwise and an odd last element is dropped.
     */
    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("Room." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        TrackerApi.track(builder.build());
    }
}
