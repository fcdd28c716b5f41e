/*
 * Logs clicks in and around a room's VIP list. Each method sends the room id under the lowercase
 * key roomid. Each also converts the caller's channel, so 0 is sent as 2 and any other value as 1.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class VipListReport {

    /**
     * subtype is logged as given, unlike clickTabs, which derives it from a tab index.
     */
    public static void clickUserAvatar(int uid,int roomid,int channel,int subtype){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.VIPList)
                .setPageType(ScreenName.RoomHome)
                .setActionType(UiElement.UserAvatar)
                .setEventType(EventAction.Click)
                .putParam("roomid", roomid)
                .putParam("uid", uid)
                .putParam("subtype",subtype)
                .putParam("channel",(channel == 0 ? 2 : 1))
                .build());
    }

    // vip列表房间内用户头像点击
    public static void clickVipList(int uid,int roomid,int channel,ScreenName page,UiElement element){
        // The caller picks both the screen and the element, so this one method can log any VIPList
        // click; only the category is fixed.
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.VIPList)
                .setPageType(page)
                .setActionType(element)
                .setEventType(EventAction.Click)
                .putParam("roomid", roomid)
                .putParam("uid", uid)
                .putParam("channel",(channel == 0 ? 2 : 1))
                .build());
    }

    /**
     * channel drives two values: 1 picks VIPUser and anything else picks VIPList, while the
     * channel param is 2 for 0 and 1 otherwise. For channel 2, the event gets element VIPList with
     * channel 1.
     */
    public static void clickVipUser(int uid, int roomId, int channel){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
        .setPageType(ScreenName.RoomHome)
        .setActionType((channel == 1 ? UiElement.VIPUser : UiElement.VIPList))
                .setEventType(EventAction.Click)
        .putParam("roomid", roomId)
        .putParam("uid", uid)
        .putParam("channel", (channel == 0 ? 2 : 1))
        .build());
    }

    /**
     * tab maps to subtype as 1 to 4, 2 to 2, 3 to 0, and any other tab to 3; every branch
     * overwrites the initial 3. Example: clickTabs(7, 9, 0, 3) logs subtype 0 and channel 2.
     */
    public static void clickTabs(int uid,int roomid,int channel,int tab){
        int subType = 3;
        if(tab == 1){
            subType = 4;
        }else if(tab == 2){
            subType = 2;
        }else if(tab == 3){
            subType = 0;
        }else {
            subType = 3;
        }
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
                .setPageType(ScreenName.Tabs)
                .setActionType(UiElement.VIPList)
                .setEventType(EventAction.Click)
                .putParam("roomid", roomid)
                .putParam("uid", uid)
                .putParam("channel",(channel == 0 ? 2 : 1))
                .putParam("subtype",subType)
                .build());
    }
}
