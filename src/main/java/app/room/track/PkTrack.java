/*
 * Logs analytics events for PK screens in a room: views and exits of the regals dialog, and views
 * and clicks of one-key support. All four send Pkid, Pktype and roomId under literal keys. The
 * regals events also add the other room under the ParamKey.toRoomId name.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ParamKey;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class PkTrack{

    /**
     * The exit and view of the regals dialog carry the same four parameters and differ only in
     * event type.
     */
    public static void reportRegalsExit(int roomId, int pkId, int pkType, int toRoomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Room)
                .setPageType(ScreenName.PK)
                .setActionType(UiElement.RegalsDialog)
                .setEventType(EventAction.Exit)
                .putParam("Pkid", pkId)
                .putParam("Pktype", pkType)
                .putParam("roomId", roomId)
                .putParam(ParamKey.toRoomId.name(), toRoomId)
                .build());
    }

    /**
     * The support click and view differ only in event type, and neither has a target room.
     */
    public static void reportPkSupportClick(int roomId, int pkId, int pkType) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Room)
                .setPageType(ScreenName.PK)
                .setActionType(UiElement.OnekeySupport)
                .setEventType(EventAction.Click)
                .putParam("Pkid", pkId)
                .putParam("Pktype", pkType)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * Same fields as reportPkSupportClick, logged with the View event type.
     */
    public static void reportPkSupportView(int roomId, int pkId, int pkType) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Room)
                .setPageType(ScreenName.PK)
                .setActionType(UiElement.OnekeySupport)
                .setEventType(EventAction.View)
                .putParam("Pkid", pkId)
                .putParam("Pktype", pkType)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * Same fields as reportRegalsExit, logged with the View event type.
     */
    public static void reportRegalsView(int roomId, int pkId, int pkType, int toRoomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Room)
                .setPageType(ScreenName.PK)
                .setActionType(UiElement.RegalsDialog)
                .setEventType(EventAction.View)
                .putParam("Pkid", pkId)
                .putParam("Pktype", pkType)
                .putParam("roomId", roomId)
                .putParam(ParamKey.toRoomId.name(), toRoomId)
                .build());
    }
}
