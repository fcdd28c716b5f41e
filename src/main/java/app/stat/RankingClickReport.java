/*
 * Logs click events on the ranking list page, one method per clicked target. Each builds its event
 * in a single call with the Ranking category, the RankingList page and the Click action.
 */
package app.stat;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class RankingClickReport {

    /**
     * Sends the ranking type, its subtype and the clicked room id as three integer params.
     */
    public static void reportRoomClick(int rankTypeId, int subtype, int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Ranking)
                .setPageType(ScreenName.RankingList)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("rankTypeId", rankTypeId)
                .putParam("subtype", subtype)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * Only rankTypeId is sent, with no subtype or target id.
     */
    public static void reportComboboxClick(int rankTypeId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Ranking)
                .setPageType(ScreenName.RankingList)
                .setActionType(UiElement.ComboboxItem)
                .setEventType(EventAction.Click)
                .putParam("rankTypeId", rankTypeId)
                .build());
    }

    /**
     * Same as reportRoomClick, except the element is User and the id goes under "uid".
     */
    public static void reportUserClick(int rankTypeId, int subtype, int uid) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Ranking)
                .setPageType(ScreenName.RankingList)
                .setActionType(UiElement.User)
                .setEventType(EventAction.Click)
                .putParam("rankTypeId", rankTypeId)
                .putParam("subtype", subtype)
                .putParam("uid", uid)
                .build());
    }
}
