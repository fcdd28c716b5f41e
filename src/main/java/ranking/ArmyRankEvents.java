package ranking;

import analytics.Action;
import analytics.Element;
import analytics.Page;
import analytics.ParamKey;
import analytics.Period;
import analytics.Section;

import app.analytics.EventBuilder;
import reporting.Reporter;

/** Click events of the army ranking page. */
public class ArmyRankEvents {

  // Tabs: 0 armies daily, 1 armies total, 2 rooms this week, 3 rooms last week.
  public static void logListClick(int tab, String ids) {
    switch (tab) {
      case 0: logDailyArmiesClick(ids); break;
      case 1: logTotalArmiesClick(ids); break;
      case 2: logThisWeekRoomsClick(ids); break;
      case 3: logLastWeekRoomsClick(ids); break;
    }
  }

  // Tabs: 0 army daily, 1 army total, 2 room this week, 3 room last week.
  public static void logItemClick(int tab, int id) {
    switch (tab) {
      case 0: logDailyArmyClick(id); break;
      case 1: logTotalArmyClick(id); break;
      case 2: logThisWeekRoomClick(id); break;
      case 3: logLastWeekRoomClick(id); break;
    }
  }

  public static void logClick(Element element, ParamKey key, Object value, Period period) {
    Reporter.report(EventBuilder.create().section(Section.Army).page(Page.ArmyRankList).element(element)
        .action(Action.Click).put(key.toString(), value).put("type", period.toString()).build());
  }

  public static void logDailyArmyClick(int id) {
    logClick(Element.Army, ParamKey.army, id, Period.Daily);
  }

  public static void logLastWeekRoomClick(int id) {
    logClick(Element.Room, ParamKey.roomId, id, Period.LastWeek);
  }

  public static void logDailyArmiesClick(String ids) {
    logClick(Element.ArmyList, ParamKey.armies, ids, Period.Daily);
  }

  public static void logLastWeekRoomsClick(String ids) {
    logClick(Element.RoomList, ParamKey.rooms, ids, Period.LastWeek);
  }

  public static void logThisWeekRoomsClick(String ids) {
    logClick(Element.RoomList, ParamKey.rooms, ids, Period.ThisWeek);
  }

  public static void logTotalArmiesClick(String ids) {
    logClick(Element.ArmyList, ParamKey.armies, ids, Period.Total);
  }

  public static void logThisWeekRoomClick(int id) {
    logClick(Element.Room, ParamKey.roomId, id, Period.ThisWeek);
  }

  public static void logTotalArmyClick(int id) {
    logClick(Element.Army, ParamKey.army, id, Period.Total);
  }
}
