package adstats;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Reports the showing of and the taps on the reward-ad banner of the user's own card.
 */
public class AdEventReporter {
    public static void reportClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Banner)
                .withPage(PageType.PersonalCard)
                .withAction(UiElement.Page)
                .withType(ActionType.Click)
                .build());
    }

    /** The banner was shown on the card. */
    public static void reportShow() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Banner)
                .withPage(PageType.PersonalCard)
                .withAction(UiElement.Page)
                .withType(ActionType.View)
                .build());
    }
}
