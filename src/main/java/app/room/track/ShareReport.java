/*
 * Reports analytics for sharing from a room: a click on a share target, then its success, failure
 * or cancellation. Each public entry point maps an integer share type to a channel helper. Each
 * helper passes that channel's ShareChannel value to one of four builders, and the builders differ
 * only in the event action. Those events share the Room category, the SharePage screen and the
 * Share action, and carry the channel string under type plus the roomId. clickTreasureBoxShare
 * stands apart: it logs under the TreasureBox category and sends no type parameter.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.ShareChannel;
import app.tracking3.UiElement;

public class ShareReport {

  /**
   * Share types 1, 2, 3, 11 and 22 map to QQ, Wexin, WeiBo, QQSpace and WxMoments. Any other value
   * matches no case, so nothing is logged. failShare, successShare and clickShare repeat the same
   * mapping, so a new channel must be added to all four switches.
   */
  public static void cancelShare(int shareType, int roomId){
    switch (shareType) {
      case 1:
        cancelQQ(roomId);
        break;
      case 2:
        cancelWeixin(roomId);
        break;
      case 3:
        cancelWeibo(roomId);
        break;
      case 11:
        cancelQQSpace(roomId);
        break;
      case 22:
        cancelWxMoments(roomId);
        break;
    }
  }

  /**
   * Example: failShare(11, 42) calls failQQSpace(42), which logs a Failed event with type set to
   * ShareChannel.QQSpace's value and roomId 42.
   */
  public static void failShare(int shareType, int roomId){
    switch (shareType){
      case 1:
        failQQ(roomId);
        break;
      case 2:
       failWeixin(roomId);
        break;
      case 3:
       failWeibo(roomId);
        break;
      case 11:
        failQQSpace(roomId);
        break;
      case 22:
        failWxMoments(roomId);
        break;
    }


  }

  public static void successShare(int shareType, int roomId){
    switch (shareType){
      case 1:
        successQQ(roomId);
        break;
      case 2:
       successWeixin(roomId);
        break;
      case 3:
       successWeibo(roomId);
        break;
      case 11:
        successQQSpace(roomId);
        break;
      case 22:
        successWxMoments(roomId);
        break;
    }

  }

  public static void clickShare(int shareType, int roomId){

    switch (shareType){
      case 1:
        clickQQ(roomId);
        break;
      case 2:
       clickWeixin(roomId);
        break;
      case 3:
       clickWeibo(roomId);
        break;
      case 11:
       clickQQSpace(roomId);
        break;
      // This is the last case, so nothing follows it. If a case is added below it, a break must go
      // here first, or type 22 would fall through into that case.
      case 22:
       clickWxMoments(roomId);
    }
  }

  /**
   * reportClick, reportSuccess, reportFail and reportCancel build the same event and differ only
   * in the EventAction: Click, Success, Failed or Cancel. channel is logged as passed under type,
   * so these rows group by whatever ShareChannel.getValue returns.
   */
  private static void reportClick(String channel, int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.SharePage)
            .setActionType(UiElement.Share)
            .setEventType(EventAction.Click)
            .putParam("type", channel)
            .putParam("roomId", roomId)
            .build());

  }



  private static void reportSuccess(String channel, int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.SharePage)
            .setActionType(UiElement.Share)
            .setEventType(EventAction.Success)
            .putParam("type", channel)
            .putParam("roomId", roomId)
            .build());
  }

  private static void reportFail(String channel, int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.SharePage)
            .setActionType(UiElement.Share)
            .setEventType(EventAction.Failed)
            .putParam("type", channel)
.putParam("roomId", roomId)
            .build());
  }

  private static void reportCancel(String channel, int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Room)
            .setPageType(ScreenName.SharePage)
            .setActionType(UiElement.Share)
            .setEventType(EventAction.Cancel)
            .putParam("type", channel)
            .putParam("roomId", roomId)
            .build());
  }

  /**
   * Takes no shareType, so a treasure box share records no channel. Its events are told apart from
   * room shares only by the TreasureBox category.
   */
  public static void clickTreasureBoxShare(int roomId){
    TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
            .setPageType(ScreenName.SharePage)
            .setActionType(UiElement.Share)
            .setEventType(EventAction.Click)
            .putParam("roomId", roomId)
            .build());

  }

  /**
   * Each helper below fixes one ShareChannel constant and forwards to a builder. The Weixin
   * helpers read ShareChannel.Wexin, so look for that name when editing them.
   */
  private static void clickQQ(int roomId){
    reportClick(ShareChannel.QQ.getValue(), roomId);

  }

  private static void cancelQQ(int roomId){
    reportCancel(ShareChannel.QQ.getValue(), roomId);
  }

  private static void failQQ(int roomId){
    reportFail(ShareChannel.QQ.getValue(), roomId);
  }

  private static void clickQQSpace(int roomId) {
    reportClick(ShareChannel.QQSpace.getValue(), roomId);
  }

  private static void cancelQQSpace(int roomId){
    reportCancel(ShareChannel.QQSpace.getValue(), roomId);
  }

  private static void failQQSpace(int roomId){
    reportFail(ShareChannel.QQSpace.getValue(), roomId);
  }

  private static void successQQSpace(int roomId){
    reportSuccess(ShareChannel.QQSpace.getValue(), roomId);
  }

  private static void successQQ(int roomId){
    reportSuccess(ShareChannel.QQ.getValue(), roomId);
  }

  private static void clickWeixin(int roomId){
    reportClick(ShareChannel.Wexin.getValue(), roomId);
  }

  private static void cancelWeixin(int roomId){
    reportCancel(ShareChannel.Wexin.getValue(), roomId);
  }

  private static void failWeixin(int roomId){
    reportFail(ShareChannel.Wexin.getValue(), roomId);
  }

  private static void clickWxMoments(int roomId){
    reportClick(ShareChannel.WxMoments.getValue(), roomId);
  }

  private static void cancelWxMoments(int roomId){
    reportCancel(ShareChannel.WxMoments.getValue(), roomId);
  }

  private static void failWxMoments(int roomId){
    reportFail(ShareChannel.WxMoments.getValue(), roomId);
  }

  private static void successWxMoments(int roomId) {
    reportSuccess(ShareChannel.WxMoments.getValue(), roomId);
  }


  private static void successWeixin(int roomId) {
    reportSuccess(ShareChannel.Wexin.getValue(), roomId);
  }

  private static void clickWeibo(int roomId){
    reportClick(ShareChannel.WeiBo.getValue(), roomId);

  }

  private static void cancelWeibo(int roomId) {
    reportCancel(ShareChannel.WeiBo.getValue(),roomId );
  }

  private static void failWeibo(int roomId) {
    reportFail(ShareChannel.WeiBo.getValue(), roomId);
  }

  private static void successWeibo(int roomId) {
    reportSuccess(ShareChannel.WeiBo.getValue(), roomId);
  }
}
