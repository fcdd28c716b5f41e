package ranking;

import analytics.Action;
import analytics.Element;
import analytics.Page;
import analytics.Section;

import app.analytics.EventBuilder;
import reporting.Reporter;

/** Click events of the ranking list. */
public class RankingClickEvents {

  public static void logRoomClick(int rankTypeId, int subtype, int roomId) {
    Reporter.report(EventBuilder.create().section(Section.Ranking).page(Page.RankingList).element(Element.Room)
        .action(Action.Click).put("rankTypeId", rankTypeId).put("subtype", subtype).put("roomId", roomId).build());
  }

  public static void logRankTypeClick(int rankTypeId) {
    Reporter.report(EventBuilder.create().section(Section.Ranking).page(Page.RankingList).element(Element.ComboboxItem)
        .action(Action.Click).put("rankTypeId", rankTypeId).build());
  }

  public static void logUserClick(int rankTypeId, int subtype, int uid) {
    Reporter.report(EventBuilder.create().section(Section.Ranking).page(Page.RankingList).element(Element.User)
        .action(Action.Click).put("rankTypeId", rankTypeId).put("subtype", subtype).put("uid", uid).build());
  }
}
