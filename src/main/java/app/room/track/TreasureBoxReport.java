/*
 * Holds one static logger for each treasure box interaction: opening the vehicle or ward page,
 * buying and cancelling, browsing and switching rooms in the room list, games, fan lists, gifts,
 * and treasure box actions. Each method builds one event with EventBuilder in the same order
 * (TreasureBox category, a screen, a UI element, an event action, then parameters) and passes it
 * to TrackerFacade.logEvent. The methods hold no state and never call one another, so they can be
 * called in any order. Most parameter keys are string literals. The vehicle and ward keys, and in
 * clickRoomTreasureBox the roomId and codeKey keys, come from ParamKey.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ParamKey;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class TreasureBoxReport {
    /**
     * Logs a click on the Vehicle element of VehiclePage with only the room id. The purchase steps
     * on that page are logged by buyVehicle, cancelBuyVehicle, confirmBuyVehicle and
     * cancelVehicle.
     */
    public static void clickVehiclePage(int roomId){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.VehiclePage)
                .setActionType(UiElement.Vehicle)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());


    }

    /**
     * Ward counterpart of clickVehiclePage, on WardPage with the Ward element.
     */
    public static void clickWardPage(int roomId){

        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.WardPage)
                .setActionType(UiElement.Ward)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());

    }

    /**
     * rooms is logged as given, so the caller decides its format. flipRoomListUp and viewRoomList
     * send the same two params on ChangeRoomPage and differ only in the action: FlipDown, FlipUp
     * or View.
     */
    public static void flipRoomListDown(int roomId,String rooms){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.ChangeRoomPage)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.FlipDown)
                .putParam("roomId", roomId)
                .putParam("rooms", rooms)
                .build());

    }

    public static void flipRoomListUp(int roomId,String rooms){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.ChangeRoomPage)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.FlipUp)
                .putParam("roomId", roomId)
                .putParam("rooms", rooms)
                .build());

    }

    public static void viewRoomList(int roomId,String rooms){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.ChangeRoomPage)
                .setActionType(UiElement.RoomList)
                .setEventType(EventAction.View)
                .putParam("roomId", roomId)
                .putParam("rooms", rooms)
                .build());

    }

    /**
     * Logs roomId and targetRoomId as two separate int params on a click of the Room element in
     * ChangeRoomPage.
     */
    public static void clickChangeRoom(int roomId ,int targetRoomId){

        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.ChangeRoomPage)
                .setActionType(UiElement.Room)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam("targetRoomId", targetRoomId)
                .build());

    }

    /**
     * value is logged under the key from ParamKey.vehicle.name() rather than a literal.
     * buyVehicle, cancelBuyVehicle and confirmBuyVehicle all log it this way and differ only in
     * their UI element, so the three steps can be matched on one key.
     */
    public static void buyVehicle(int roomId ,int value  ){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.VehiclePage)
                .setActionType(UiElement.BuyVehicle)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam(ParamKey.vehicle.name(), value)
                .build());
    }

    /**
     * Ward version of buyVehicle: WardPage screen, BuyWard element, and value under
     * ParamKey.ward's name.
     */
    public static void buyWard(int roomId, int  value){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.WardPage)
                .setActionType(UiElement.BuyWard)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)

                .putParam(ParamKey.ward.name(), value)
                .build());
    }

    public static void cancelBuyVehicle(int roomId ,int value ){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.VehiclePage)
                .setActionType(UiElement.CancelBuyVehicle)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam(ParamKey.vehicle.name(), value)
                .build());
    }

    public static void cancelBuyWard(int roomId ,int  value ){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.WardPage)
                .setActionType(UiElement.CancelBuyWard)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam(ParamKey.ward.name(), value)
                .build());
    }

    /**
     * Unlike cancelBuyVehicle, this sends no value, only the room id, under the CancelVehicle
     * element.
     */
    public static void cancelVehicle(int roomId ){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.VehiclePage)
                .setActionType(UiElement.CancelVehicle)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)

                .build());

    }

    /**
     * Ward counterpart of cancelVehicle, logging only the room id.
     */
    public static void cancelWard(int roomId){


        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.WardPage)
                .setActionType(UiElement.CancelWard)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)

                .build());

    }

    /**
     * Logs with the same key and value as buyVehicle but the ConfirmBuyVehicle element.
     */
    public static void confirmBuyVehicle(int roomId , int  value){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.VehiclePage)
                .setActionType(UiElement.ConfirmBuyVehicle)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)

                .putParam(ParamKey.vehicle.name(), value)
                .build());

    }

    /**
     * Ward counterpart of confirmBuyVehicle, with value under ParamKey.ward's name.
     */
    public static void confirmBuyWard(int roomId,int  value){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.WardPage)
                .setActionType(UiElement.ConfirmBuyWard)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)

                .putParam(ParamKey.ward.name(), value)
                .build());

    }

    /**
     * gameCode is sent as an int and gameName as a string in the same event, both as passed.
     */
    public static void clickGame(int roomId, int gameCode, String gameName){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.GamePage)
                .setActionType(UiElement.Game)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .putParam("gameCode", gameCode)
                .putParam("gameName", gameName)
                .build());
    }


    /**
     * Logs a View of FanList on FollowingPage. type and users are strings passed through as given,
     * with the room id between them.
     */
    public static void viewFanList(String type,int roomId, String users){

        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.FollowingPage)
                .setActionType(UiElement.FanList)
                .setEventType(EventAction.View)
                .putParam("type", type)
            .putParam("roomId", roomId)
                .putParam("users", users)
                .build());


    }


    /**
     * Filed under the RoomHome screen rather than TreasureBoxPage, as is viewTreasureBox.
     */
    public static void viewGameBox(int roomId ){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.RoomHome)
                .setActionType(UiElement.GameBox)
                .setEventType(EventAction.View)
                .putParam("roomId", roomId)
                .build());
    }

    /**
     * giftId comes before roomId in the argument list, the reverse of most methods here, so check
     * the argument order at call sites.
     */
    public static void clickGift(int giftId, int roomId){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.GiftPage)
                .setActionType(UiElement.Gift)
                .setEventType(EventAction.Click)
                .putParam("giftId", giftId)
                .putParam("roomId", roomId)
                .build());

    }

    /**
     * viewGiftList and viewGiftFeed log the same View event on GiftPage with only the room id. The
     * GiftList or GiftFeed element tells them apart.
     */
    public static void viewGiftList(int roomId){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.GiftPage)
                .setActionType(UiElement.GiftList)
                .setEventType(EventAction.View)
                .putParam("roomId", roomId)
                .build());
    }

    public static void  viewGiftFeed(int roomId){
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.GiftPage)
                .setActionType(UiElement.GiftFeed)
                .setEventType(EventAction.View)
                .putParam("roomId", roomId)
                .build());

    }


    /**
     * Logs a View of the TreasureBox element on RoomHome. clickRoomTreasureBox logs a click on the
     * same element under the RoomTreasureBox screen.
     */
    public static void viewTreasureBox(int roomId) {

        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.RoomHome)
                .setActionType(UiElement.TreasureBox)
                .setEventType(EventAction.View)
                .putParam("roomId", roomId)
                .build());

    }

    /**
     * The only method here that takes the roomId key from ParamKey.roomId.name() instead of a
     * literal. codeKey is logged as an int under ParamKey.codeKey's name.
     */
    public static void clickRoomTreasureBox(int roomId , int codeKey) {
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.RoomTreasureBox)
                .setActionType(UiElement.TreasureBox)
                .setEventType(EventAction.Click)
                .putParam(ParamKey.roomId.name(), roomId)
                .putParam(ParamKey.codeKey.name(), codeKey)
                .build());


    }

    /**
     * gatherTreasureBox, armyTreasureBox, clickManager and clickCharge all use TreasureBoxPage,
     * Click and the room id. They differ only in the element: Gather, Army, Manager or Charge.
     */
    public static void gatherTreasureBox(int roomId) {

        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
        .setPageType(ScreenName.TreasureBoxPage)
        .setActionType(UiElement.Gather)
        .setEventType(EventAction.Click)
        .putParam("roomId", roomId)
        .build());


    }

    public static void armyTreasureBox(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.TreasureBoxPage)
                .setActionType(UiElement.Army)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());

    }

    /**
     * channel is not logged as passed: 0 becomes 2 and every other value becomes 1. So channel 0
     * is sent as 2, while 1, 5 or -1 are all sent as 1. user is a single int, unlike the users
     * string of viewFanList.
     */
    public static void clickFollowingUser(String type, int roomId, int user,int channel) {
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.FollowingPage)
                .setActionType(UiElement.User)
                .setEventType(EventAction.Click)
                .putParam("channel", (channel == 0) ? 2 : 1)
                .putParam("type", type)
                .putParam("roomId", roomId)
                .putParam("user", user)
                .build());
    }

    /**
     * The user goes under uid here but under user in clickFollowingUser, so the two User clicks
     * carry different keys.
     */
    public static void clickGiftUser(int roomId, int uid) {
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.GiftPage)
                .setActionType(UiElement.User)
                .setEventType(EventAction.Click)
                .putParam("uid", uid)
                .putParam("roomId", roomId)
                .build());
    }

    public static void clickManager(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.TreasureBoxPage)
                .setActionType(UiElement.Manager)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());
    }

    public static void clickCharge(int roomId) {
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.TreasureBox)
                .setPageType(ScreenName.TreasureBoxPage)
                .setActionType(UiElement.Charge)
                .setEventType(EventAction.Click)
                .putParam("roomId", roomId)
                .build());
    }

}
