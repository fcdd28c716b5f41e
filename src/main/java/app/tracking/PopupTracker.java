/*
 * Logs popup dialog analytics events for click, exit and view through one private builder method.
 * The page type depends on whether a live-stream room activity is on top, and optional fields are
 * added only when present.
 */
package app.tracking;

import android.text.TextUtils;

import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class PopupTracker {
    /**
     * Builds and logs one event; -1 for roomId or type and null or empty for gameCode or tabId
     * mean that parameter is left out, while uid is always sent.
     */
    private static void reportPopup(EventAction eventAction,
                                    int uid,
                                    int roomId,
                                    int type,
                                    String gameCode,
                                    String tabId) {
        EventBuilder builder = EventBuilder.create();

        builder.setCategoryType(PageName.Window)
                .setActionType(UiElement.PageView)
                .setEventType(eventAction);

        // Either stream activity on top marks the popup as shown inside a room; any other screen
        // uses the plain popup page type.
        if (Utils.isTopActivity(PullStreamActivity.class.getCanonicalName())
                || Utils.isTopActivity(PushStreamActivity.class.getCanonicalName())) {
            builder.setPageType(ScreenName.RoomPopupDialog);
        } else {
            builder.setPageType(ScreenName.PopupDialog);
        }

        builder.putParam("uid", uid);

        if (roomId != -1) {
            builder.putParam("roomId", roomId);
        }

        if (type != -1) {
            builder.putParam("type", type);
        }

        if (!TextUtils.isEmpty(gameCode)) {
            builder.putParam("gameCode", gameCode);
        }

        if (!TextUtils.isEmpty(tabId)) {
            // The parameter key is lower-case tabid, unlike the tabId argument name.
            builder.putParam("tabid", tabId);
        }

        TrackerFacade.logEvent(builder.build());
    }

    public static void reportClick(int uid, int roomId, String gameCode, String tabId) {
        // Clicks carry no type, so -1 suppresses it.
        reportPopup(EventAction.Click, uid, roomId, -1, gameCode, tabId);
    }

    public static void reportExit(int uid, int roomId, int type) {
        reportPopup(EventAction.Exit, uid, roomId, type, null, null);
    }

    public static void reportView(int uid, int roomId) {
        reportPopup(EventAction.View, uid, roomId, -1, null, null);
    }
}
