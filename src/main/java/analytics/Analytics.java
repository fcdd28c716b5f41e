package analytics;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

/**
 * Page events of the recharge page: each time it comes into view.
 */
public class Analytics {
    public static void onPageResume() {
        TrackerApi.track(EventBuilder.create()
                .withPage(PageType.ChargeHome)
                .withType(ActionType.View)
                .build());
    }
}
