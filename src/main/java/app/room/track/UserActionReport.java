/*
 * Logs what is done to a user in a room (chat, gifts, kick, block, report, opening a user detail)
 * and the button clicks on the personal card. Two builders send uid and roomId on ActionToUserPage
 * with a Click. reportUserAction always uses the Room category and takes the element, while
 * reportModuleUser takes both category and element. The small wrappers pick those values. The
 * personal card clicks log no parameters.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class UserActionReport {

  /**
   * chatAction and sendGiftAction go through reportModuleUser, so their category is Chat or Gift
   * instead of Room.
   */
  public static void chatAction(int uid,int roomId){
    reportModuleUser(PageName.Chat, UiElement.Chat, uid,roomId);
  }

  public static void sendGiftAction(int uid, int roomId){
    reportModuleUser(PageName.Gift,  UiElement.SendGift, uid, roomId);
  }

  public static void reportUserAction(UiElement btValue, int uid, int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.ActionToUserPage)
            .setActionType(btValue)
            .setEventType(EventAction.Click)
            .putParam("uid", uid)
            .putParam("roomId", roomId)
            .build());

  }

  /**
   * kickUser, blockUser and reportUser differ only in the element they pass to reportUserAction.
   * That method is public and can be called with any element.
   */
  public static void kickUser(int uid, int roomId){
    reportUserAction(UiElement.Kick,uid, roomId);
  }

  public static void blockUser(int uid, int roomId){
    reportUserAction(UiElement.Block,uid, roomId);

  }

  public static void reportUser(int uid, int roomId){
    reportUserAction(UiElement.Report,uid, roomId);


  }

  /**
   * channel selects both category and screen: 0 gives UserDetail on ActionToUserPage, and any
   * other value gives VIPList on RoomHome. channel itself is logged unchanged, unlike the 0-to-2
   * mapping in VipListReport.
   */
  public static void clickUserDetail(int uid,int roomid,int channel,int subtype){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(channel == 0 ? PageName.UserDetail : PageName.VIPList)
            .setPageType(channel == 0 ? ScreenName.ActionToUserPage : ScreenName.RoomHome)
            .setActionType(UiElement.User)
            .setEventType(EventAction.Click)
            .putParam("uid", uid)
            .putParam("roomId", roomid)
            .putParam("channel", channel)
            .putParam("subtype", subtype)
            .build());
  }

  /**
   * clickAtTA, clickMessage and clickSeal send no uid or room id, so these rows cannot be tied to
   * a user or a room.
   */
  public static void clickAtTA(){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.PersonalCard)
            .setActionType(UiElement.AtTA)
            .setEventType(EventAction.Click)
            .build());
  }

  private static void reportModuleUser(PageName pageName,UiElement acctionValue,int uid, int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(pageName)
            .setPageType(ScreenName.ActionToUserPage)
            .setActionType(acctionValue)
            .setEventType(EventAction.Click)
            .putParam("uid", uid)
            .putParam("roomId", roomId)
            .build());

  }

  public static void clickMessage(){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.PersonalCard)
            .setActionType(UiElement.Message)
            .setEventType(EventAction.Click)
            .build());
  }

  public static void clickSeal(){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.PersonalCard)
            .setActionType(UiElement.Seal)
            .setEventType(EventAction.Click)
            .build());
  }

}
