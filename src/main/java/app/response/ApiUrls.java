/*
 * Holds request paths and response keys for server calls as public static, non-final fields, plus
 * buildClientId, which builds a client identifier from the install channel and the app version.
 * Two path styles appear: PHP script names such as serv_login.php, and versioned REST paths under
 * v2/. A path that contains %d or %s is a template and must be filled with String.format before
 * use, with arguments in the same order as the placeholders. No field is final, so any caller can
 * reassign one, and every later reader then sees the new value.
 */
package app.response;

import android.content.Context;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

import app.common.CachePaths;

/**
 * Never instantiated in practice, since every member is static; its values are shared across the
 * whole process.
 */
public class ApiUrls {
    /**
     * A bare script name with no placeholder, so it is used as is and carries no query string of
     * its own.
     */
    public static String userMedalsApi = "serv_getusermedals.php";

    public static String vipDetailApi = "serv_getvipdetail.php";

    public static String sysSetupApi = "serv_syssetup.php";

    /**
     * A REST path with no placeholder, unlike the templated v2 user paths around it.
     */
    public static String manageAccountsApi = "v2/users/accounts/manage";

    /**
     * One %d fills the segment after users/, e.g. String.format(userDetailInfoApi, 42) gives
     * v2/users/42/detailinfo.
     */
    public static String userDetailInfoApi = "v2/users/%d/detailinfo";

    public static String boardApi = "serv_getboard.php";

    public static String singleBoardApi = "serv_getsingleboard.php";

    public static String propsApi = "serv_getprops.php";

    public static String userLevelApi= "serv_getuserlevel.php";

    public static String sysTagsApi = "serv_getsystags.php";

    /**
     * The placeholder sits in a query string that already begins with '?', so formatting with 7
     * gives v2/users/relation?tUid=7, and any further parameter must be appended with '&'.
     */
    public static String userRelationApi = "v2/users/relation?tUid=%d";

    public static String updateFriendshipApi = "serv_updatefriendship.php";

    public static String blacklistApi = "serv_getblacklist.php";

    public static String msgBoxApi = "serv_getmsgbox.php";

    public static String interactApi = "serv_interact.php";

    public static String interactUsersApi = "serv_getinteractusers.php";

    public static String notifApi = "serv_getnotif.php";

    public static String notifSysApi = "serv_getnotifsys.php";

    public static String notifMediumApi = "serv_get_notif_medium.php";

    public static String userCommentListsApi = "serv_user_comment_lists.php";

    public static String deleteUserCommentApi = "serv_delete_usercomment.php";

    public static String reportUploadMediaStatusApi = "serv_report_uploadmedia_status.php";

    public static String letterUsersApi = "serv_getletterusers.php";

    public static String manageBlacklistApi = "serv_manageblacklist.php";

    public static String saveUserInfoApi = "v2/users/extendibleFunction/SAVE_USER_INFO";

    public static String userAttentionApi = "serv_user_attention.php";

    /**
     * The same %d position as privateMessageBlockApi below; the two paths differ only in their
     * last segment.
     */
    public static String privateMessageStatusApi = "v2/users/privateMessage/%d/status";

    public static String privateMessageBlockApi = "v2/users/privateMessage/%d/block";

    /**
     * One %d as the last segment; uploadMsgVideoApi further down has no placeholder and is used
     * unformatted.
     */
    public static String uploadAvatarApi = "v2/image/uploadAvatar/%d";

    public static String uploadMsgPicApi = "v2/image/uploadMsgPic/%d";

    public static String uploadMsgVideoApi = "v2/image/uploadMsgVideo";

    public static String sysProductsApi = "serv_getsysproducts.php";

    public static String buyPropApi = "serv_buyprop.php";

    public static String buyVipApi = "serv_buy_vip.php";

    public static String giveStampShallApi = "serv_givestamp_shall.php";

    public static String applyPropApi = "serv_applyprop.php";

    public static String vipExchangeGoldApi = "serv_vip_exchange_gold.php";

    public static String propDetailApi = "serv_getprop_detail.php";

    /**
     * The room number fills the middle segment; a non-integer argument to %d makes String.format
     * throw.
     */
    public static String yroomWhisperApi = "v2/yrooms/%d/whisper";

    public static String applyActApi = "serv_applyact.php";

    public static String actDetailApi = "serv_getactdetail.php";

    public static String activitiesApi = "serv_getactivities.php";

    public static String editPasswordApi = "serv_edit_password.php";

    public static String actUserInfoApi = "serv_getactuserinfo.php";

    public static String actVotersApi = "serv_getactvoters.php";

    public static String updateActIntroApi = "serv_updateactintro.php";

    /**
     * Same shape as uploadAvatarApi and uploadCoverApi: one integer appended after the action
     * segment.
     */
    public static String uploadPhotoApi = "v2/image/uploadPhoto/%d";

    public static String actCommentApi = "serv_getactcomment.php";

    public static String manageFamilyMembersApi = "serv_managefamilymembers.php";

    public static String familyApplyInfoApi = "serv_getfamilyapplyinfo.php";

    public static String editFamilyApi = "serv_editfamily.php";

    public static String familyInfoApi = "serv_getfamilyinfo.php";

    public static String deleteFamilyApplyInfoApi = "serv_deletefamilyapplyinfo.php";

    public static String achievementProfileApi = "serv_get_achievement_profile.php";

    public static String updateWardSwitchApi = "serv_update_wardswitch.php";

    /**
     * Concatenates a fixed prefix, the app version with its dots removed, and the channel.
     * Example: version 4.5 and channel 000123 give s1023945000123.
     */
    public static String buildClientId(Context context) {
        // The value is checked for null just below, and the default replaces it in that case.
        String channelNumber = ChannelReaderUtil.getChannel(context);
        if (channelNumber == null) {
            // The fallback keeps the id from ending in the literal text null, which string
            // concatenation would insert for a null channel.
            channelNumber = "999900";
        }
        // replaceAll takes a regex; the class [.] matches only a literal dot, whereas a bare .
        // would match every character and erase the version. A null CachePaths.appVersion throws
        // NullPointerException here.
        return "s10239" + CachePaths.appVersion.replaceAll("[.]", "") + channelNumber;
    }

    public static String loginApi = "serv_login.php";

    public static String uploadCoverApi = "v2/image/uploadCover/%d";

    public static String versionInfoApi = "v2/homepage/versionInfo";

    public static String logoutApi = "serv_logout.php";

    public static String loginRenrenApi = "serv_loginrenren.php";

    public static String loginQqApi = "serv_loginqq.php";

    public static String loginWeiboApi = "serv_loginweibo.php";

    public static String loginWeixinApi = "serv_loginweixin.php";

    public static String regApi = "serv_reg.php";

    public static String codeApi = "serv_getcode.php";

    public static String statusCodeKey = "statuscode";
    /**
     * Initialised from statusCodeKey, so both fields start as the same string; neither is final,
     * so reassigning one later leaves the other unchanged.
     */
    public static String statusCode = statusCodeKey;

    public static String messageKey = "message";
    /**
     * Copies messageKey at class initialisation in the same way, so the two names can drift apart
     * if either is reassigned.
     */
    public static String message = messageKey;

    public static String profileApi = "serv_getprofile.php";

    public static String verifyAccountApi = "serv_verifyaccount.php";

    public static String regVisitorApi = "serv_reg_visitor.php";

    public static String rapidLoginApi = "serv_rapidlogin.php";

    public static String updateProfileApi = "serv_updateprofile.php";

    public static String checkCodeApi = "serv_check_code.php";

    public static String uploadMediaApi = "serv_uploadmedia.php";

    public static String bindMobileApi = "serv_bindmobile.php";

    public static String activateApi = "serv_activate.php";

    public static String loginDypnsApi = "serv_logindypns.php";

    public static String smsPayProductsApi = "serv_smspay_products.php";

    public static String smsPayRequestApi = "serv_smspay_request.php";

    public static String sysGiftsApi = "serv_getsysgifts.php";

    public static String giveGiftsApi = "serv_givegifts.php";

    public static String searchUserApi = "serv_searchuser.php";

    public static String upload4ChatApi = "serv_upload4chat.php";

    public static int errorCode111 = 111;

    public static int errorCode112 = 112;

    /**
     * Explicitly 0; pendingFlagTwo below also starts at 0, the default for an uninitialised static
     * int.
     */
    public static int pendingFlag = 0;

    public static int pendingFlagTwo;

    public static int errorCodeNeg100 = -100;

    public static int errorCodeNeg10001 = -10001;

    public static int errorCodeNeg1122 = -1122;

    public static String ppcallApi = "serv_ppcall.php";

    public static String ppcallUserSetupApi = "serv_ppcall_usersetup.php";

    public static String ppcallUserDetailApi = "serv_ppcall_userdetail.php";

    public static String checkPpcallApi = "serv_check_ppcall.php";

    public static String ppcallUserListApi = "serv_ppcall_userlist.php";

    public static String familyMembersApi = "serv_getfamilymembers.php";

    public static String checkMyFamilyApi = "serv_checkmyfamily.php";

    public static String familyBoardApi = "serv_getfamilyboard.php";

    public static String nearbyApi = "serv_getnearby.php";

    public static String hotApi = "serv_gethot.php";

    public static String recommendGameApi = "serv_recommend_game.php";

    public static String joinFamilyApi = "serv_joinfamily.php";

    public static String searchFamilyApi = "serv_searchfamily.php";

    public static String familyPostersApi = "serv_getfamilyposters.php";

    //直播间相关直播接口

    public static String fansRankApi = "v2/yrooms/%s/fansrank";

    /**
     * %s, as in fansRankApi, accepts any argument type, while %d in alsaVanApi needs an integer.
     */
    public static String hiddenRankApi = "v2/yrooms/%s/hiddenrank";

    /**
     * Unlike the %s templates above, String.format(alsaVanApi, "12") throws
     * IllegalFormatConversionException.
     */
    public static String alsaVanApi = "v2/yrooms/%d/alsavan";

    /**
     * The integer goes in the middle segment, before /status.
     */
    public static String yroomPopupStatusApi = "v2/yrooms/popup/%d/status";

    //礼物相关接口

    public static String giftPackagesApi = "serv_get_giftpackages.php";

    public static String albumCommentApi = "serv_getalbumcomment.php";

    public static String commentAlbumApi = "serv_commentalbum.php";

    public static String dealSysMessageApi = "serv_deal_sysmessage.php";

    public static String dpUpdateRelationApi = "serv_dp_update_relation.php";

    /**
     * One integer as the final segment of the chest list path.
     */
    public static String chestListApi = "v2/crystal/chest/getChestList/%d";

    /**
     * Four %d placeholders are filled in order uid, chestId, status, roomId; arguments 1, 2, 3, 4
     * give ...?uid=1&chestId=2&status=3&roomId=4. Fewer than four arguments throws
     * MissingFormatArgumentException.
     */
    public static String chestStatusApi = "v2/crystal/chest/updateChestStatus?uid=%d&chestId=%d&status=%d&roomId=%d";

    public static String hallActCommentApi = "serv_gethallactcomment.php";

    public static String commentHallApi = "serv_commenthall.php";

    public static String rankInfoApi = "v2/homepage/ranks/rankInfo";

    public static String rankDetailApi = "serv_getrankdetail.php";

    public static String rankDefApi = "v2/homepage/ranks/rankDef";

    public static String userGiftsByRankApi = "serv_getusergiftsbyrank.php";

    public static String userGiftsApi = "serv_getusergifts.php";

    //历史流水接口
    public static String androidRechargeListApi="serv_getandroid_rechargelist.php";
    //充值金币接口
    public static String androidRechargeApi="serv_android_recharge.php";

    //充值结果接口

    public static String androidRechargeResultApi="serv_get_androidrecharge_result.php";

    /**
     * The integer fills a query parameter, not a path segment; extra parameters must follow with
     * '&'.
     */
    public static String clothesCurrentApi = "v2/users/clothes/current?uid=%d";

    //删除账号接口
    public static String deleteUserWealthApi = "v2/users/delete/%s/userWealth";
    /**
     * No placeholder, unlike the two delete templates beside it.
     */
    public static String deleteSmsVerifySendApi = "v2/users/delete/smsVerify/send";
    /**
     * Uses %s like deleteUserWealthApi, so both a String and a number argument format without a
     * conversion error.
     */
    public static String deleteUserApi = "v2/users/delete/%s/delete";

    public static String hallTaskExtApi = "serv_gethalltaskext.php";

    public static String crystalBuyApi = "v2/crystal/sales/buy";
    public static String newAppProductApi = "v2/pay/product/newApp";
    /**
     * A PHP script name among the v2 payment paths; none of this group takes a placeholder.
     */
    public static String orderApi = "serv_order.php";
    public static String weixinChannelApi = "v2/pay/weixin/app/channel";
    public static String alipayChannelApi = "v2/pay/alipay/app/channel";
    public static String payOrderApi = "v2/pay/order";

    /**
     * One integer as the last segment; guardPriorityChangeApi below has none.
     */
    public static String guardPriorityApi = "v2/users/bubble/guardpriority/%d";
    public static String guardPriorityChangeApi = "v2/users/bubble/guardpriority/change";

    /**
     * These four pkgame paths share the v2/ygames/pkgame prefix and are used without formatting.
     */
    public static String pkGameSearchRoomsApi = "v2/ygames/pkgame/searchrooms";
    public static String pkGameInvitedHistoryApi = "v2/ygames/pkgame/invited/history";
    public static String pkGameInvitedOperateApi = "v2/ygames/pkgame/invited/operate";
    public static String pkGameInvitedDisplayApi = "v2/ygames/pkgame/invited/display";

    /**
     * Holds the same string as actCommentApi, so either name yields the same request path.
     */
    public static String actCommentListApi = "serv_getactcomment.php";

    public static String commentActApi = "serv_commentact.php";

    /**
     * Same value as commentActApi; both name one script.
     */
    public static String postActCommentApi = "serv_commentact.php";

    public static String albumApi = "serv_getalbum.php";

}
