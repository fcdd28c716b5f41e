/*
 * Logs a click on a room home poster under the Banner category, with the poster url and id.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

/**
 * @Description: 海报类埋点
 */
public class PosterTrack {
    /**
     * postType is fixed to 2 here; RoomTrack.reportRoomPosterClick logs an otherwise identical
     * event with postType 1.
     */
    public static void reportPosterClick(String url, int posterId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Banner)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.Poster)
                .setEventType(EventAction.Click)
                .putParam("url", url)
                .putParam("posterId", posterId)
                .putParam("postType", 2)
                .build());
    }
}
