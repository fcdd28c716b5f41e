/*
 * Builds analytics events for the home page's room lists and sends each one at once through
 * TrackerFacade.logEvent; nothing is stored. Every event carries the Navigation page and the Home
 * screen. A list view uses RoomList with View, and a click uses Room with Click. The three report
 * methods share roomClick, then add the theme id and, for videos, the playing flag.
 */
package cache;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

/**
 * Reports of the home page's theme room lists: the room ids a theme list showed, and a click on a
 * room of a theme, video or other list.
 */
public class RoomCache {
    /** rooms is the JSON array of the room ids that the theme's list shows. */
    public static void saveRoomIds(int themeId, String rooms) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.View)
                .putParam("category", themeId)
                .putParam("rooms", rooms)
                .build());
    }

    /**
     * Unlike the report methods, this one tags the list with Pkid and sends no item_type.
     */
    public static void recordRoomClick(int pkId, int position, int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("Pkid", pkId)
                .putParam("cal_rank", position)
                .putParam("roomId", roomId)
                .build());
    }

    public static void reportThemeItemClick(int themeId, int itemType, int position, int roomId) {
        // build runs here, after category is added, because roomClick hands back the builder
        // unbuilt.
        TrackerFacade.logEvent(roomClick(itemType, position, roomId).putParam("category", themeId).build());
    }

    public static void reportVideoItemClick(int themeId, int itemType, int position, boolean videoPlaying, int roomId) {
        TrackerFacade.logEvent(roomClick(itemType, position, roomId).putParam("category", themeId)
                .putParam("video_playing", videoPlaying).build());
    }

    public static void reportOtherItemClick(int itemType, int position, int roomId) {
        TrackerFacade.logEvent(roomClick(itemType, position, roomId).build());
    }

    /**
     * Returns the builder unbuilt so callers can add parameters first; the position is sent under
     * the key cal_rank.
     */
    private static EventBuilder roomClick(int itemType, int position, int roomId) {
        return EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("item_type", itemType)
                .putParam("cal_rank", position)
                .putParam("roomId", roomId);
    }
}
