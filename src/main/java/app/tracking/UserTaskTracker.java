/*
 * Logs click and view events for user task notifications, choosing the home page or the room home
 * page from a flag. The two public methods branch on isHome to one of four private builders that
 * differ only in page type and event type.
 */
package app.tracking;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ParamKey;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class UserTaskTracker {
    /**
     * ParamKey names become the keys, so the task name is sent under type and the task id under
     * desc.
     */
    private static void reportHomeTaskClick(String name, String taskId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.UserTaskNotification)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.UserTaskNotification)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.type.name(), name)
                .putParam(ParamKey.desc.name(), taskId)
                .build());
    }

    /**
     * isHome true logs against the Home page and false against RoomHome; the action and parameters
     * are the same either way.
     */
    public static void reportTaskClick(boolean isHome, String name, String taskId) {
        if (isHome) {
            reportHomeTaskClick(name, taskId);
        } else {
            reportRoomTaskClick(name, taskId);
        }
    }

    /**
     * Room variant of the click event; only the page type differs from reportHomeTaskClick.
     */
    private static void reportRoomTaskClick(String name, String taskId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.UserTaskNotification)
                .setPageType(ScreenName.RoomHome)
                .setActionType(UiElement.UserTaskNotification)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.type.name(), name)
                .putParam(ParamKey.desc.name(), taskId)
                .build());
    }

    /**
     * View counterpart of reportHomeTaskClick, with the same parameters under the same keys.
     */
    private static void reportHomeTaskView(String name, String taskId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.UserTaskNotification)
                .setPageType(ScreenName.Home)
                .setActionType(UiElement.UserTaskNotification)
                .setEventType(EventAction.View)
                .putParam(ParamKey.type.name(), name)
                .putParam(ParamKey.desc.name(), taskId)
                .build());
    }

    /**
     * Same branching as reportTaskClick, but logs a View event.
     */
    public static void reportTaskView(boolean isHome, String name, String taskId) {
        if (isHome) {
            reportHomeTaskView(name, taskId);
        } else {
            reportRoomTaskView(name, taskId);
        }
    }

    /**
     * Room-side view event with page type RoomHome.
     */
    private static void reportRoomTaskView(String name, String taskId) {
        TrackerFacade.logEvent(EventBuilder.create()
                .setCategoryType(PageName.UserTaskNotification)
                .setPageType(ScreenName.RoomHome)
                .setActionType(UiElement.UserTaskNotification)
                .setEventType(EventAction.View)
                .putParam(ParamKey.type.name(), name)
                .putParam(ParamKey.desc.name(), taskId)
                .build());
    }
}
