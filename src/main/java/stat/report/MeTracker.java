/*
 * Sends click events to TrackerApi. Each method builds one event with EventBuilder, setting a
 * category, a page, an action and the Click type, plus any id or url parameters, and sends it at
 * once.
 */
package stat.report;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

public class MeTracker {
    /**
     * Logs a click on a room in the live status list of the Me screen, with the room id as
     * "roomId".
     */
    public static void reportLiveStatusRoomClick(int onliveRoomId) {
        TrackerApi.track(
            EventBuilder.create()
            .withCategory(ScreenName.Me)
            .withPage(PageType.LiveStatus)
            .withAction(UiElement.Room)
            .withType(ActionType.Click)
            .putParam("roomId", onliveRoomId)
            .build());
    }

    /**
     * The UI element passed in becomes the event action, under the Army category on the Me page.
     */
    public static void reportArmyMeClick(UiElement ue) {
        TrackerApi.track(
            EventBuilder.create()
            .withCategory(ScreenName.Army)
            .withPage(PageType.Me)
            .withAction(ue)
            .withType(ActionType.Click)
            .build());
    }

    /**
     * Same shape as the Army report, but under the Mall category, with the given element as the
     * action.
     */
    public static void reportMallMeClick(UiElement ue) {
        TrackerApi.track(
            EventBuilder.create()
                .withCategory(ScreenName.Mall)
                .withPage(PageType.Me)
                .withAction(ue)
                .withType(ActionType.Click)
                .build());
    }

    /**
     * Sends the poster banner click with both the user id and the target url as parameters.
     */
    public static void reportPosterBannerClick(int uid, String url) {
        TrackerApi.track(
            EventBuilder.create()
            .withCategory(ScreenName.Banner)
            .withPage(PageType.Me)
            .withAction(UiElement.Poster)
            .withType(ActionType.Click)
            .putParam("uid", uid)
            .putParam("url", url)
            .build());
    }

    /**
     * Takes no parameters; it always reports the Pet element on the Me page.
     */
    public static void reportPetClick() {
        TrackerApi.track(
            EventBuilder.create()
            .withCategory(ScreenName.Pet)
            .withPage(PageType.Me)
            .withAction(UiElement.Pet)
            .withType(ActionType.Click)
            .build());
    }

    /**
     * The room id is sent under the "uid" parameter key.
     */
    public static void reportFollowingPageClick(int roomId) {
        TrackerApi.track(
            EventBuilder.create()
                .withCategory(ScreenName.Following)
                .withPage(PageType.FollowingPage)
                .withAction(UiElement.Room)
                .withType(ActionType.Click)
                .putParam("uid", roomId)
                .build());
    }

    /**
     * Records a Follow click on a user's home page, with the followed user's id under "uid".
     */
    public static void reportUserHomeFollowClick(int uid) {
        TrackerApi.track(
            EventBuilder.create()
                .withCategory(ScreenName.Following)
                .withPage(PageType.UserHome)
                .withAction(UiElement.Follow)
                .withType(ActionType.Click)
                .putParam("uid", uid)
                .build());
    }
}
