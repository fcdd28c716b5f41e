/*
 * Sends a single click event for the Upgrade element on the Setting page, under the Me category,
 * through TrackerApi.
 */
package stat.report;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

public class UpgradeTracker {
    public static void reportUpgradeClick() {
        TrackerApi.track(
            EventBuilder.create()
                .withCategory(ScreenName.Me)
                .withPage(PageType.Setting)
                .withAction(UiElement.Upgrade)
                .withType(ActionType.Click)
                .build());
    }
}
