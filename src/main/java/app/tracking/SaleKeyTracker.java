/*
 * Logs sale-key analytics: clicks and successes at a given screen, views and exits of the sale-key
 * dialog with its text and coin amount, charge clicks from that dialog, and charge product list
 * views and clicks on the charge home page. Click and success each have a dispatcher that switches
 * on the screen. The named cases go through one-line helpers that pass the same ScreenName, so
 * every screen ends up logged with itself as the page type.
 */
package app.tracking;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class SaleKeyTracker {

    /**
     * Five listed screens route to helpers and all others to the default branch, but each path
     * calls reportSaleKeyClick with the same ScreenName as loc, so the logged event is the same; a
     * null loc throws NullPointerException from the enum switch.
     */
    public static void dispatchSaleKeyClick(int fromRoomId, String saleKey, ScreenName loc) {
        switch (loc) {
            case RoomHalfHtmlDialog:
                clickRoomHalfHtmlDialog(fromRoomId, saleKey);
                break;
            case RoomFullHtmlDialog:
                clickRoomFullHtmlDialog(fromRoomId, saleKey);
                break;
            case RoomHalfHtmlView:
                clickRoomHalfHtmlView(fromRoomId, saleKey);
                break;
            case HtmlPage:
                clickHtmlPage(fromRoomId, saleKey);
                break;
            case OneYuanKissAnchorDialog:
                clickOneYuanKissAnchorDialog(fromRoomId, saleKey);
                break;
            default:
                reportSaleKeyClick(fromRoomId, saleKey, loc);
                break;
        }

    }

    /**
     * Fixes the page type to HtmlPage; the other click helpers below follow the same pattern with
     * their own screen.
     */
    private static void clickHtmlPage(int fromRoomId, String saleKey) {
        reportSaleKeyClick(fromRoomId, saleKey, ScreenName.HtmlPage);
    }

    private static void clickOneYuanKissAnchorDialog(int fromRoomId, String saleKey) {
        reportSaleKeyClick(fromRoomId, saleKey, ScreenName.OneYuanKissAnchorDialog);
    }

    private static void clickRoomFullHtmlDialog(int fromRoomId, String saleKey) {
        reportSaleKeyClick(fromRoomId, saleKey, ScreenName.RoomFullHtmlDialog);
    }

    private static void clickRoomHalfHtmlDialog(int fromRoomId, String saleKey) {
        reportSaleKeyClick(fromRoomId, saleKey, ScreenName.RoomHalfHtmlDialog);
    }

    private static void clickRoomHalfHtmlView(int fromRoomId, String saleKey) {
        reportSaleKeyClick(fromRoomId, saleKey, ScreenName.RoomHalfHtmlView);
    }

    /**
     * Public, so callers can skip the dispatcher; the dispatcher's fromRoomId arrives here as
     * roomId.
     */
    public static void reportSaleKeyClick(int roomId, String saleKey, ScreenName pageType) {
        TrackerFacade.logEvent(EventBuilder.create()
                        .setCategoryType(PageName.SaleKeyAction)
                        .setPageType(pageType)
                        .setActionType(UiElement.TriggerSaleKey)
                        .setEventType(EventAction.Click)
                        .putParam("roomId", roomId)
                        .putParam("saleKey", saleKey)
                        .build()
        );
    }

    /**
     * Mirrors dispatchSaleKeyClick but ends in reportSaleKeySuccess, so a success event is logged
     * with loc as its page type; a null loc throws as above.
     */
    public static void dispatchSaleKeySuccess(int fromRoomId, String saleKey, ScreenName loc) {
        switch (loc) {
            case RoomHalfHtmlDialog:
                successRoomHalfHtmlDialog(fromRoomId, saleKey);
                break;
            case RoomFullHtmlDialog:
                successRoomFullHtmlDialog(fromRoomId, saleKey);
                break;
            case RoomHalfHtmlView:
                successRoomHalfHtmlView(fromRoomId, saleKey);
                break;
            case HtmlPage:
                successHtmlPage(fromRoomId, saleKey);
                break;
            case OneYuanKissAnchorDialog:
                successOneYuanKissAnchorDialog(fromRoomId, saleKey);
                break;
            default:
                reportSaleKeySuccess(fromRoomId, saleKey, loc);
                break;
        }

    }

    /**
     * Same one-line pattern as the click helpers, ending in the success event.
     */
    private static void successHtmlPage(int fromRoomId, String saleKey) {
        reportSaleKeySuccess(fromRoomId, saleKey, ScreenName.HtmlPage);
    }

    private static void successOneYuanKissAnchorDialog(int fromRoomId, String saleKey) {
        reportSaleKeySuccess(fromRoomId, saleKey, ScreenName.OneYuanKissAnchorDialog);
    }

    private static void successRoomFullHtmlDialog(int fromRoomId, String saleKey) {
        reportSaleKeySuccess(fromRoomId, saleKey, ScreenName.RoomFullHtmlDialog);
    }

    private static void successRoomHalfHtmlDialog(int fromRoomId, String saleKey) {
        reportSaleKeySuccess(fromRoomId, saleKey, ScreenName.RoomHalfHtmlDialog);
    }

    private static void successRoomHalfHtmlView(int fromRoomId, String saleKey) {
        reportSaleKeySuccess(fromRoomId, saleKey, ScreenName.RoomHalfHtmlView);
    }

    /**
     * Differs from reportSaleKeyClick only in the Success event type, and is private, so success
     * is logged only through the dispatcher.
     */
    private static void reportSaleKeySuccess(int roomId, String saleKey, ScreenName pageType) {
        TrackerFacade.logEvent(EventBuilder.create()
                        .setCategoryType(PageName.SaleKeyAction)
                        .setPageType(pageType)
                        .setActionType(UiElement.TriggerSaleKey)
                        .setEventType(EventAction.Success)
                        .putParam("roomId", roomId)
                        .putParam("saleKey", saleKey)
                        .build()
        );
    }

    /**
     * Exit of the sale-key dialog; carries the same five fields as the view event below, with coin
     * sent under coinAmount.
     */
    public static void reportSaleKeyDialogExit(String triggerPage, int roomId, String saleKey, String text, int coin) {
        TrackerFacade.logEvent(EventBuilder.create()
                        .setCategoryType(PageName.SaleKeyAction)
                        .setPageType(ScreenName.SaleKeyDialog)
                        .setActionType(UiElement.PageView)
                        .setEventType(EventAction.Exit)
                        .putParam("triggerPage", triggerPage)
                        .putParam("roomId", roomId)
                        .putParam("saleKey", saleKey)
                        .putParam("text", text)
                        .putParam("coinAmount", coin)
                        .build()
        );
    }

    /**
     * Filed under the Bank category on the charge home page, not under sale-key actions; only the
     * product id is sent.
     */
    public static void reportChargeProductClick(int id) {
        TrackerFacade.logEvent(EventBuilder.create()
                        .setCategoryType(PageName.Bank)
                        .setPageType(ScreenName.ChargeHome)
                        .setActionType(UiElement.Charge)
                        .setEventType(EventAction.Click)
                        .putParam("productId", id)
                        .build()
        );
    }

    /**
     * Logs that the charge product list was shown, with no parameters.
     */
    public static void reportChargeProductList() {
        TrackerFacade.logEvent(EventBuilder
                        .create()
                        .setCategoryType(PageName.Bank)
                        .setPageType(ScreenName.ChargeHome)
                        .setActionType(UiElement.ProductList)
                        .setEventType(EventAction.View)
                        .build()
        );
    }

    /**
     * View counterpart of reportSaleKeyDialogExit; triggerPage is a free string here, not a
     * ScreenName.
     */
    public static void reportSaleKeyDialogView(String triggerPage, int roomId, String saleKey, String text, int coin) {
        TrackerFacade.logEvent(EventBuilder.create()
                        .setCategoryType(PageName.SaleKeyAction)
                        .setPageType(ScreenName.SaleKeyDialog)
                        .setActionType(UiElement.PageView)
                        .setEventType(EventAction.View)
                        .putParam("triggerPage", triggerPage)
                        .putParam("roomId", roomId)
                        .putParam("saleKey", saleKey)
                        .putParam("text", text)
                        .putParam("coinAmount", coin)
                        .build()
        );
    }

    /**
     * Charge click from inside the sale-key dialog, sending productId in place of text and coin so
     * it can be tied to the triggering sale key and room.
     */
    public static void reportSaleKeyChargeClick(String triggerPage, int roomId, String saleKey, int productId) {
        TrackerFacade.logEvent(EventBuilder.create()
                        .setCategoryType(PageName.SaleKeyAction)
                        .setPageType(ScreenName.SaleKeyDialog)
                        .setActionType(UiElement.Charge)
                        .setEventType(EventAction.Click)
                        .putParam("triggerPage", triggerPage)
                        .putParam("roomId", roomId)
                        .putParam("saleKey", saleKey)
                        .putParam("productId", productId)
                        .build()
        );
    }
}
