/*
 * Logs analytics events for a room and passes each one to TrackerFacade.logEvent. It covers
 * entering and exiting, flipping between rooms, and jumps from track and small-track entries. It
 * also covers taps on the anchor avatar, follow, gift, banner and poster elements, plus chat
 * folding, mentions and member lists. Each method builds one event with literal parameter keys and
 * keeps nothing between calls. Callers choose the category only in reportFollowClick and the page
 * only in reportEnterRoom.
 */
package app.room.track;

import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

public class RoomTrack {
	/**
	 * The same ExitRoom click as reportExitRoomClick, with the destination room added under
	 * toRoomId.
	 */
	public static void reportExitRoomToRoom(int from,int to) {
		// 其他直播间返回
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.ExitRoom)
				.setEventType(EventAction.Click)
				.putParam("roomId", from)
				.putParam("toRoomId", to)
				.build());
	}

	/**
	 * flyType is a caller string, logged with the room and the user id.
	 */
	public static void reportSuperFlyClick(String flyType, int roomId, int uid) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.SuperAlsaVan)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Room)
				.setEventType(EventAction.Click)
				.putParam("flyType", flyType)
				.putParam("roomId", roomId)
				.putParam("uid", uid)
				.build());
	}

	/**
	 * All ids arrive as strings here, unlike the int ids elsewhere, and type is stored under
	 * trackType.
	 */
	public static void reportTrackJump(String roomId, String jumpToRoomid, String type) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Track)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Room)
				.setEventType(EventAction.Click)
				.putParam("trackType", type)
				.putParam("roomId", roomId)
				.putParam("jumpToRoomId", jumpToRoomid)
				.build());
	}

	/**
	 * The page slot comes from the caller, so the same EnterRoom action is split by the screen the
	 * user entered from.
	 */
	public static void reportEnterRoom(int roomId, ScreenName from) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(from).setActionType(UiElement.EnterRoom)
				.setEventType(EventAction.Click)
				.putParam("roomId", roomId)
				.build());
	}

	/**
	 * The room id is a string and the target an int, and no track type is sent, unlike
	 * reportTrackJump.
	 */
	public static void reportSmallTrackJump(String roomId, int jumpToRoomid) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.SmallTrack)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Room)
				.setEventType(EventAction.Click)
				.putParam("roomId", roomId)
				.putParam("jumpToRoomId", jumpToRoomid)
				.build());
	}

	/**
	 * Flip down and flip up share the Room action and parameters; only the event type tells the
	 * direction.
	 */
	public static void reportFlipDown(int roomId, int toRoomId) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Room)
				.setEventType(EventAction.FlipDown)
				.putParam("roomId", roomId)
				.putParam("toRoomId", toRoomId)
				.build());
	}

	/**
	 * Counterpart of reportFlipDown with the FlipUp event type.
	 */
	public static void reportFlipUp(int roomId, int toRoomId) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Room)
				.setEventType(EventAction.FlipUp)
				.putParam("roomId", roomId)
				.putParam("toRoomId", toRoomId)
				.build());
	}

	/**
	 * A View of the room home carrying only the room id.
	 */
	public static void reportRoomView(int roomId) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Room)
				.setEventType(EventAction.View)
				.putParam("roomId", roomId)
				.build());
	}

	/**
	 * Carries no destination room, unlike reportExitRoomToRoom.
	 */
	public static void reportExitRoomClick(int roomId) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.ExitRoom)
				.setEventType(EventAction.Click)
				.putParam("roomId", roomId)
				.build());
	}

	/**
	 * A click on the anchor avatar, carrying only the room id.
	 */
	public static void reportAnchorAvatarClick(int roomId) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.AnchorAvatar)
				.setEventType(EventAction.Click)
				.putParam("roomId", roomId)
				.build());
	}

	/**
	 * Banner events here use the RoomGift page. This click records the url, while
	 * reportBannerExitClick carries no parameters.
	 */
	public static void reportBannerViewClick(String url) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Banner)
				.setPageType(ScreenName.RoomGift).setActionType(UiElement.View)
				.setEventType(EventAction.Click)
				.putParam("url", url)
				.build());
	}

	/**
	 * A click on the banner's exit, with no parameters.
	 */
	public static void reportBannerExitClick() {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Banner)
				.setPageType(ScreenName.RoomGift).setActionType(UiElement.Exit)
				.setEventType(EventAction.Click)
				.build());
	}

	/**
	 * Despite the PageView action, this is logged with the Exit event type; reportOneYuanKissView
	 * sends the same fields with View.
	 */
	public static void reportOneYuanKissPageView(int roomId) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.OneYuanKissAnchorDialog).setActionType(UiElement.PageView)
				.putParam("roomId", roomId)
				.setEventType(EventAction.Exit)
				.build());
	}

	/**
	 * The category comes from the caller, so the same follow click can be filed under different
	 * PageName values.
	 */
	public static void reportFollowClick(PageName pageName, int roomId, int uid) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(pageName)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Follow)
				.setEventType(EventAction.Click)
				.putParam("roomId", roomId)
				.putParam("uid", uid)
				.build());
	}

	/**
	 * The gift id is stored under Giftid with a capital G, the same key as the new-user chest get
	 * event.
	 */
	public static void reportGiftPosterClick(int giftId, String url) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Banner)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.GiftPoster)
				.setEventType(EventAction.Click)
				.putParam("Giftid", giftId)
				.putParam("url", url)
				.build());
	}

	/**
	 * The caller's operationType is stored under the key status.
	 */
	public static void reportFoldChat(int roomId, int uid, String operationType) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Chat)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.Fold)
				.setEventType(EventAction.Click)
				.putParam("roomId", roomId)
				.putParam("uid", uid)
				.putParam("status",operationType)
				.build());
	}

	/**
	 * Logged on the ActionToUserPage page with the acting uid and the target touid.
	 */
	public static void reportAtOthers(int roomId, int uid, int touid) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Chat)
				.setPageType(ScreenName.ActionToUserPage).setActionType(UiElement.AtOthers)
				.setEventType(EventAction.Click)
				.putParam("roomId", roomId)
				.putParam("uid", uid)
				.putParam("touid", touid)
				.build());
	}

	/**
	 * postType 1 here, against 2 in PosterTrack.reportPosterClick, is the only difference between
	 * the two events.
	 */
	public static void reportRoomPosterClick(String url,int posterId){
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Banner)
				.setPageType(ScreenName.RoomHome)
				.setActionType(UiElement.Poster)
				.setEventType(EventAction.Click)
				.putParam("url",url)
				.putParam("posterId",posterId)
				.putParam("postType",1)
				.build());
	}

	/**
	 * Filed under the Gift category but on the RoomHome page, not the GiftPage that GiftTrack
	 * uses.
	 */
	public static void reportRoomGiftClick(int roomId){
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Gift)
				.setPageType(ScreenName.RoomHome)
				.setActionType(UiElement.Gift)
				.setEventType(EventAction.Click)
				.putParam("roomId",roomId)
				.build());
	}

	/**
	 * Mirrors reportOneYuanKissPageView with the View event type.
	 */
	public static void reportOneYuanKissView(int roomId) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.Room)
				.setPageType(ScreenName.OneYuanKissAnchorDialog).setActionType(UiElement.PageView)
				.putParam("roomId", roomId)
				.setEventType(EventAction.View)
				.build());
	}

	/**
	 * userType is stored under the key users.
	 */
	public static void reportRoomMemberList(int roomId,String userType) {
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.RoomMember)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.UserList)
				.setEventType(EventAction.View)
				.putParam("roomId",roomId)
				.putParam("users",userType)
				.build());
	}

	/**
	 * Filed under TopRoomMember, with the member's id under userId where other methods use uid.
	 */
	public static void reportTopMemberProfile(int roomId,int userId){
		TrackerFacade.logEvent(EventBuilder.create()
				.setCategoryType(PageName.TopRoomMember)
				.setPageType(ScreenName.RoomHome).setActionType(UiElement.UserProfile)
				.setEventType(EventAction.Click)
				.putParam("roomId",roomId)
				.putParam("userId",userId)
				.build());
	}
}
