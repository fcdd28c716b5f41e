/*
 * Logs a single click event, with no extra parameters, when the user hides quick chat on the chat
 * page.
 */
package app.tracking;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class QuickChatTracker {
    public static void reportHideQuickChat() {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.Chat)
                .setPageType(ScreenName.ChatPage)
                .setActionType(UiElement.HideQuickChat)
                .setEventType(EventAction.Click)
                .build());
    }
}
