/*
 * Sends room-list, fans, gift-pack, prop-purchase and panel events, each as one tracker event
 * named "RoomList." plus the calling method's name. Every public method hands its arguments to the
 * private track as alternating name and value pairs. track copies those pairs into one
 * EventBuilder and passes the built event to TrackerApi. No state is kept between calls, so the
 * methods may be called in any order.
 */
package report;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports room list, fans, gift pack and prop panel events to the analytics tracker: each call sends one event named after the method,
 * with its arguments as parameters.
 */
public class CardHelper {

    /**
     * The data string goes out unchanged as one parameter. The drop-down, enter and pull-up
     * reports differ only in their event name.
     */
    public static void reportDropdownRefresh(int roomId, String data) {
        track("reportDropdownRefresh", "roomId", roomId, "data", data);
    }

    public static void reportEnterRefresh(int roomId, String data) {
        track("reportEnterRefresh", "roomId", roomId, "data", data);
    }

    public static void reportPullUpLoading(int roomId, String data) {
        track("reportPullUpLoading", "roomId", roomId, "data", data);
    }

    public static void reportNoticePage(int roomId) {
        track("reportNoticePage", "roomId", roomId);
    }

    public static void reportPackPage(int roomId) {
        track("reportPackPage", "roomId", roomId);
    }

    /**
     * period comes first in both fans events and is sent as given. uids is one string, not a list.
     */
    public static void saveFansUids(String period, int roomId, String uids) {
        track("saveFansUids", "period", period, "roomId", roomId, "uids", uids);
    }

    public static void reportFansClick(String period, int roomId, int uid, int source) {
        track("reportFansClick", "period", period, "roomId", roomId, "uid", uid, "source", source);
    }

    /**
     * Unlike most reports here, this one carries no room id: only giftId and position are sent.
     */
    public static void onGiftPackClick(int giftId, int position) {
        track("onGiftPackClick", "giftId", giftId, "position", position);
    }

    public static void reportRoomClick(int itemType, int roomId) {
        track("reportRoomClick", "itemType", itemType, "roomId", roomId);
    }

    /**
     * The details popup and the confirm popup each send a buy click, a confirm and a cancel. All
     * six carry the same roomId and propId pair, so they are told apart only by event name.
     */
    public static void onDetailsBuyClick(int roomId, int propId) {
        track("onDetailsBuyClick", "roomId", roomId, "propId", propId);
    }

    public static void onDetailsBuyConfirm(int roomId, int propId) {
        track("onDetailsBuyConfirm", "roomId", roomId, "propId", propId);
    }

    public static void onDetailsBuyCancel(int roomId, int propId) {
        track("onDetailsBuyCancel", "roomId", roomId, "propId", propId);
    }

    public static void onDetailsPopupClose(int roomId) {
        track("onDetailsPopupClose", "roomId", roomId);
    }

    public static void onConfirmPopupBuyClick(int roomId, int propId) {
        track("onConfirmPopupBuyClick", "roomId", roomId, "propId", propId);
    }

    public static void onConfirmPopupBuyConfirm(int roomId, int propId) {
        track("onConfirmPopupBuyConfirm", "roomId", roomId, "propId", propId);
    }

    public static void onConfirmPopupBuyCancel(int roomId, int propId) {
        track("onConfirmPopupBuyCancel", "roomId", roomId, "propId", propId);
    }

    public static void onConfirmPopupClose(int roomId) {
        track("onConfirmPopupClose", "roomId", roomId);
    }

    /**
     * The prop-list, panel, dialog, recharge and action logs send roomId alone.
     */
    public static void logPropListOne(int roomId) {
        track("logPropListOne", "roomId", roomId);
    }

    public static void logPropListTwo(int roomId) {
        track("logPropListTwo", "roomId", roomId);
    }

    public static void logMemberPanel(int roomId) {
        track("logMemberPanel", "roomId", roomId);
    }

    public static void logArmyDialog(int roomId) {
        track("logArmyDialog", "roomId", roomId);
    }

    public static void logRechargeClick(int roomId) {
        track("logRechargeClick", "roomId", roomId);
    }

    public static void logGroupPanel(int roomId) {
        track("logGroupPanel", "roomId", roomId);
    }

    public static void logActionOne(int roomId) {
        track("logActionOne", "roomId", roomId);
    }

    public static void logActionTwo(int roomId) {
        track("logActionTwo", "roomId", roomId);
    }

    public static void onFunctionClick(int roomId, int codeKey) {
        track("onFunctionClick", "roomId", roomId, "codeKey", codeKey);
    }

    /**
     * params must alternate a String name and its value. Each name is cast to String, so a
     * non-String name throws ClassCastException. The loop test i + 1 < length drops a trailing
     * name that has no value. For example, reportFansClick("week", 5, 9, 2) gives page
     * RoomList.reportFansClick with period=week, roomId=5, uid=9, source=2, the ints boxed to
     * Integer.
     */
    private static void track(String name, Object... params) {
        EventBuilder builder = EventBuilder.create().withPageName("RoomList." + name);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.putParam((String) params[i], params[i + 1]);
        }
        // The event is built only after every pair is in, so each public call sends exactly one
        // event.
        TrackerApi.track(builder.build());
    }
}
