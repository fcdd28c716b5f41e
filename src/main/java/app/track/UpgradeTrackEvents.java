/*
 * Reports when update dialogs are shown and what the user chooses. The two public methods map
 * their flags to one of six private helpers, and each helper calls reportUpgrade with an action
 * (ForceUpgrade or Upgrade) and an event type. Every event has category Navigation and page Home.
 */
package app.track;

import analytics.TrackerFacade;
import analytics.EventBuilder;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class UpgradeTrackEvents {
    /**
     * 强制更新弹框消失
     */
    private static void reportForceUpgradeCancel() {
        reportUpgrade(UiElement.ForceUpgrade,EventAction.Cancel);
    }
    /**
     * 强制更新弹框展示
     */
    private static void reportForceUpgradeView() {
        reportUpgrade(UiElement.ForceUpgrade,EventAction.View);
    }
    /**
     * 弹框展示
     */
    private static void reportUpgradeView() {
        reportUpgrade(UiElement.Upgrade,EventAction.View);
    }

    /**
     * 强制更新弹框点击
     */
    private static void reportForceUpgradeClick() {
        reportUpgrade(UiElement.ForceUpgrade,EventAction.Click);
    }

    /**
     * 弹框点击
     */
    private static void reportUpgradeClick() {
        reportUpgrade(UiElement.Upgrade,EventAction.Click);
    }

    /**
     * 弹框消失
     */
    private static void reportUpgradeCancel() {
        reportUpgrade(UiElement.Upgrade,EventAction.Cancel);
    }

    /**
     * Only the action and the event type vary; the rest is fixed.
     */
    private static void reportUpgrade(UiElement UiElement, EventAction eventAction) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Navigation)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement)
                .setEventType(eventAction)
                .build());
    }

    /**
     * true reports ForceUpgrade with View, false reports Upgrade with View.
     */
    public static void reportUpgradeDialog(boolean forceUpgrade) {
        if (forceUpgrade) {
            reportForceUpgradeView();
        } else {
            reportUpgradeView();
        }
    }

    /**
     * forceUpgrade picks the action and isUP picks Click or Cancel: (true, false) sends
     * ForceUpgrade Cancel, and (false, true) sends Upgrade Click.
     */
    public static void reportUpgradeChoice(boolean forceUpgrade, boolean isUP) {
        if (forceUpgrade) {
            if (isUP)
                reportForceUpgradeClick();
            else
                reportForceUpgradeCancel();
        } else {
            if (isUP)
                reportUpgradeClick();
            else
                reportUpgradeCancel();
        }
    }
}
