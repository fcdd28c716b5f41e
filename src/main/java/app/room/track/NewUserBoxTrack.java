/*
 * Logs analytics events for the new-user chest in a room from a NewbieChestBean: view, exit, get
 * and rule click. Each method does nothing when the bean is null, so no event is logged without
 * chest data. View and exit send the same fields (chest id, status, gift id, seconds) and differ
 * only in event type. The get event adds the display order, and the rule event sends only the
 * chest id.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;
import com.alsania.domain.NewbieChestBean;

/**
 * @Description: 新人宝箱埋点
 */
public class NewUserBoxTrack {
    /**
     * The chest id goes under Boxid and bean.getSeconds() under the key time; this event matches
     * reportNewUserBoxView except for the Exit event type.
     */
    public static void reportNewUserBoxExit(NewbieChestBean bean, int roomId) {
        if (null != bean) {
            TrackerFacade.logEvent(EventBuilder.create()
                    .setCategoryType(PageName.Room)
                    .setPageType(ScreenName.NewUserBox)
                    .setActionType(UiElement.NewUserBox)
                    .setEventType(EventAction.Exit)
                    .putParam("roomId", roomId)
                    .putParam("Boxid", bean.getChestId())
                    .putParam("chestStatus", bean.getChestStatus())
                    .putParam("chestGiftId", bean.getChestGiftId())
                    .putParam("time", bean.getSeconds())
                    .build());
        }
    }

    /**
     * The chest gift id is logged under Giftid here but under chestGiftId in the view and exit
     * events. The chest id is Boxid in all four events.
     */
    public static void reportNewUserBoxGet(NewbieChestBean bean, int roomId) {
        if (null != bean) {
            TrackerFacade.logEvent(EventBuilder.create()
                    .setCategoryType(PageName.Room)
                    .setPageType(ScreenName.NewUserBox)
                    .setActionType(UiElement.Get)
                    .setEventType(EventAction.Click)
                    .putParam("roomId", roomId)
                    .putParam("DisplayOrder", bean.getDisplayOrder())
                    .putParam("Boxid", bean.getChestId())
                    .putParam("Giftid", bean.getChestGiftId())
                    .build());
        }
    }

    /**
     * Same fields as reportNewUserBoxExit, logged with the View event type.
     */
    public static void reportNewUserBoxView(NewbieChestBean bean, int roomId) {
        if (null != bean) {
            TrackerFacade.logEvent(EventBuilder.create()
                    .setCategoryType(PageName.Room)
                    .setPageType(ScreenName.NewUserBox)
                    .setActionType(UiElement.NewUserBox)
                    .setEventType(EventAction.View)
                    .putParam("roomId", roomId)
                    .putParam("Boxid", bean.getChestId())
                    .putParam("chestStatus", bean.getChestStatus())
                    .putParam("chestGiftId", bean.getChestGiftId())
                    .putParam("time", bean.getSeconds())
                    .build());
        }
    }

    /**
     * A click on the rule entry, carrying only the room and chest id.
     */
    public static void reportNewUserBoxRule(NewbieChestBean bean, int roomId) {
        if (null != bean) {
            TrackerFacade.logEvent(EventBuilder.create()
                    .setCategoryType(PageName.Room)
                    .setPageType(ScreenName.NewUserBox)
                    .setActionType(UiElement.Rule)
                    .setEventType(EventAction.Click)
                    .putParam("roomId", roomId)
                    .putParam("Boxid", bean.getChestId())
                    .build());
        }
    }
}
