/*
 * Logs analytics events for the side-slide panel of the room home page, all under the LeftSlide
 * category. Clicks on the activity, game, recommend, task and other modules are Click events.
 * Showing the guidance and showing the panel itself are View events. Keys are ParamKey names, and
 * several fixed values are ShareChannel constant names rather than caller input.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ParamKey;
import app.tracking3.ScreenName;
import app.tracking3.ShareChannel;
import app.tracking3.UiElement;

/**
 * @Description: 直播间侧滑页埋点相关
 */
public class LeftSlideTrack {

    /**
     * The caller's type string is the only parameter; no room id is attached.
     */
    public static void reportActivityModuleClick(String type) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.ActivityModule)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.type.name(), type)
                .build());
    }

    /**
     * Records the room, the numeric game code and the game name.
     */
    public static void reportGameModuleClick(int roomId, int gameCode, String gameName) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.GameModule)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .putParam(ParamKey.gameCode.name(), gameCode)
                .putParam(ParamKey.gameName.name(), gameName)
                .build());
    }

    /**
     * Off and On log the same OtherModule click with desc set to LiveNotification. Only status
     * differs: False here and True in reportOtherModuleOn.
     */
    public static void reportOtherModuleOff() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.OtherModule)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.desc.name(), ShareChannel.LiveNotification.name())
                .putParam(ParamKey.status.name(), ShareChannel.False.name())
                .build());
    }

    /**
     * Counterpart of reportOtherModuleOff, with status set to the True constant name.
     */
    public static void reportOtherModuleOn() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.OtherModule)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.desc.name(), ShareChannel.LiveNotification.name())
                .putParam(ParamKey.status.name(), ShareChannel.True.name())
                .build());
    }

    /**
     * Records only the room id of the recommended entry clicked.
     */
    public static void reportRecommendModuleClick(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.RecommendModule)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .build());
    }

    /**
     * A View with no parameters.
     */
    public static void reportShowGuidance() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.ShowGuidance)
                .setEventType(EventAction.View)
                .build());
    }

    /**
     * The caller's event string is stored under the ParamKey.event key.
     */
    public static void reportLeftSlidePageView(String event) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.ShowLeftSlidePage)
                .setEventType(EventAction.View)
                .putParam(ParamKey.event.name(), event)
                .build());
    }

    /**
     * Uses the same TaskModule action as reportTaskModuleClick but sets only desc, fixed to More,
     * with no subtype or event.
     */
    public static void reportTaskMoreClick() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.TaskModule)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.desc.name(), ShareChannel.More.name())
                .build());
    }

    /**
     * desc, subtype and event all come from the caller as strings, keyed by their ParamKey names.
     */
    public static void reportTaskModuleClick(String desc, String subtype, String event) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.LeftSlide)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.TaskModule)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.subtype.name(), subtype)
                .putParam(ParamKey.desc.name(), desc)
                .putParam(ParamKey.event.name(), event)
                .build());
    }
}
