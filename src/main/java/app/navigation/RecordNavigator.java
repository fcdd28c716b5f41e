/*
 * Logs click analytics events for record screens; despite the names, neither method navigates, and
 * each builds one event with EventBuilder and sends it straight to TrackerFacade.
 */
package app.navigation;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class RecordNavigator {
    public static void openViewRecord(UiElement element) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.ViewRecord)
                .setPageType(ScreenName.Home)
                .setActionType(element)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * Same click event shape, but tagged for the record room list under the following page, with
     * the room id attached as param roomId.
     */
    public static void openRecordRoomList(UiElement element, int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Following)
                .setPageType(ScreenName.RecordRoomList)
                .setActionType(element)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());
    }
}
