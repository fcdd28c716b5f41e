/*
 * Holds shared constants for the network layer: JSON keys and status codes read from server
 * replies, request and result codes for an area picker, relative endpoint paths, and a builder for
 * the channel identifier. Every member is a public static field or method, so callers use them
 * without an instance. Paths come in two styles: serv_*.php script names and slash-separated v2/
 * paths. Paths containing %d or %s are format templates that have to be filled with String.format
 * before use.
 */
package app.api;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import app.util2.AppConfig;

public class ApiConfig {

    /**
     * Key that holds a reply's numeric status. GiftBannerLoader and PublicBubbleManager read the
     * literal "statuscode", which is the same text as this value.
     */
    public static String statusCodeKey = "statuscode";
    public static int errorCodeA = 111;
    public static int errorCodeB = 112;
    /**
     * errorCodeC and errorCodeD are never assigned here, so they hold the int default 0, the same
     * value as successCode.
     */
    public static int errorCodeC;
    public static int errorCodeD;
    /**
     * A status of 0 means success. The reply handlers in GiftBannerLoader and PublicBubbleManager
     * compare against the literal 0 rather than this field.
     */
    public static int successCode = 0;
    public static int errorCodeE = -100;
    public static int errorCodeF = -10001;
    public static int errorCodeG = -1122;

    /** The area picker answers request errorCodeA with result errorCodeB; errorCodeG's message shows in a dialog. */
    public static int chooseAreaRequestCode = errorCodeA;
    /**
     * Like chooseAreaRequestCode, these copy errorCodeB and errorCodeG once, when the class
     * initialises. Changing errorCodeB later leaves chooseAreaResultCode and RESULT_CHOOSE_AREA at
     * the old value.
     */
    public static int chooseAreaResultCode = errorCodeB;
    public static int RESULT_CHOOSE_AREA = errorCodeB;
    public static int dialogStatusCode = errorCodeG;

    public static String messageKey = "message";
    /** The same reply keys and success code under the names other callers read. */
    public static String KEY_STATUS = statusCodeKey;
    public static String KEY_MESSAGE = messageKey;
    public static int STATUS_SUCCESS = successCode;
    public static int CODE_SUCCESS = successCode;
    /**
     * The room-enter answers after which the anchor's room just closes: the room has closed, the
     * room is locked. The code gives no values for them; these two are unused by other answers.
     */
    public static int CODE_ROOM_CLOSED = -4301;
    public static int CODE_ROOM_LOCKED = -4302;
    /**
     * STATUS_CODE, statusCode, MESSAGE and message are further copies of the same two keys, also
     * fixed at class load.
     */
    public static String STATUS_CODE = statusCodeKey;
    public static String MESSAGE = messageKey;
    public static String statusCode = statusCodeKey;
    public static String message = messageKey;

    /**
     * Builds the channel id from four parts in order: the letter s, the fixed digits 10239, the
     * app version with every dot removed, and the channel read from the package. For example,
     * version 3.2.1 with no channel found yields s10239321999900. AppConfig.appVersion must be
     * non-null, or replaceAll throws.
     */
    public static String buildChannelId(Context context) {
        String channel = ChannelReaderUtil.getChannel(context);
        // A null channel, an empty one, or the literal text null all fall back to 999900. The
        // equals call runs only after isEmpty has returned false, so a null channel never reaches
        // it.
        if (StringUtils.isEmpty(channel) || channel.equals("null")) {
            channel = "999900";
        }
        // replaceAll takes a regular expression, so the dot is bracketed to match a literal dot
        // rather than any character.
        return "s" + "10239" + AppConfig.appVersion.replaceAll("[.]", "") + channel;
    }

    /**
     * These paths carry no scheme or host, only the part after the base address.
     */
    public static String sysSetup = "serv_syssetup.php";

    public static String nearby = "serv_getnearby.php";
    public static String vipDetail = "serv_getvipdetail.php";
    public static String vipExchangeGold = "serv_vip_exchange_gold.php";
    public static String interact = "serv_interact.php";
    public static String buyVip = "serv_buy_vip.php";
    public static String getHot = "serv_gethot.php";

    public static String register = "serv_reg.php";
    public static String activate = "serv_activate.php";
    public static String getSingleBoard = "serv_getsingleboard.php";
    public static String commentHall = "serv_commenthall.php";
    public static String getHallActComment = "serv_gethallactcomment.php";
    public static String getInteractUsers = "serv_getinteractusers.php";

    /*tag 用户标签*/
    public static String sysTags = "serv_getsystags.php";

    public static String searchUser = "serv_searchuser.php";
    /*活动接口*/
    public static String getActivities = "serv_getactivities.php";
    public static String getActVoters = "serv_getactvoters.php";
    public static String updateActIntro = "serv_updateactintro.php";
    public static String getActUserInfo = "serv_getactuserinfo.php";
    public static String getActComment = "serv_getactcomment.php";

    /*专辑接口*/
    public static String commentAlbum = "serv_commentalbum.php";
    public static String getAlbumComment = "serv_getalbumcomment.php";
    public static String commentAct = "serv_commentact.php";

    public static String hallTaskExt = "serv_gethalltaskext.php";

    public static String ppCall = "serv_ppcall.php";

    public static String checkPpCall = "serv_check_ppcall.php";
    /*系统消息*/
    public static String dealSysMessage="serv_deal_sysmessage.php";
    public static String sysProducts = "serv_getsysproducts.php";
    public static String order = "serv_order.php";
    public static String dpUpdateRelation = "serv_dp_update_relation.php";

    /**
     * Paths beginning with v2/ use slash-separated segments instead of a .php script name. Some of
     * them embed values through format placeholders.
     */
    public static String smsVerifySend = "v2/users/delete/smsVerify/send";
    public static String giveStampShall = "serv_givestamp_shall.php";
    //个人主页
    public static String userDetail = "v2/users/detailinfo";
    //礼物列表
    public static String sysGifts = "serv_getsysgifts.php";
    //赠送礼物
    public static String giveGifts = "serv_givegifts.php";
    //封面图上传
    public static String uploadCover = "v2/image/uploadCover/%d";
    //头像上传
    public static String uploadAvatar = "v2/image/uploadAvatar/%d";
    /**
     * uploadPhoto, like uploadCover and uploadAvatar, has one %d slot. String.format therefore
     * needs a single integer argument, and passing a String throws
     * IllegalFormatConversionException.
     */
    public static String uploadPhoto = "v2/image/uploadPhoto/%d";
    public static String rankDef = "v2/homepage/ranks/rankDef";
    //Rank用户信息接口
    public static String rankInfo = "v2/homepage/ranks/rankInfo";
    //房间弹屏接口
    public static String yroomAlsavan = "v2/yrooms/%d/alsavan";
    //首页版本信息
    public static String versionInfo = "v2/homepage/versionInfo";
    //私信
    public static String privateMessageStatus = "v2/users/privateMessage/%d/status";
    public static String privateMessageBlock = "v2/users/privateMessage/%d/block";
    //删除用户接口
    public static String deleteUser = "v2/users/delete/%s/delete";
    /**
     * deleteUserWealth, like deleteUser, uses %s, so any argument is accepted and formatted
     * through its toString.
     */
    public static String deleteUserWealth = "v2/users/delete/%s/userWealth";
    //用户关注信息
    public static String userRelation = "v2/users/relation?tUid=%d";
    public static String getNotif = "serv_getnotif.php";

    /**
     * Unlike userDetail, this variant puts the user id into a %d path segment.
     */
    public static String userDetailInfo = "v2/users/%d/detailinfo";
    /*获取弹窗状态*/
    public static String popupStatus = "v2/yrooms/popup/%d/status";
    /*邀请pk*/
    public static String invitedDisplay ="v2/ygames/pkgame/invited/display" ;
    /**
     * fansRank and hiddenRank take their id through %s, so the caller may pass it as a number or
     * as text.
     */
    public static String fansRank = "v2/yrooms/%s/fansrank";
    public static String hiddenRank = "v2/yrooms/%s/hiddenrank";
    public static String followingUser = "v2/users/following/%s";
    public static String uploadMsgPic = "v2/image/uploadMsgPic/%d";
    public static String blockAll = "v2/users/block/user/all";
    public static String blockList = "v2/users/block/user/list";
    public static String blockUser = "v2/users/block/user/%s";
    public static String invitedHistory = "v2/ygames/pkgame/invited/history";
    public static String invitedOperate = "v2/ygames/pkgame/invited/operate";

    public static String saveUserInfo = "v2/users/extendibleFunction/SAVE_USER_INFO";

    public static String anchorAlbum = "v2/users/video/anchor/album";
    //支付接口
    public static String payOrder = "v2/pay/order";
    public static String newAppProduct = "v2/pay/product/newApp";
    public static String weixinChannel = "v2/pay/weixin/app/channel";
    public static String alipayChannel = "v2/pay/alipay/app/channel";
    /*充值*/
    public static String androidRechargeList = "serv_getandroid_rechargelist.php";
    public static String androidRecharge = "serv_android_recharge.php";
    public static String androidRechargeResult = "serv_get_androidrecharge_result.php";

    /*查找房间*/
    public static String searchRooms="v2/ygames/pkgame/searchrooms";

    /*用户评论记录*/
    public static String userCommentLists="serv_user_comment_lists.php";

    /*删除评论*/
    public static String deleteUserComment="serv_delete_usercomment.php";
    public static String userAttention="serv_user_attention.php";
    public static String giftPackages="serv_get_giftpackages.php";
    /**
     * guardPriority reads through a %d segment, while changeGuardPriority below has no
     * placeholder.
     */
    public static String guardPriority = "v2/users/bubble/guardpriority/%d";
    /*管理账户 */
    public static String manageAccounts = "v2/users/accounts/manage";
    public static String changeGuardPriority = "v2/users/bubble/guardpriority/change";
    public static String  buyProp="serv_buyprop.php";
    public static String getProps="serv_getprops.php";
    public static String propDetail = "serv_getprop_detail.php";
    public static String  applyProp="serv_applyprop.php";
    /**
     * chestList needs one integer argument.
     */
    public static String chestList = "v2/crystal/chest/getChestList/%d";
    /**
     * Needs four integer arguments in this order: uid, chestId, status, roomId. Supplying fewer
     * throws MissingFormatArgumentException.
     */
    public static String updateChestStatus = "v2/crystal/chest/updateChestStatus?uid=%d&chestId=%d&status=%d&roomId=%d";
    public static String crystalBuy = "v2/crystal/sales/buy";
    public static String verifyAccount = "serv_verifyaccount.php";
    /**
     * uploadMsgVideo has no placeholder, unlike uploadMsgPic, which takes a %d segment.
     */
    public static String uploadMsgVideo = "v2/image/uploadMsgVideo";
    public static String uploadMedia = "serv_uploadmedia.php";
    /** The device and account details a customer-service chat reports when it opens. */
    public static String CHAT_SERVICE_INFO = "v2/users/customerService/info";

    /**
     * The uid goes into the query string through %d, as tUid does in userRelation, rather than
     * into a path segment.
     */
    public static String currentClothes = "v2/users/clothes/current?uid=%d";
    
}
