/*
 * Sends list events for the ranking page. The six wrappers fix the action type, View, FlipUp or
 * FlipDown, and pass through to logRooms or logUsers. Those two build one event under
 * ScreenName.Ranking and PageType.RankingList with rankTypeId, subtype and the listed ids, and
 * hand it to TrackerApi.track.
 */
package ranking;

import analytics.ActionType;
import analytics.UiElement;
import analytics.PageType;
import analytics.ScreenName;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/** View and flip events of the ranking list. */
public class RankingListEvents {

  /**
   * action goes straight to withType, so the caller decides whether this is a view or a flip. The
   * rooms string is sent as given.
   */
  public static void logRooms(ActionType action, int rankTypeId, int subtype, String rooms) {
    TrackerApi.track(EventBuilder.create().withCategory(ScreenName.Ranking).withPage(PageType.RankingList).withAction(UiElement.RoomList)
        .withType(action).putParam("rankTypeId", rankTypeId).putParam("subtype", subtype).putParam("rooms", rooms).build());
  }

  public static void logUsers(ActionType action, int rankTypeId, int subtype, String users) {
    TrackerApi.track(EventBuilder.create().withCategory(ScreenName.Ranking).withPage(PageType.RankingList).withAction(UiElement.RoomList)
        .withType(action).putParam("rankTypeId", rankTypeId).putParam("subtype", subtype).putParam("users", users).build());
  }

  /**
   * Each wrapper only chooses the action type; the other arguments pass through unchanged.
   */
  public static void logRoomsFlipDown(int rankTypeId, int subtype, String rooms) {
    logRooms(ActionType.FlipDown, rankTypeId, subtype, rooms);
  }

  public static void logUsersFlipDown(int rankTypeId, int subtype, String users) {
    logUsers(ActionType.FlipDown, rankTypeId, subtype, users);
  }

  public static void logRoomsFlipUp(int rankTypeId, int subtype, String rooms) {
    logRooms(ActionType.FlipUp, rankTypeId, subtype, rooms);
  }

  public static void logUsersFlipUp(int rankTypeId, int subtype, String users) {
    logUsers(ActionType.FlipUp, rankTypeId, subtype, users);
  }

  public static void logRoomsView(int rankTypeId, int subtype, String rooms) {
    logRooms(ActionType.View, rankTypeId, subtype, rooms);
  }

  public static void logUsersView(int rankTypeId, int subtype, String users) {
    logUsers(ActionType.View, rankTypeId, subtype, users);
  }
}
