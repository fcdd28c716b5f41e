/*
 * Logs which rooms or users were shown on the ranking list and when the list was paged. Six public
 * methods each pair an action (View, FlipUp or FlipDown) with a target kind. They pass through to
 * one of two private builders, which fill in the Ranking category, the RankingList page and the
 * RoomList element.
 */
package app.stat;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class RankingRoomReport {
    /**
     * The rooms string is forwarded as it is under "rooms". The action passed in is what separates
     * view events from page flips.
     */
    private static void sendRoomRanking(EventAction action, int rankTypeId, int subtype, String rooms) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Ranking)
                .setPageType(ScreenName.RankingList)
                .setActionType(UiElement.RoomList)
                .setEventType(action)
                .putParam("rankTypeId", rankTypeId)
                .putParam("subtype", subtype)
                .putParam("rooms", rooms)
                .build());
    }

    /**
     * Identical to sendRoomRanking apart from the param key: the list goes under "users", and the
     * element is still RoomList.
     */
    private static void sendUserRanking(EventAction action, int rankTypeId, int subtype, String users) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Ranking)
                .setPageType(ScreenName.RankingList)
                .setActionType(UiElement.RoomList)
                .setEventType(action)
                .putParam("rankTypeId", rankTypeId)
                .putParam("subtype", subtype)
                .putParam("users", users)
                .build());
    }

    /**
     * FlipDown and FlipUp reports differ from each other only in the action passed down.
     */
    public static void reportFlipDownRooms(int rankTypeId, int subtype, String rooms) {
        sendRoomRanking(EventAction.FlipDown, rankTypeId, subtype, rooms);
    }

    public static void reportFlipDownUsers(int rankTypeId, int subtype, String users) {
        sendUserRanking(EventAction.FlipDown, rankTypeId, subtype, users);
    }

    public static void reportFlipUpRooms(int rankTypeId, int subtype, String rooms) {
        sendRoomRanking(EventAction.FlipUp, rankTypeId, subtype, rooms);
    }

    public static void reportFlipUpUsers(int rankTypeId, int subtype, String users) {
        sendUserRanking(EventAction.FlipUp, rankTypeId, subtype, users);
    }

    public static void reportViewRooms(int rankTypeId, int subtype, String rooms) {
        sendRoomRanking(EventAction.View, rankTypeId, subtype, rooms);
    }

    public static void reportViewUsers(int rankTypeId, int subtype, String users) {
        sendUserRanking(EventAction.View, rankTypeId, subtype, users);
    }
}
