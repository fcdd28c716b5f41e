package tracking;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class UpgradeTracker {

    /**
     * Logs one click on the upgrade entry. It sends only the four type fields and no extra
     * parameters.
     */
    public static void trackUpgradeClick(){
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Me)
                .setPageType(ScreenName.Setting)
                .setActionType(UiElement.Upgrade)
                .setEventType(EventAction.Click)
                .build()
        );
    }
}
