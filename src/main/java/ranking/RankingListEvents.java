package ranking;

import analytics.Action;
import analytics.Element;
import analytics.Page;
import analytics.Section;

import app.analytics.EventBuilder;
import reporting.Reporter;

/** View and flip events of the ranking list. */
public class RankingListEvents {

  public static void logRooms(Action action, int rankTypeId, int subtype, String rooms) {
    Reporter.report(EventBuilder.create().section(Section.Ranking).page(Page.RankingList).element(Element.RoomList)
        .action(action).put("rankTypeId", rankTypeId).put("subtype", subtype).put("rooms", rooms).build());
  }

  public static void logUsers(Action action, int rankTypeId, int subtype, String users) {
    Reporter.report(EventBuilder.create().section(Section.Ranking).page(Page.RankingList).element(Element.RoomList)
        .action(action).put("rankTypeId", rankTypeId).put("subtype", subtype).put("users", users).build());
  }

  public static void logRoomsFlipDown(int rankTypeId, int subtype, String rooms) {
    logRooms(Action.FlipDown, rankTypeId, subtype, rooms);
  }

  public static void logUsersFlipDown(int rankTypeId, int subtype, String users) {
    logUsers(Action.FlipDown, rankTypeId, subtype, users);
  }

  public static void logRoomsFlipUp(int rankTypeId, int subtype, String rooms) {
    logRooms(Action.FlipUp, rankTypeId, subtype, rooms);
  }

  public static void logUsersFlipUp(int rankTypeId, int subtype, String users) {
    logUsers(Action.FlipUp, rankTypeId, subtype, users);
  }

  public static void logRoomsView(int rankTypeId, int subtype, String rooms) {
    logRooms(Action.View, rankTypeId, subtype, rooms);
  }

  public static void logUsersView(int rankTypeId, int subtype, String users) {
    logUsers(Action.View, rankTypeId, subtype, users);
  }
}
