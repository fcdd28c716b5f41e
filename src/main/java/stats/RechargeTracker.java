package stats;

import analytics.PageType;

import app.tracking.SaleKeyTracker;
import app.tracking3.ScreenName;

/**
 * SaleKeyTracker's events under the names that RechargePresenter calls, for sources given as an
 * analytics PageType: the page is reported as the ScreenName of the same name.
 */
public class RechargeTracker {

    public static void trackSaleKeyTriggered(int roomId, String saleKey, PageType source) {
        SaleKeyTracker.dispatchSaleKeyClick(roomId, saleKey, ScreenName.valueOf(source.name()));
    }

    public static void trackDiscountApplied(int roomId, String saleKey, PageType source) {
        SaleKeyTracker.dispatchSaleKeySuccess(roomId, saleKey, ScreenName.valueOf(source.name()));
    }

    public static void trackDialogShown(String triggerPage, int roomId, String saleKey, String text, int coin) {
        SaleKeyTracker.reportSaleKeyDialogView(triggerPage, roomId, saleKey, text, coin);
    }

    public static void trackDialogDismissed(String triggerPage, int roomId, String saleKey, String text, int coin) {
        SaleKeyTracker.reportSaleKeyDialogExit(triggerPage, roomId, saleKey, text, coin);
    }

    public static void trackPayClick(String triggerPage, int roomId, String saleKey, int productId) {
        SaleKeyTracker.reportSaleKeyChargeClick(triggerPage, roomId, saleKey, productId);
    }
}
