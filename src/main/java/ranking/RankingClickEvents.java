/*
 * Sends click events for the ranking list page. Each method starts an EventBuilder under
 * ScreenName.Ranking and PageType.RankingList with action type Click, names the clicked UI
 * element, adds its integer parameters and passes the built event to TrackerApi.track.
 */
package ranking;

import analytics.ActionType;
import analytics.UiElement;
import analytics.PageType;
import analytics.ScreenName;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/** Click events of the ranking list. */
public class RankingClickEvents {

  public static void logRoomClick(int rankTypeId, int subtype, int roomId) {
    TrackerApi.track(EventBuilder.create().withCategory(ScreenName.Ranking).withPage(PageType.RankingList).withAction(UiElement.Room)
        .withType(ActionType.Click).putParam("rankTypeId", rankTypeId).putParam("subtype", subtype).putParam("roomId", roomId).build());
  }

  /**
   * Only the rank type is sent here. This event carries no subtype and no clicked id, unlike the
   * room and user clicks.
   */
  public static void logRankTypeClick(int rankTypeId) {
    TrackerApi.track(EventBuilder.create().withCategory(ScreenName.Ranking).withPage(PageType.RankingList).withAction(UiElement.ComboboxItem)
        .withType(ActionType.Click).putParam("rankTypeId", rankTypeId).build());
  }

  public static void logUserClick(int rankTypeId, int subtype, int uid) {
    TrackerApi.track(EventBuilder.create().withCategory(ScreenName.Ranking).withPage(PageType.RankingList).withAction(UiElement.User)
        .withType(ActionType.Click).putParam("rankTypeId", rankTypeId).putParam("subtype", subtype).putParam("uid", uid).build());
  }
}
