/*
 * Reports room clicks and plays on the tab and more-rooms screens, and the more button on home.
 * Each method builds one Navigation-category event with EventBuilder and sends it through
 * TrackerFacade.logEvent.
 */
package app.track;

import analytics.TrackerFacade;
import analytics.EventBuilder;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class RoomTrackEvents {
    /**
     * 更多界面点击
     */
    public static void reportMoreRoomClick(int category,int tabName,int position,int roomId) {
        // cal_rank is the position plus one, so position 0 is sent as 1 and position 4 as 5.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.MoreRoom)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("category", category)
                .putParam("tabName",tabName)
                .putParam("cal_rank", (position+1))
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * 标签界面点击
     */
    public static void reportTabRoomClick(int tabName,int position,int roomId) {
        // Like reportMoreRoomClick, but on page Tabs and without a category.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Tabs)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("tabName",tabName)
                .putParam("cal_rank", (position+1))
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * 标签页面直播间视频播放
     */
    public static void reportTabRoomPlaying(int category,int tabName,int position,
                                                  boolean videoPlaying,int roomId) {
        // Uses event type Click like the tab click, adding the category and the video_playing
        // flag; the rank is again the position plus one.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Tabs)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("category", category)
                .putParam("tabName",tabName)
                .putParam("cal_rank", (position+1))
                .putParam("video_playing", videoPlaying)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * 点击【 更多 】按钮
     **/
    public static void reportMoreClick(int category) {
        // Only the category is sent, on page Home with action More.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.More)
                .setEventType(EventAction.Click)
                .putParam("category", category)
                .build());
    }

    /**
     * 同类更多界面
     */
    public static void reportMoreRoomListClick(int category,String rooms) {
        // Page MoreRoom with action RoomList; rooms is one caller-built String.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.MoreRoom)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.Click)
                .putParam("category", category)
                .putParam("rooms",rooms)
                .build());
    }
}
