/*
 * Sends click analytics events for the army and room ranking lists. The two public entry points
 * turn a period code into one of eight private reporters. Each reporter calls sendReport with a
 * fixed element, parameter key and channel. Every event shares the Army category, the ArmyRankList
 * page and the Click action, so only the element, the parameter and its "type" value vary.
 */
package app.stat;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ParamKey;
import app.tracking3.ScreenName;
import app.tracking3.ShareChannel;
import app.tracking3.UiElement;

public class ListReport {
    /**
     * Periods 0 and 1 report the army list (daily, then total), and 2 and 3 report the room list
     * (this week, then last week). Any other code matches no case and sends nothing. params is
     * forwarded unchanged under the armies or rooms key.
     */
    public static void reportListByPeriod(int period, String params) {
        switch (period) {
            case 0:
                reportArmyListDaily(params);
                break;
            case 1:
                reportArmyListTotal(params);
                break;
            case 2:
                reportRoomListThisWeek(params);
                break;
            case 3:
                reportRoomListLastWeek(params);
                break;
        }
    }

    /**
     * Uses the same period mapping as reportListByPeriod but for a single entry: 0 and 1 send id
     * under army, and 2 and 3 send it under roomId.
     */
    public static void reportIdByPeriod(int period, int id) {
        switch (period) {
            case 0:
                reportArmyDaily(id);
                break;
            case 1:
                reportArmyTotal(id);
                break;
            case 2:
                reportRoomThisWeek(id);
                break;
            case 3:
                reportRoomLastWeek(id);
                break;
        }
    }
    /**
     * The parameter name is param.toString() and the channel's toString() goes under "type". For
     * example, reportArmyDaily(7) puts 7 under army's key and Daily as the type.
     */
    private static void sendReport(UiElement element, ParamKey param, Object id, ShareChannel channel) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Army)
                .setPageType(ScreenName.ArmyRankList)
                .setActionType(element)
                .setEventType(EventAction.Click)
                .putParam(param.toString(), id)
                .putParam("type", channel.toString())
                .build());
    }

    private static void reportArmyDaily(int id) {
        sendReport(UiElement.Army, ParamKey.army, id, ShareChannel.Daily);
    }

    private static void reportRoomLastWeek(int id) {
        sendReport(UiElement.Room, ParamKey.roomId, id, ShareChannel.LastWeek);
    }

    private static void reportArmyListDaily(String param) {
        sendReport(UiElement.ArmyList, ParamKey.armies, param, ShareChannel.Daily);
    }

    private static void reportRoomListLastWeek(String param) {
        sendReport(UiElement.RoomList, ParamKey.rooms, param, ShareChannel.LastWeek);
    }

    private static void reportRoomListThisWeek(String param) {
        sendReport(UiElement.RoomList, ParamKey.rooms, param, ShareChannel.ThisWeek);
    }

    private static void reportArmyListTotal(String param) {
        sendReport(UiElement.ArmyList, ParamKey.armies, param, ShareChannel.Total);
    }

    private static void reportRoomThisWeek(int id) {
        sendReport(UiElement.Room, ParamKey.roomId, id, ShareChannel.ThisWeek);
    }

    private static void reportArmyTotal(int id) {
        sendReport(UiElement.Army, ParamKey.army, id, ShareChannel.Total);
    }
}
