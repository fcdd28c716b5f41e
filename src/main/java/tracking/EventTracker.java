package tracking;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

/**
 * Each method builds one click event and logs it at once. Category, page and action types are
 * fixed per method, except where the caller passes the action element.
 */
public class EventTracker {
    /**
     * The show id is sent under the key roomId.
     */
    public static void trackRoomEntry(int showId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Me)
                .setPageType(ScreenName.LiveStatus)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("roomId", showId)
                .build()
        );
    }

    /**
     * The caller's element becomes the action type unchanged, so one method covers every entry
     * into this category.
     */
    public static void trackArmyClick(UiElement entry) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Army)
                .setPageType(ScreenName.Me)
                .setActionType(entry)
                .setEventType(EventAction.Click)
                .build()
        );
    }

    public static void trackMallClick(UiElement entry) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Mall)
                .setPageType(ScreenName.Me)
                .setActionType(entry)
                .setEventType(EventAction.Click)
                .build()
        );
    }

    /**
     * activityId is sent under the key uid and title under the key url. Reports read these key
     * names, not the parameter names.
     */
    public static void trackBannerClick(int activityId, String title) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Banner)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Poster)
                .setEventType(EventAction.Click)
                .putParam("uid", activityId)
                .putParam("url", title)
                .build()
        );
    }

    public static void trackPetClick(){
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Pet)
                .setPageType(ScreenName.Me)
                .setActionType(UiElement.Pet)
                .setEventType(EventAction.Click)
                .build()
        );
    }

    /**
     * Here the show id goes under the key uid, not roomId as in trackRoomEntry.
     */
    public static void trackFollowingPageClick(int showId){
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Following)
                .setPageType(ScreenName.FollowingPage)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("uid", showId)
                .build()
        );
    }

    /**
     * Same uid key as trackFollowingPageClick. Only the page and action types differ.
     */
    public static void trackUserHomeFollow(int showId){
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Following)
                .setPageType(ScreenName.UserHome)
                .setActionType(UiElement.Follow)
                .setEventType(EventAction.Click)
                .putParam("uid", showId)
                .build()
        );
    }
}
