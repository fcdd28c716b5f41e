/*
 * Logs analytics events under the TheGodOfFortuneGame category for buying and receiving coupons on
 * the room home page and for the two buttons of a confirm dialog. Each event is a Click. Parameter
 * keys come from ParamKey constant names rather than string literals, so renaming a constant
 * changes the key that is logged.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ParamKey;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

/**
 * @Description: 财神游戏埋点
 */
public class FortuneGameTrack {
    /**
     * Only the current room is recorded; the other three events also carry a target room.
     */
    public static void reportCouponBuyButton(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.TheGodOfFortuneGame)
                .setPageType(ScreenName.RoomHome)
                .setActionType(UiElement.BuyCouponButton)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .build());
    }

    /**
     * Cancel and confirm on the dialog log the same roomId and targetRoomId and are told apart
     * only by the action type.
     */
    public static void reportCancelConfirm(int roomId, int targetRoomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.TheGodOfFortuneGame)
                .setPageType(ScreenName.ConfirmDialog)
                .setActionType(UiElement.Cancel)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .putParam(ParamKey.targetRoomId.name(), targetRoomId)
                .build());
    }

    /**
     * Matches reportCancelConfirm except for the ConfirmButton action.
     */
    public static void reportConfirmClick(int roomId, int targetRoomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.TheGodOfFortuneGame)
                .setPageType(ScreenName.ConfirmDialog)
                .setActionType(UiElement.ConfirmButton)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .putParam(ParamKey.targetRoomId.name(), targetRoomId)
                .build());
    }

    /**
     * Logged on the room home page rather than the dialog, with both the current and the target
     * room.
     */
    public static void reportReceiveCoupon(int roomId, int targetRoomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.TheGodOfFortuneGame)
                .setPageType(ScreenName.RoomHome)
                .setActionType(UiElement.ReceiveCouponButton)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .putParam(ParamKey.targetRoomId.name(), targetRoomId)
                .build());
    }
}
