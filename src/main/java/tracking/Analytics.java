package tracking;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Events of the recently viewed rooms screen: category ViewRecord, page RecordRoomList, each a
 * click on the caller's element.
 */
public class Analytics {
    public static void trackEvent(UiElement element) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ViewRecord)
                .withPage(PageType.RecordRoomList)
                .withAction(element)
                .withType(ActionType.Click)
                .build());
    }

    /**
     * The room id is sent under the key roomId.
     */
    public static void trackRoomEvent(UiElement element, int roomId) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ViewRecord)
                .withPage(PageType.RecordRoomList)
                .withAction(element)
                .withType(ActionType.Click)
                .putParam("roomId", roomId)
                .build());
    }
}
