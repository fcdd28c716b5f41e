/*
 * Opens a live room either as a viewer, which starts PullStreamActivity, or as a broadcaster,
 * which starts PushStreamActivity. The viewer helpers fill an Intent with extras and hand it to
 * enterRoom. Both that path and the broadcaster path post a RoomStateEvent, POST to the room's
 * initialRooms endpoint, parse the "data" object into a RoomInfo, attach it to the Intent, set
 * ShowSelfApp.isInRoom and start the activity. The static entering flag is shared by both paths so
 * that a second request is dropped while one is pending. EntrySource holds the numeric codes for
 * where a room entry came from.
 */
package com.alsania.ui.show;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.net.RequestConfig;
import app.net.RequestListener;

import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import event.RoomStateEvent;
import event.ViewEvent;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

import app.net.BaseHttpRequest;
import app.net.RequestParams;

/**
 * 房间进入统一管理类
 */
public class RoomEntry {
    /**
     * Set to true before each room request and checked at the start of both entry paths. enterRoom
     * clears it first thing in its callback. startPushStreamWithType clears it only in its failure
     * branches, so it stays true after a successful broadcast start.
     */
    public static boolean entering = false;

    /**
     * Delegates with no avatar and no context map, so both extras are stored as null.
     */
    public static void openPullStream(Context context, int room_id, int userRoute) {
        openPullStreamWithAvatar(context, room_id, null, null, userRoute);
    }

    public static void openPullStreamWithContext(Context context, int room_id, HashMap<String, String> contextMap, int userRoute) {
        openPullStreamWithAvatar(context, room_id, null, contextMap, userRoute);
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     * The finishing check in enterRoom is always armed because shouldFinish is passed as true.
     */
    public static void openPullStreamWithAvatar(Context context, int roomId, String bigAvatar, HashMap<String, String> contextMap, int userRoute) {
        Intent intent = new Intent(context, PullStreamActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("sourceClzName", ((Activity) context).getLocalClassName());
        intent.putExtra("bigAvatar", bigAvatar);
        intent.putExtra("contextMap", contextMap);
        intent.putExtra("userRoute", userRoute);
        enterRoom(context, intent, true);
    }

    /**
     * Same extras as openPullStreamWithAvatar plus "isNoScroll". Here shouldFinish is chosen by
     * the caller, and it only matters when the context is a PullStreamActivity that is already
     * finishing.
     */
    public static void openPullStreamNoScroll(Context context, int roomId, String bigAvatar, HashMap<String, String> contextMap, int userRoute, boolean shouldFinish, boolean isNoScroll) {
        Intent intent = new Intent(context, PullStreamActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("sourceClzName", ((Activity) context).getLocalClassName());
        intent.putExtra("bigAvatar", bigAvatar);
        intent.putExtra("contextMap", contextMap);
        intent.putExtra("isNoScroll", isNoScroll);
        intent.putExtra("userRoute", userRoute);
        enterRoom(context, intent, shouldFinish);
    }

    /**
     * Reuses a caller-built Intent, which must already carry "roomid". Without it, enterRoom falls
     * back to 0 and requests room 0. The context must be an Activity because of the cast below.
     */
    public static void enterRoomFromIntent(Context context, Intent intent, boolean isForNewTask, int userRoute) {
        if (isForNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sourceClzName", ((Activity) context).getLocalClassName());
        intent.putExtra("userRoute", userRoute);
        enterRoom(context, intent, true);
    }

    /**
     * Returns silently when a request is already pending or the intent is null. In that case
     * nothing is posted and the flag is left unchanged.
     */
    public static void enterRoom(final Context context, final Intent intent, final boolean shouldFinish) {
        if (entering || intent == null) {
            return;
        }
        entering = true;
        int roomId = intent.getIntExtra("roomid", 0);
        // Posted only after the guard passes. startPushStreamWithType posts before its guard, so
        // it posts even when that call is dropped.
        EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.ENTER_ROOM));
        RequestParams params = new RequestParams();
        RequestConfig requestConfig = new RequestConfig(1);
        // For example, roomId 1234 gives "v2/yrooms/1234/initialRooms". This string is passed to
        // getSetting with 1 to build the request URL.
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%d/initialRooms", roomId), 1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, requestConfig, context);
        baseHttpRequest.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Cleared before the result is inspected, so every response, including a non-JSON
                // one, lets the next entry through.
                entering = false;
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    int statusCode = object.optInt("statuscode");
                    String message = object.optString("message");
                    JSONObject data = object.optJSONObject("data");
                    // Both statuscode 0 and a non-null "data" object are needed. Otherwise the
                    // server's "message" text is shown as a toast.
                    if (statusCode == 0 && data != null) {
                        RoomInfo info = RoomInfo.jsonToBean(data.toString());
                        if (info != null) {
                            // For rooms where isCylaRa is true, the wish list is removed before
                            // the RoomInfo is handed to the activity.
                            if (info.isCylaRa()) {
                                info.setWishList(null);
                            }
                            intent.putExtra("roomInfo", info);
                            // A push stream URL means the user is currently broadcasting
                            if (!TextUtils.isEmpty(info.getPushMediaUrl())) {
                                // In this branch no activity is started and ShowSelfApp.isInRoom
                                // is left as it was.
                                Utils.showToastRes(2131821338);
                            } else {
                                ShowSelfApp.isInRoom = true;
                                // Skips the start when the caller is a PullStreamActivity that is
                                // already finishing and shouldFinish is true. isInRoom has already
                                // been set to true by this point.
                                if ((context != null && context instanceof PullStreamActivity) && (((PullStreamActivity) context).isFinishing()) && shouldFinish)
                                    return;
                                context.startActivity(intent);

                            }
                        } else {
                            Utils.showToast(message);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    // A result that is not a JSONObject gets a fixed resource message instead of
                    // server text.
                    Utils.showToastRes(2131821336);
                }
            }
        });
    }

    /**
     * Uses request code 0, which means a plain startActivity, and service type 2, which is sent as
     * "showType".
     */
    public static void startPushStream(final BaseActivity activity, final int roomId) {
        startPushStreamWithType(activity, roomId, 0, 2);
    }

    public static void startPushStreamWithType(final BaseActivity activity, final int roomId, final int requestCodeIfStartForResult,
                                               int serviceType) {
        // Posted before the entering check, so listeners see ENTER_ROOM even when this call
        // returns early.
        EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.ENTER_ROOM));
        if (entering)
            return;
        entering = true;
        RequestParams params = new RequestParams();
        // Unlike the viewer request, which sends empty params, this request carries "showType".
        params.put("showType", serviceType);
        RequestConfig requestConfig = new RequestConfig(1);
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%d/initialRooms", roomId), 1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, requestConfig, activity);
        baseHttpRequest.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // The Intent is built inside the callback and carries only "roomid" and, on
                // success, "roomInfo".
                Intent intent = new Intent(activity, PushStreamActivity.class);
                intent.putExtra("roomid", roomId);
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    int statusCode = object.optInt("statuscode");
                    String message = object.optString("message");
                    JSONObject data = object.optJSONObject("data");
                    if (statusCode == 0 && data != null) {
                        RoomInfo roomInfo = RoomInfo.jsonToBean(data.toString());
                        // A parse failure must clear entering itself here, because this callback
                        // has no reset at its start.
                        if (roomInfo == null) {
                            entering = false;
                            Utils.showToast(message);
                            return;
                        }
                        if (roomInfo.isCylaRa()) {
                            roomInfo.setWishList(null);
                        }
                        intent.putExtra("roomInfo", roomInfo);
                        // entering is not cleared on this success path.
                        ShowSelfApp.isInRoom = true;
                        // A nonzero code sends the result back to the calling activity's
                        // onActivityResult. A code of 0 starts the activity without expecting a
                        // result.
                        if (requestCodeIfStartForResult != 0) {
                            activity.startActivityForResult(intent, requestCodeIfStartForResult);
                        } else {
                            activity.startActivity(intent);
                        }
                    } else if (statusCode == -4214) {
                        // Anchor authentication has to be replaced before streaming
                        entering = false;
                        // This status is signalled to listeners through a ViewEvent instead of a
                        // toast.
                        EventBus.getDefault().post(new ViewEvent(ViewEvent.ViewOperation.REPLACE_ANCHOR_AUTHENTICATION));
                    } else {
                        entering = false;
                        Utils.showToast(message);
                    }
                } else {
                    entering = false;
                    Utils.showToastRes(2131821336);
                }
            }
        });
    }

    /**
     * Each constant carries an int code. The codes are not unique: RANK_TAB_BASE and UNITY_GAME
     * both use 800, so a code alone cannot tell those two apart.
     */
    public enum EntrySource {
        /* 默认 */
        UNKNOWN(-1),
        CHAT_ANCHOR_DETAIL(1),
        ROOM_SCROLL_FORWARD(2),
        ROOM_SCROLL_BACKWARD(3),
        ROOM_GLOBAL_TRACK(4),
        ROOM_SECONDARY_TRACK(5),
        ROOM_SUPER_TRACK(6),
        CRUSH_VALUE(7),
        LEFT_SLIDE_RECOMMENDATION_DIALOG(8),
        EXIT_ROOM_RECOMMENDATION_DIALOG(9),
        CARD_PAGE_ENTER_ROOM(10),
        CARD_PAGE_ROOM_MANAGER(11),
        CARD_PAGE_ROOM_WARD(12),
        PK_NORMAL(13),
        PK_KISS_QUEEN(14),
        PK_FIGHT_THE_LANDLORD(15),
        SEARCH_RECOMMENDATION(16),
        SEARCH_RESULT(17),
        FROM_GAME(18),
        ROOM_CHEST_PAGE_ROOM_MANAGER(19),
        ARMY_THIS_WEEK_ANCHOR(20),
        ARMY_LAST_WEEK_ANCHOR(21),
        ROOM_WEEK_STAR(22),
        BIND_PHONE_PAGE(23),
        ARMY_ASSEMBLE_PAGE(24),
        ARMY_MOMENTS_PAGE(25),
        SHORT_VIDEO_PAGE(50),
        SHORT_VIDEO_FOLLOW_PAGE(-2),
        SHORT_TOPIC_VIDEO_PAGE(8900000),
        SHORT_TOPIC_VIDEO_ID(8900),
        WX_SHORT_VIDEO_PAGE(51),
        ARMY_ASSEMBLE_HISTORY(26),
        SECRET_PERSON_REFRESH_ROOM(27),
        HOME_EXTRA_INTENT(28),
        HOME_FLOATING_PLAYER(29),
        WECHAT_USER_REDIRECT(30),
        CHEST_RECOMMENDED_ANCHOR(31),
        HISTORY_RECORD_ITEM(32),
        CARD_PAGE_FANS_ENTRY(33),
        CARD_PAGE_PRAISE_ENTRY(34),
        CARD_PAGE_FOLLOW_ENTRY(35),
        HOME_FOLLOW_TAB(36),
        VEST_PKG_HALL_ANCHOR_ITEM(37),
        ROOM_GLOBAL_BROADCAST(38),
        PUSH_NOTIFICATION(39),
        ROOM_POSTER_BANNER(40),
        USER_TASK_NOTIFICATION(41),
        ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG(42),
        FULL_SCREEN_H5_PAGE(43),
        ROOM_FULL_SCREEN_H5_PAGE(44),
        ROOM_HALF_SCREEN_H5_PAGE(45),
        STORE_FULL_SCREEN_H5_PAGE(46),
        FULL_SCREEN_H5_PAGE_RECHARGE(47),
        ROOM_HALF_SCREEN_H5_PAGE_RECHARGE(48),
        ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION(49),
        /*
         * 榜单部分进房
         * */
        RANK_TAB_BASE(800),
        /*
         * 首页部分进房
         * */
        HOME_TAB_BASE(900),
        /*
         * 切换前后台
         * */
        FRONT_BACK_SWITCH(700),
        /*
         * 跳回Unity
         * */
        UNITY_GAME(800),
        // 协议来源,外部传进来的来源
        PROTOCOL_SOURCE_UNKNOWN(1000);

        /**
         * Builds a new array on each call, listing the constants in the same order they are
         * declared.
         */
        public static EntrySource[] allSources() {
            return new EntrySource[]{
                    UNKNOWN,
                    CHAT_ANCHOR_DETAIL,
                    ROOM_SCROLL_FORWARD,
                    ROOM_SCROLL_BACKWARD,
                    ROOM_GLOBAL_TRACK,
                    ROOM_SECONDARY_TRACK,
                    ROOM_SUPER_TRACK,
                    CRUSH_VALUE,
                    LEFT_SLIDE_RECOMMENDATION_DIALOG,
                    EXIT_ROOM_RECOMMENDATION_DIALOG,
                    CARD_PAGE_ENTER_ROOM,
                    CARD_PAGE_ROOM_MANAGER,
                    CARD_PAGE_ROOM_WARD,
                    PK_NORMAL,
                    PK_KISS_QUEEN,
                    PK_FIGHT_THE_LANDLORD,
                    SEARCH_RECOMMENDATION,
                    SEARCH_RESULT,
                    FROM_GAME,
                    ROOM_CHEST_PAGE_ROOM_MANAGER,
                    ARMY_THIS_WEEK_ANCHOR,
                    ARMY_LAST_WEEK_ANCHOR,
                    ROOM_WEEK_STAR,
                    BIND_PHONE_PAGE,
                    ARMY_ASSEMBLE_PAGE,
                    ARMY_MOMENTS_PAGE,
                    SHORT_VIDEO_PAGE,
                    SHORT_VIDEO_FOLLOW_PAGE,
                    SHORT_TOPIC_VIDEO_PAGE,
                    SHORT_TOPIC_VIDEO_ID,
                    WX_SHORT_VIDEO_PAGE,
                    ARMY_ASSEMBLE_HISTORY,
                    SECRET_PERSON_REFRESH_ROOM,
                    HOME_EXTRA_INTENT,
                    HOME_FLOATING_PLAYER,
                    WECHAT_USER_REDIRECT,
                    CHEST_RECOMMENDED_ANCHOR,
                    HISTORY_RECORD_ITEM,
                    CARD_PAGE_FANS_ENTRY,
                    CARD_PAGE_PRAISE_ENTRY,
                    CARD_PAGE_FOLLOW_ENTRY,
                    HOME_FOLLOW_TAB,
                    VEST_PKG_HALL_ANCHOR_ITEM,
                    ROOM_GLOBAL_BROADCAST,
                    PUSH_NOTIFICATION,
                    ROOM_POSTER_BANNER,
                    USER_TASK_NOTIFICATION,
                    ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG,
                    FULL_SCREEN_H5_PAGE,
                    ROOM_FULL_SCREEN_H5_PAGE,
                    ROOM_HALF_SCREEN_H5_PAGE,
                    STORE_FULL_SCREEN_H5_PAGE,
                    FULL_SCREEN_H5_PAGE_RECHARGE,
                    ROOM_HALF_SCREEN_H5_PAGE_RECHARGE,
                    ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION,
                    RANK_TAB_BASE,
                    HOME_TAB_BASE,
                    FRONT_BACK_SWITCH,
                    UNITY_GAME,
                    PROTOCOL_SOURCE_UNKNOWN
            };
        }

        // Appends the two-digit tab and channel codes to the rank base code
        public static int buildCode(int tabCode, int channelCode) {
            // The "00" pattern pads to at least two digits. For example, tab 3 and channel 12 give
            // "800" + "03" + "12", which parses to 8000312. Values of 100 or more add extra digits
            // rather than being cut.
            DecimalFormat decimalFormat = new DecimalFormat("00");
            String format = RANK_TAB_BASE.getCode() + decimalFormat.format(tabCode) + decimalFormat.format(channelCode);
            try {
                // A negative input formats as "-03", which puts a minus sign inside the string. A
                // result longer than an int can hold also fails to parse. Both cases land in the
                // catch.
                return Integer.parseInt(format);
            } catch (NumberFormatException ignored) {
            }
            // The fallback for strings that cannot be parsed is the bare base code, 800.
            return RANK_TAB_BASE.getCode();
        }

        public int getCode() {
            return code;
        }

        /**
         * This field is public and non-final, so code elsewhere can change a constant's code for
         * the whole app. getCode returns whatever value it holds at that moment.
         */
        public int code;

        /**
         * Enum constructors are implicitly private, so codes are fixed only by the constant
         * declarations above, apart from later writes to the public field.
         */
        EntrySource(int code) {
            this.code = code;
        }

    }
}
