/*
 * Builds analytics events for chat actions in a room and hands each one to TrackerFacade.logEvent.
 * Every public method fills one EventBuilder with a category, page, action and event type, adds
 * its parameters, then builds and logs in a single chain. Quick-chat sends go through
 * reportQuickChat, which picks one of two private wrappers by the fromMoreList flag. Both wrappers
 * end in sendQuickChat, which also records that flag as a parameter. No state is kept between
 * calls.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

/**
 * @Description: 聊天相关埋点
 */
public class ChatTrack {

    /**
     * Logs a click with no parameters, so this event carries no room id.
     */
    public static void reportHideQuickChat() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Chat)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.HideQuickChat)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * Logged as a Status event rather than a Click, with only the room id attached.
     */
    public static void reportQuickChatUnattractive(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Chat)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.QuickChatUnattractive)
                .setEventType(EventAction.Status)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * A source of 0 files the event under the Room category; any other value, for example 1 or -1,
     * files it under Me.
     */
    public static void reportChatBubbleClick(int source) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(source == 0 ? PageName.Room : PageName.Me)
                .setPageType(ScreenName.ChatBubble).setActionType(UiElement.ChatBubble)
                .setEventType(EventAction.Click)
                .build());
    }

    /**
     * Records the room and an integer type; the quick-chat events below carry the same type key.
     */
    public static void reportSendChat(int roomId, int type) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Chat)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.SendChat)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam("type", type)
                .build());
    }

    /**
     * Same shape as reportSendChat, with the guide message text added under message as given by
     * the caller.
     */
    public static void reportSendQuickChatGuide(int roomId, String message, int type) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Chat)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.SendQuickChatGuideMsg)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam("message", message)
                .putParam("type", type)
                .build());
    }

    /**
     * Fixes fromMoreList to true for sendQuickChat.
     */
    private static void sendQuickChatFromMore(int roomId, String message, int type) {
        sendQuickChat(roomId, message, true, type);
    }

    /**
     * Fixes fromMoreList to false for sendQuickChat.
     */
    private static void sendQuickChatNormal(int roomId, String message, int type) {
        sendQuickChat(roomId, message, false, type);
    }

    /**
     * A true flag routes through sendQuickChatFromMore and a false one through
     * sendQuickChatNormal; either way the same SendQuickChat click is logged, and only the
     * fromMoreList value differs.
     */
    public static void reportQuickChat(int roomId, String message, boolean fromMoreList, int type) {
        if (fromMoreList) {
            sendQuickChatFromMore(roomId, message, type);
        } else {
            sendQuickChatNormal(roomId, message, type);
        }
    }

    /**
     * Shared builder for both quick-chat paths, so any change to keys or categories here affects
     * both.
     */
    private static void sendQuickChat(int roomId, String message, boolean fromMoreList, int type) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Chat)
                .setPageType(ScreenName.RoomHome).setActionType(UiElement.SendQuickChat)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam("message", message)
                .putParam("fromMoreList", fromMoreList)
                .putParam("type", type)
                .build());
    }

    /**
     * The only event in this class on the RoomMoreQuickChat page, logged as a View.
     */
    public static void reportQuickChatPageView(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Chat)
                .setPageType(ScreenName.RoomMoreQuickChat).setActionType(UiElement.PageView)
                .setEventType(EventAction.View)
                .putParam("roomId", roomId)
                .build());
    }
}
