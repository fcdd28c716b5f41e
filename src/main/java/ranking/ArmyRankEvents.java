/*
 * Sends click analytics for a page with four tabs. logListClick and logItemClick pick a helper for
 * each tab. Every helper calls logClick with a UI element, a parameter key, the clicked value and
 * a period. logClick builds one event under ScreenName.Army and PageType.ArmyRankList with action
 * type Click and passes it to TrackerApi.track.
 */
package ranking;

import analytics.ActionType;
import analytics.UiElement;
import analytics.PageType;
import analytics.ParamKey;
import analytics.ShareChannel;
import analytics.ScreenName;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/** Click events of the army ranking page. */
public class ArmyRankEvents {

  // Tabs: 0 armies daily, 1 armies total, 2 rooms this week, 3 rooms last week.
  public static void logListClick(int tab, String ids) {
    // Tab values outside 0 to 3 log nothing, as the switch has no default.
    switch (tab) {
      case 0: logDailyArmiesClick(ids); break;
      case 1: logTotalArmiesClick(ids); break;
      case 2: logThisWeekRoomsClick(ids); break;
      case 3: logLastWeekRoomsClick(ids); break;
    }
  }

  // Tabs: 0 army daily, 1 army total, 2 room this week, 3 room last week.
  public static void logItemClick(int tab, int id) {
    // Uses the same tab numbering as logListClick, and an unknown tab is likewise ignored.
    switch (tab) {
      case 0: logDailyArmyClick(id); break;
      case 1: logTotalArmyClick(id); break;
      case 2: logThisWeekRoomClick(id); break;
      case 3: logLastWeekRoomClick(id); break;
    }
  }

  /**
   * The value goes under key.toString() and the period's text under "type", so the event records
   * which tab it came from. A null key or period throws NullPointerException before anything is
   * tracked, because toString is called on each.
   */
  public static void logClick(UiElement element, ParamKey key, Object value, ShareChannel period) {
    TrackerApi.track(EventBuilder.create().withCategory(ScreenName.Army).withPage(PageType.ArmyRankList).withAction(element)
        .withType(ActionType.Click).putParam(key.toString(), value).putParam("type", period.toString()).build());
  }

  /**
   * Item helpers pass an int id, boxed into the Object value. List helpers pass the ids string as
   * it is.
   */
  public static void logDailyArmyClick(int id) {
    logClick(UiElement.Army, ParamKey.army, id, ShareChannel.Daily);
  }

  public static void logLastWeekRoomClick(int id) {
    logClick(UiElement.Room, ParamKey.roomId, id, ShareChannel.LastWeek);
  }

  public static void logDailyArmiesClick(String ids) {
    logClick(UiElement.ArmyList, ParamKey.armies, ids, ShareChannel.Daily);
  }

  public static void logLastWeekRoomsClick(String ids) {
    logClick(UiElement.RoomList, ParamKey.rooms, ids, ShareChannel.LastWeek);
  }

  public static void logThisWeekRoomsClick(String ids) {
    logClick(UiElement.RoomList, ParamKey.rooms, ids, ShareChannel.ThisWeek);
  }

  public static void logTotalArmiesClick(String ids) {
    logClick(UiElement.ArmyList, ParamKey.armies, ids, ShareChannel.Total);
  }

  public static void logThisWeekRoomClick(int id) {
    logClick(UiElement.Room, ParamKey.roomId, id, ShareChannel.ThisWeek);
  }

  public static void logTotalArmyClick(int id) {
    logClick(UiElement.Army, ParamKey.army, id, ShareChannel.Total);
  }
}
