/*
 * Exposes ApiUrls' reply keys, result codes and endpoint paths under the many names that request
 * code reads. Each field is a separate static, non-final copy taken when the class initialises.
 * Changing one alias later does not change the others, nor does it change the ApiUrls value it
 * came from.
 */
package app.response;

import android.content.Context;

import app.api.ApiConfig;

/**
 * The endpoint paths and reply keys of ApiUrls under the names that the request code reads: every
 * status key names the "statuscode" entry of a parsed reply, every message key its "message".
 */
public class ApiEndpoints extends ApiUrls {
    /**
     * Every one of these names holds the same key, so a parsed reply's status code can be read
     * with any of them.
     */
    public static String STATUS_CODE_KEY = statusCodeKey;
    public static String STATUS_CODE = statusCodeKey;
    public static String KEY_STATUS_CODE = statusCodeKey;
    public static String KEY_STATUS = statusCodeKey;
    public static String STATUS_KEY = statusCodeKey;
    public static String CODE_KEY = statusCodeKey;
    public static String KEY_CODE = statusCodeKey;
    public static String MSG_RESULT = statusCodeKey;
    public static String RESULT_CODE_KEY = statusCodeKey;
    public static String codeKey = statusCodeKey;
    public static String statusKey = statusCodeKey;
    public static String errorCode = statusCodeKey;
    public static String errorCodeKey = statusCodeKey;
    public static String responseCode = statusCodeKey;
    public static String responseCodeKey = statusCodeKey;
    public static String resultCode = statusCodeKey;
    public static String resultCodeKey = statusCodeKey;
    public static String resultFlagKey = statusCodeKey;
    public static String retCodeKey = statusCodeKey;

    /**
     * All of these share the message key, under the different names that reply handlers use.
     */
    public static String MESSAGE_KEY = messageKey;
    public static String KEY_MESSAGE = messageKey;
    public static String MSG_MESSAGE = messageKey;
    public static String STATUS_MESSAGE = messageKey;
    public static String RESULT_MESSAGE_KEY = messageKey;
    public static String msgKey = messageKey;
    public static String errorMessage = messageKey;
    public static String errorMessageKey = messageKey;
    public static String errorMsgKey = messageKey;
    public static String responseMessage = messageKey;
    public static String responseMessageKey = messageKey;
    public static String resultMessage = messageKey;
    public static String resultMessageKey = messageKey;
    public static String resultMsg = messageKey;
    public static String resultMsgKey = messageKey;
    public static String retMsgKey = messageKey;

    /**
     * Success is a status value of 0 under every one of these names.
     */
    public static int CODE_OK = 0;
    public static int CODE_SUCCESS = 0;
    public static int SUCCESS_CODE = 0;
    public static int successCode = 0;
    /**
     * These names copy the values of ApiUrls' numbered codes as they stand; the values themselves
     * are defined there.
     */
    public static int sessionExpiredCode = errorCode111;
    public static int sessionInvalidCode = errorCode112;
    public static int ERROR_CODE_BANNED = errorCodeNeg1122;

    /**
     * These endpoint paths are copied unchanged from ApiUrls; only the names differ.
     */
    public static String ACHIEVEMENT_PROFILE_API = achievementProfileApi;
    public static String ANDROID_RECHARGE_API = androidRechargeApi;
    public static String ANDROID_RECHARGE_LIST_API = androidRechargeListApi;
    public static String ANDROID_RECHARGE_RESULT_API = androidRechargeResultApi;
    public static String BLACKLIST_API = blacklistApi;
    public static String BOARD_API = boardApi;
    public static String COMMENT_ACT_API = commentActApi;
    public static String COMMENT_ALBUM_API = commentAlbumApi;
    public static String HALL_ACTIVITY_COMMENT = hallActCommentApi;
    public static String ORDER_API = orderApi;
    public static String PPCALL_API = ppcallApi;
    public static String PROP_DETAIL_API = propDetailApi;
    public static String REG_API = regApi;
    public static String USER_COMMENT_LISTS_API = userCommentListsApi;
    public static String USER_RELATION_API = userRelationApi;
    /**
     * From here on the ApiUrls field has a different name from the alias: follow, account check,
     * user detail, uploads, system news, ward switch and the pk game invitations and room search.
     */
    public static String FOLLOW_USER = updateFriendshipApi;
    public static String checkAccountOnlyApi = verifyAccountApi;
    public static String modifyUserDetailApi = userDetailInfoApi;
    public static String msgPicUploadApi = uploadMsgPicApi;
    public static String msgVideoUploadApi = uploadMsgVideoApi;
    public static String systemNewsFuidApi = notifSysApi;
    public static String wardSwitchApi = updateWardSwitchApi;
    public static String invitedDisplayApi = pkGameInvitedDisplayApi;
    public static String invitedHistoryApi = pkGameInvitedHistoryApi;
    public static String invitedOperateApi = pkGameInvitedOperateApi;
    public static String searchRoomsApi = pkGameSearchRoomsApi;
    /**
     * These three paths are set here as literals and have no counterpart in ApiUrls.
     */
    public static String giftPersonsApi = "serv_getgiftpersons.php";
    public static String profileValueApi = "serv_getprofilevalue.php";
    public static String propCategoriesApi = "serv_getpropcategories.php";

    /** The client id sent (encrypted) with each request: app, version and channel. */
    public static String getClientParam(Context context) {
        // Builds the id afresh from the context on each call, so nothing is cached here.
        return ApiConfig.buildChannelId(context);
    }
}
