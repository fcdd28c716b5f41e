/*
 * Logs analytics events for the first-charge page in a room: its view, its exit and a click on a
 * charge channel. The view and exit events share page and action and differ only in event type.
 * reportChargeChannel turns its boolean into channel number 2 for true or 1 for false through two
 * private wrappers, both of which call sendChargeChannel.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class FirstChargeTrack {

    /**
     * Same fields as reportFirstChargeView, but logged with the Exit event type.
     */
    public static void reportFirstChargeExit(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Room)
                .setPageType(ScreenName.FirstCharge)
                .setActionType(UiElement.PageView)
                .setEventType(EventAction.Exit)
                .putParam("roomId", roomId)
                .build());
    }

    public static void reportFirstChargeView(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Room)
                .setPageType(ScreenName.FirstCharge)
                .setActionType(UiElement.PageView)
                .setEventType(EventAction.View)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * Fixes the channel number to 1 for the false case.
     */
    private static void sendChargeChannelOne(int roomId, int coin) {
        sendChargeChannel(roomId, 1, coin);
    }

    /**
     * Example: reportChargeChannel(5, false, 60) reaches sendChargeChannel(5, 1, 60) and logs
     * Channel 1 and Price 60 for room 5.
     */
    public static void reportChargeChannel(int roomId, boolean channel, int coin) {
        if (channel) {
            sendChargeChannelTwo(roomId, coin);
        } else {
            sendChargeChannelOne(roomId, coin);
        }
    }

    /**
     * The keys Channel and Price start with capitals, unlike roomId, and the coin argument is
     * stored under Price.
     */
    private static void sendChargeChannel(int roomId, int channel, int coin) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Room)
                .setPageType(ScreenName.FirstCharge)
                .setActionType(UiElement.ChargeChannel)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam("Channel", channel)
                .putParam("Price", coin)
                .build());
    }

    /**
     * Fixes the channel number to 2 for the true case.
     */
    private static void sendChargeChannelTwo(int roomId, int coin) {
        sendChargeChannel(roomId, 2, coin);
    }
}
