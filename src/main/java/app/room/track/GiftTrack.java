/*
 * Logs analytics events for the gift panel and the bag in a room. reportGiftAction maps four
 * UiElement values onto private wrappers that all end in sendGiftEvent. That shared method logs a
 * Click on GiftPage with room, gift and gift template ids. Prop click and prop use, and the gift
 * and prop switch buttons, are logged directly on the Bag page. Prop events key their parameters
 * by ParamKey names, while the gift events use literal keys.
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
 * @Description: 礼物类埋点
 */
public class GiftTrack {

    /**
     * GiftTab, Gift, SendGift and CancelSendGift each reach sendGiftEvent with the matching
     * constant. Any other UiElement matches no case and logs nothing. A null action throws
     * NullPointerException, as any switch on a null enum does.
     */
    public static void reportGiftAction(UiElement action, int roomId, int giftId, int giftTemplateId) {
        switch (action) {
            case GiftTab:
                sendGiftTab(roomId, giftId, giftTemplateId);
                break;
            case Gift:
                sendGift(roomId, giftId, giftTemplateId);
                break;
            case SendGift:
                sendSendGift(roomId, giftId, giftTemplateId);
                break;
            case CancelSendGift:
                sendCancelSendGift(roomId, giftId, giftTemplateId);
                break;
        }
    }

    /**
     * Shared builder for the four gift-page actions: the category, page and Click event type are
     * fixed, and only the action varies.
     */
    private static void sendGiftEvent(UiElement action, int roomId, int giftId, int giftTemplateId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Gift)
                .setPageType(ScreenName.GiftPage)
                .setActionType(action)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam("giftId", giftId)
                .putParam("giftTemplateId", giftTemplateId)
                .build());
    }

    /**
     * Passes CancelSendGift as the action to sendGiftEvent.
     */
    private static void sendCancelSendGift(int roomId, int giftId, int giftTemplateId) {
        sendGiftEvent(UiElement.CancelSendGift, roomId, giftId, giftTemplateId);
    }

    /**
     * Passes Gift as the action to sendGiftEvent.
     */
    private static void sendGift(int roomId, int giftId, int giftTemplateId) {
        sendGiftEvent(UiElement.Gift, roomId, giftId, giftTemplateId);
    }

    //道具点击
    public static void reportPropClick(int roomId, String propId, String propName) {
        // propId and propName are strings. This click and reportPropUse log the same fields and
        // differ only in event type.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Gift)
                .setPageType(ScreenName.Bag)
                .setActionType(UiElement.Prop)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .putParam(ParamKey.propId.name(), propId)
                .putParam(ParamKey.propName.name(), propName)
                .build());
    }

    //道具使用
    public static void reportPropUse(int roomId, String propId, String propName) {
        // Same Prop action and fields as reportPropClick, logged with the Use event type.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Gift)
                .setPageType(ScreenName.Bag)
                .setActionType(UiElement.Prop)
                .setEventType(EventAction.Use)
                .putParam(ParamKey.roomId.name(), roomId)
                .putParam(ParamKey.propId.name(), propId)
                .putParam(ParamKey.propName.name(), propName)
                .build());
    }

    //礼物切换按钮点击
    public static void reportGiftButtonClick(int roomId) {
        // Carries only the room id, under a literal key rather than a ParamKey name.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Gift)
                .setPageType(ScreenName.Bag)
                .setActionType(UiElement.GiftButton)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());
    }

    //道具切换按钮点击
    public static void reportPropButtonClick(int roomId) {
        // Mirrors reportGiftButtonClick, with the PropButton action.
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Gift)
                .setPageType(ScreenName.Bag)
                .setActionType(UiElement.PropButton)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * Passes GiftTab as the action to sendGiftEvent.
     */
    private static void sendGiftTab(int roomId, int giftId, int giftTemplateId) {
        sendGiftEvent(UiElement.GiftTab, roomId, giftId, giftTemplateId);
    }

    /**
     * Passes SendGift as the action to sendGiftEvent.
     */
    private static void sendSendGift(int roomId, int giftId, int giftTemplateId) {
        sendGiftEvent(UiElement.SendGift, roomId, giftId, giftTemplateId);
    }
}
