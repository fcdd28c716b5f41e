/*
 * Reports room-list scrolling and display on the tab screen. Every event uses category Navigation,
 * page Tabs and action RoomList, and is sent through TrackerFacade.logEvent.
 */
package app.track;

import analytics.TrackerFacade;
import analytics.EventBuilder;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

/**
 * 媒体房间列表埋点
 */
public class RoomListTrackEvents {

    //标签上滑
    public static void reportFlipDown(int tab, String roomIds) {
        // Sends EventAction.FlipDown; the room ids arrive already joined in one String and are
        // sent as given.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Tabs)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.FlipDown)
                .putParam("tabName", tab)
                .putParam("rooms", roomIds)
                .build());
    }

    //标签下滑
    public static void reportFlipUp(int tab, String roomIds) {
        // Same as reportFlipDown except that the event type is FlipUp.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Tabs)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.FlipUp)
                .putParam("tabName", tab)
                .putParam("rooms", roomIds)
                .build());
    }

    /**
     * 标签页面-直播间展示
     */
    public static void reportRoomView(int tabName,String rooms) {
        // Event type View, with the tab and the room string under tabName and rooms.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Tabs)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.View)
                .putParam("tabName", tabName)
                .putParam("rooms",rooms)
                .build());
    }

}
