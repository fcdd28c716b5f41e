/*
 * Logs view events for the mall home page's VIP items through EventBuilder and TrackerFacade; no
 * method here changes screens. Every event carries param type vip, and the property-specific ones
 * add propertyId.
 */
package app.navigation;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class VipNavigator {
    /**
     * Records a view event, not a click, for the buy action on one property; the id is only
     * forwarded into the event params.
     */
    public static void buyProperty(int propertyId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Mall)
                .setPageType(ScreenName.MallHomePage)
                .setActionType(UiElement.BuyProperty)
                .setEventType(EventAction.View)
                .putParam("type", "vip")
                .putParam("propertyId", propertyId)
                .build());
    }

    public static void openPropertyList() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Mall)
                .setPageType(ScreenName.MallHomePage)
                .setActionType(UiElement.PropertyList)
                .setEventType(EventAction.View)
                .putParam("type", "vip")
                .build());
    }

    /**
     * Differs from buyProperty only in the action element, Property instead of BuyProperty.
     */
    public static void openProperty(int propertyId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Mall)
                .setPageType(ScreenName.MallHomePage)
                .setActionType(UiElement.Property)
                .setEventType(EventAction.View)
                .putParam("type", "vip")
                .putParam("propertyId", propertyId)
                .build());
    }
}
