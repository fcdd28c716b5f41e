/*
 * Logs analytics events for room search: the search button on the home page, cancel, keyword
 * searches, views and upward flips of room lists, and clicks on rooms. Default and search-result
 * lists are told apart by a type parameter taken from ShareChannel.
 */
package app.tracking;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.ShareChannel;
import app.tracking3.UiElement;

public class RoomSearchTracker {
    /**
     * Shared body for list events; channel must not be null since its value is read, and
     * valueIdList is sent unchanged as the rooms parameter.
     */
    private static void reportRoomSearch(EventAction eventAction, ShareChannel channel, String valueIdList) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.RoomSearch)
                .setPageType(ScreenName.Search)
                .setActionType(UiElement.RoomList)
                .setEventType(eventAction)
                .putParam("type", channel.getValue())
                .putParam("rooms", valueIdList)
                .build());
    }

    /**
     * Cancel carries no parameters, unlike the list and room events.
     */
    public static void reportSearchCancel() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.RoomSearch)
                .setPageType(ScreenName.Search)
                .setActionType(UiElement.Cancel)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * A flip is recorded only for the search-result list.
     */
    public static void reportSearchResultFlip(String valueIdList) {
        reportRoomSearch(EventAction.FlipUp, ShareChannel.SearchResult, valueIdList);
    }

    /**
     * The only event here that uses the Home page type, marking the entry button rather than the
     * search screen.
     */
    public static void reportSearchButtonClick() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.RoomSearch)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.SearchButton)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * Room clicks send type from ShareChannel.Default and the room id; the search-result variant
     * below differs only in the channel.
     */
    public static void reportDefaultRoomClick(int id) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.RoomSearch)
                .setPageType(ScreenName.Search)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("type", ShareChannel.Default.getValue())
                .putParam("roomId", id)
                .build());
    }

    /**
     * Uses the same action as the home search button but on the Search page, with the typed
     * keyword attached.
     */
    public static void reportSearchKeyword(String keyword, boolean isNewAndFirstAction) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.RoomSearch)
                .setPageType(ScreenName.Search)
                .setActionType(UiElement.SearchButton)
                .setEventType(EventAction.Click)
                .putParam("keyword", keyword)
                .putParam("isNewAndFirstAction", isNewAndFirstAction)
                .build());
    }

    public static void reportSearchResultRoomClick(int id) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.RoomSearch)
                .setPageType(ScreenName.Search)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("type", ShareChannel.SearchResult.getValue())
                .putParam("roomId", id)
                .build());
    }

    public static void reportDefaultSearchView(String valueIdList) {
        reportRoomSearch(EventAction.View, ShareChannel.Default, valueIdList);
    }

    public static void reportSearchResultView(String valueIdList) {
        reportRoomSearch(EventAction.View, ShareChannel.SearchResult, valueIdList);
    }
}
