/*
 * Turns a change to a room display setting into one analytics event, which it passes to
 * TrackerFacade.logEvent. reportEffect branches on the UiElement and on the boolean status. Every
 * on and off helper, and the default branch, ends in reportTreasureBoxClick, so those events
 * differ only in the element and the status they carry. Alsavan is the one case sent elsewhere, to
 * reportAlsavan. Each event is filed under the TreasureBox category and the TreasureBoxPage screen
 * with a Click action, whichever element changed.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class EffectReport {

  public static void reportEffect(UiElement element ,boolean status ,int roomId){
    // Any element without its own case falls to the default and is still logged through
    // reportTreasureBoxClick with a boolean status.
    switch (element){
      case GiftEffect:
        if (status){
          reportGiftEffectOn(element, status, roomId);
        } else {
          reportGiftEffectOff(element, status, roomId);
        }
        break;
      case EnterRoomEffect:
        if (status){
          reportEnterRoomEffectOn(element, status, roomId);
        } else {
          reportEnterRoomEffectOff(element, status, roomId);

        }
        break;
      case Poster:
        if (status){
          reportPosterOn(element, status, roomId);
        } else {
          reportPosterOff(element, status, roomId);

        }
        break;

      case Notification:
        if (status){
          reportNotificationOn(element, status, roomId);
        } else {
          reportNotificationOff(element, status, roomId);
        }
        break;
      // Alsavan needs no on/off branch, because reportAlsavan turns the status into text itself.
      case Alsavan:
        reportAlsavan(element, status, roomId);
        break;
      default:
        reportTreasureBoxClick(element, status, roomId);
    }
  }

  /**
   * Builds the shared event: element becomes the action type, status is logged as a boolean under
   * status, and roomId is logged as an int. Every path except Alsavan lands here, so the method
   * serves more than treasure box elements.
   */
  private static void reportTreasureBoxClick(UiElement element, boolean status,int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
            .setPageType(ScreenName.TreasureBoxPage)
            .setActionType(element)
            .setEventType(EventAction.Click)
            .putParam("status", status)
            .putParam("roomId", roomId)
            .build());

  }

  /**
   * This and the other on/off helpers below only forward to reportTreasureBoxClick. To change the
   * shape of these events, change that one method.
   */
  private static void reportEnterRoomEffectOff(UiElement element, boolean status,int roomId){

reportTreasureBoxClick(element, status,roomId);
  }

  private static void reportEnterRoomEffectOn(UiElement element, boolean status,int roomId){
  reportTreasureBoxClick(element, status, roomId);

  }

  /**
   * This sends the same event as reportTreasureBoxClick, except status goes out as the string "on"
   * or "off" instead of a boolean. Alsavan rows therefore carry a different status type.
   */
  private static void reportAlsavan(UiElement element,boolean status,int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
            .setPageType(ScreenName.TreasureBoxPage)
            .setActionType(element)
            .setEventType(EventAction.Click)
            .putParam("status", (status ? "on" : "off"))
            .putParam("roomId", roomId)
            .build());

  }

  private static void reportGiftEffectOff(UiElement element, boolean status,int roomId){
    reportTreasureBoxClick(element, status,roomId);

  }

  private static void reportGiftEffectOn(UiElement element, boolean status,int roomId){

    reportTreasureBoxClick(element, status, roomId);

  }

  private static void reportNotificationOff(UiElement element,boolean status,int roomId){
    reportTreasureBoxClick(element, status, roomId);

  }

  private static void reportNotificationOn(UiElement element, boolean status,int roomId){

    reportTreasureBoxClick(element, status, roomId);

  }

  private static void reportPosterOff(UiElement element, boolean status,int roomId){
    reportTreasureBoxClick(element, status,roomId);

  }

  private static void reportPosterOn(UiElement element, boolean status,int roomId){
    reportTreasureBoxClick(element, status,roomId);

  }
}
