/*
 * Opens the live-room screens after fetching the room's initial data from the server. The
 * pull-stream entry points fill an Intent for PullStreamActivity with the room id, the caller's
 * local class name, the cover, the context map and the route code. They then hand it to
 * requestRoomInfoAndStart, which requests v2/yrooms/{id}/initialRooms, attaches the parsed
 * RoomInfo and starts the activity. enterPushRoom makes the same request with a showType parameter
 * and opens PushStreamActivity, optionally for a result. Both paths share the static isEntering
 * flag, so only one room request runs at a time, and RoomEntrySource supplies the numeric codes
 * used as the userRoute extra.
 */
package com.alsania.ui.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import event.AppStateEvent;
import event.CardEvent;
import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description 进入房间帮助类
 */
public class RoomEnterHelper {
    /**
     * Guard shared by both request paths. It is set when a room request starts and cleared in the
     * request callback, so an enter call made while one is pending is dropped rather than queued.
     * In this class it is cleared only inside the request callbacks.
     */
    public static boolean isEntering = false;

    /**
     * 拉流进入直播间
     *
     * @param activity     实例
     * @param roomId       房间ID
     * @param userRoutedId 渠道来源
     */
    public static void enterRoom(Context activity, int roomId, int userRoutedId) {
        // Enters with no cover and no context map. The context must be an Activity, because
        // startPullStream casts it to read the local class name.
        startPullStream(activity, roomId, null, null, userRoutedId);
    }

    /**
     * Always asks for the finishing check. A request started from a PullStreamActivity that is
     * already finishing when the response arrives therefore starts no new screen. Cover and
     * enterParams may be null and go into the extras as given.
     */
    public static void startPullStream(Context activity, int roomId, String cover, HashMap<String, String> enterParams, int userRoutedId) {
        Intent intent = new Intent(activity, PullStreamActivity.class);
        intent.putExtra("roomid", roomId);
        // Throws ClassCastException if the Context is not an Activity, for example an application
        // context.
        intent.putExtra("sourceClzName", ((Activity) activity).getLocalClassName());
        intent.putExtra("bigAvatar", cover);
        intent.putExtra("contextMap", enterParams);
        intent.putExtra("userRoute", userRoutedId);
        requestRoomInfoAndStart(activity, intent, true);
    }
    /**
     * @param activity 实例
     * @param roomId   房间ID
     * @param cover    封面
     */
    public static void startPullStreamNoScroll(Context activity, int roomId, String cover,
                                               HashMap<String, String> enterParams, int userRoute, boolean checkFinishing,boolean isNoScroll) {
        // Same extras as startPullStream plus isNoScroll, and here the caller chooses whether the
        // finishing check applies.
        Intent intent = new Intent(activity, PullStreamActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("sourceClzName", ((Activity) activity).getLocalClassName());
        intent.putExtra("bigAvatar", cover);
        intent.putExtra("contextMap", enterParams);
        intent.putExtra("isNoScroll", isNoScroll);
        intent.putExtra("userRoute", userRoute);
        requestRoomInfoAndStart(activity, intent, checkFinishing);
    }


    /**
     * Convenience form that passes a context map but no cover.
     */
    public static void enterRoomWithContext(Context activity, int roomId, HashMap<String, String> enterParams, int userRoute) {
        startPullStream(activity, roomId, null, enterParams, userRoute);
    }

    /**
     * 请求房间信息，并进入房间
     *
     * @param context                   实例
     * @param resultIntent              准备Intent
     * @param isNeedCheckPFinishPolling 判断如果pullStreamActivity已经结束则不启动
     */
    private static void requestRoomInfoAndStart(Context context, Intent resultIntent,
                                                final boolean isNeedCheckPFinishPolling) {
        // A null Intent, or a request already in progress, returns at once without posting
        // ENTER_ROOM or touching the flag.
        if (isEntering || resultIntent == null) {
            return;
        }
        isEntering = true;
        // The room id is read back from the Intent because enterRoomWithIntent passes an Intent
        // built by its caller. A missing extra gives 0, which then goes into the URL as room 0.
        final int roomid = resultIntent.getIntExtra("roomid", 0);
        // Posted before the request, so subscribers learn of the attempt even if the request later
        // fails.
        EventBus.getDefault().post(new AppStateEvent(AppStateEvent.AppStateEventType.ENTER_ROOM));

        final Intent finalIntent = resultIntent;

        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        // The id is formatted with %d, so room 123 gives v2/yrooms/123/initialRooms, which is then
        // passed through convertText with the argument 1.
        String url = BaseHttpRequest.convertText(String.format("v2/yrooms/%d/initialRooms", roomid), 1);
        final Context finalContext = context;
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.execute(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // Cleared first, so every outcome below, including the error toasts and early
                // returns, allows the next enter call.
                isEntering = false;
                if (response instanceof JSONObject) {
                    JSONObject obj = ((JSONObject) response);
                    int status = obj.optInt("statuscode");
                    String desc = obj.optString("message");
                    JSONObject roomObj = obj.optJSONObject("data");
                    // Both a zero statuscode and a data object are required; any other response
                    // shows the server message instead.
                    if (status == 0 && roomObj != null) {
                        // 房间信息
                        RoomInfo roomInfo = RoomInfo.jsonToBean(roomObj.toString());
                        if (roomInfo == null) {
                            Utils.showToast(desc);
                            return;
                        }

                        //音频房删除心愿盒子数据
                        if (roomInfo.isCylaRa()) {
                            roomInfo.setWishList(null);
                        }

                        // The RoomInfo goes into the Intent before the push URL check, but the
                        // Intent is started only if the checks below pass.
                        finalIntent.putExtra("roomInfo", roomInfo);
                        // A non-empty push media URL stops entry with an alert, and the activity
                        // is not started. Only an empty or null URL goes on to set debugFlagS.
                        if (!TextUtils.isEmpty(roomInfo.getPushMediaUrl())) {
                            Utils.showToastById(R.string.push_stream_url_uninit_alert);
                            return;
                        } else {
                            ShowSelfApp.debugFlagS = true;
                        }
                        // Applies only when the caller is itself a PullStreamActivity that is
                        // finishing. In that case isNeedCheckPFinishPolling decides: true drops
                        // the start, false starts anyway.
                        if (finalContext != null && finalContext instanceof PullStreamActivity && (((PullStreamActivity) finalContext).isFinishing())) {
                            if (isNeedCheckPFinishPolling) {
                                return;
                            }
                        }
                        // The prepared Intent, now carrying roomInfo, is launched from the context
                        // that made the call.
                        finalContext.startActivity(finalIntent);
                    } else {
                        Utils.showToast(desc);
                    }
                } else {
                    // Any response that is not a JSONObject is reported as a timeout.
                    Utils.showToastById(R.string.request_timeout);
                }
           }
        });
    }

    /**
     * 包装启动PullStream的Intent 后复用上面的方法
     *
     * @param context         当前环境上下文,
     * @param intent          传入的Intent
     * @param flagNewTask     是否以新任务启动界面
     * @param userRoutedId    渠道来源
     */
    public static void enterRoomWithIntent(Context context, Intent intent, boolean flagNewTask, int userRoutedId) {
        // The flag is added to the caller's Intent in place. That Intent must already name its
        // target and carry the roomid extra that requestRoomInfoAndStart reads.
        if (flagNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("sourceClzName", ((Activity) context).getLocalClassName());
        intent.putExtra("userRoute", userRoutedId);
        requestRoomInfoAndStart(context, intent, true);
    }

    public static void enterPushRoom(BaseBindingActivity activity, int roomId) {
        // Defaults: requestCode 0 starts the push room directly, and showType 2 is sent as the
        // request parameter.
        enterPushRoom(activity, roomId, 0, 2);
    }

    /**
     * 请求房间信息，并进入推流房间
     *
     * @param activity    实例
     * @param roomId      房间ID
     * @param requestCode 为0时直接启动，否则等待返回结果
     * @param showType    开播类型
     */
    public static void enterPushRoom(final BaseBindingActivity activity, final int roomId, final int requestCode, int showType) {
        // Unlike the pull path, ENTER_ROOM is posted before the isEntering check, so it is posted
        // even when this call is then dropped.
        EventBus.getDefault().post(new AppStateEvent(AppStateEvent.AppStateEventType.ENTER_ROOM));
        if (isEntering) {
            return;
        }
        isEntering = true;
        RequestParams params = new RequestParams();
        params.put("showType", showType);
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertText(String.format("v2/yrooms/%d/initialRooms", roomId), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.execute(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // The Intent is built before the response is checked, but it is started only on
                // success.
                Intent intent = new Intent(activity, PushStreamActivity.class);
                intent.putExtra("roomid", roomId);
                if (response instanceof JSONObject) {
                    JSONObject obj = ((JSONObject) response);
                    int status = obj.optInt("statuscode");
                    String desc = obj.optString("message");
                    JSONObject roomObj = obj.optJSONObject("data");
                    if (status == 0 && roomObj != null) {
                        // Every branch of this callback clears isEntering before it returns,
                        // including the parse-failure toast, so the flag is released whatever the
                        // response.
                        isEntering = false;
                        RoomInfo roomInfo = RoomInfo.jsonToBean(roomObj.toString());
                        if (roomInfo == null) {
                            Utils.showToast(desc);
                            return;
                        }
                        //音频房删除心愿盒子数据
                        if (roomInfo.isCylaRa()) {
                            roomInfo.setWishList(null);
                        }
                        intent.putExtra("roomInfo", roomInfo);
                        ShowSelfApp.debugFlagS = true;
                        // A non-zero requestCode routes the outcome back to the calling activity's
                        // onActivityResult; 0 starts the screen without a result.
                        if (requestCode != 0) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivity(intent);
                        }
                        return;
                    }
                    // 需要主播认证
                    if (status == -4214) {
                        // This status goes through the event bus as REPLACE_ANCHOR_AUTHENTICATION
                        // instead of a message toast.
                        isEntering = false;
                        EventBus.getDefault().post(new CardEvent(CardEvent.CardEventType.REPLACE_ANCHOR_AUTHENTICATION));
                        return;
                    }
                    // Any other status, and a zero status with no data object, shows the server
                    // message.
                    isEntering = false;
                    Utils.showToast(desc);
                    return;
                }
                // As on the pull path, a non-JSON response shows the timeout text.
                isEntering = false;
                Utils.showToastById(R.string.request_timeout);
            }
        });
    }

    /**
     * 直播间的进入渠道来源
     */
    public enum RoomEntrySource {
        /**
         * Callers pass these codes as userRoute. They are neither contiguous nor in declaration
         * order; for example, SHORT_VIDEO_FOLLOW_PAGE is -2 and SHORT_TOPIC_VIDEO_PAGE is 8900000.
         */
        UNKNOWN(-1),                                                    //未知渠道来源
        CHAT_ANCHOR_DETAIL(1),                                          //聊天主播详情    可点击进入直播间
        ROOM_SCROLL_FORWARD(2),                                         //直播间上下滑动  往前滑
        ROOM_SCROLL_BACKWARD(3),                                        //直播间上下滑动  往后滑
        ROOM_GLOBAL_TRACK(4),                                           //直播号的全局轨道消息 可点击进入直播间
        ROOM_SECONDARY_TRACK(5),                                        //直播间公屏消息 可点击进入直播间
        ROOM_SUPER_TRACK(6),                                            //超级轨道消息 可点击进入直播间
        CRUSH_VALUE(7),                                                 //压脚值跳转 可点击进入直播间
        LEFT_SLIDE_RECOMMENDATION_DIALOG(8),                            //侧滑弹窗推荐的主播 可点击进入直播间
        EXIT_ROOM_RECOMMENDATION_DIALOG(9),                             //退出直播间时弹窗推荐列表 可点击进入直播间
        CARD_PAGE_ENTER_ROOM(10),                                       // 点击资料卡与他他一起语音 点击资料卡等级信息
        CARD_PAGE_ROOM_MANAGER(11),                                     // 点击个人资料卡管理房间  资料卡点击进入直播间(管理员)
        CARD_PAGE_ROOM_WARD(12),                                        // 点击个人资料卡守护房间
        PK_NORMAL(13),                                                  // PK列表页进入直播间（所有PK:爱情PK、首冲) 可点击进入直播间
        PK_KISS_QUEEN(14),                                              // PK列表页进入直播间（挑战主播）
        PK_FIGHT_THE_LANDLORD(15),                                      // PK列表页进入直播间（斗地主）
        SEARCH_RECOMMENDATION(16),                                      // 搜索推荐主播
        SEARCH_RESULT(17),                                              // 搜索结果
        FROM_GAME(18),                                                  //进入游戏

        ROOM_CHEST_PAGE_ROOM_MANAGER(19),                               //从宝箱页 点击个人资料--》 管理房间进入直播间
        ARMY_THIS_WEEK_ANCHOR(20),                                      //百万采播团 本周主播
        ARMY_LAST_WEEK_ANCHOR(21),                                      //百万采播团 上周周星
        ROOM_WEEK_STAR(22),                                             //百万采播团房间列表 周星
        BIND_PHONE_PAGE(23),                                            //直播间绑定手机 进入直播间
        ARMY_ASSEMBLE_PAGE(24),                                         //百万集结会页面 进入直播间
        ARMY_MOMENTS_PAGE(25),                                          //百万采播团动态列表 进入直播间
        SHORT_VIDEO_PAGE(50),                                           //小视频页面
        SHORT_VIDEO_FOLLOW_PAGE(-2),                                    //关注页面
        SHORT_TOPIC_VIDEO_PAGE(8900000),                                   //短视频话题聚合页面-话题达人
        SHORT_TOPIC_VIDEO_ID(8900),                                     //短视频话题聚合页面-话题达人
        WX_SHORT_VIDEO_PAGE(51),                                        //微信小视频页面
        ARMY_ASSEMBLE_HISTORY(26),                                      //进入直播间秀场集结号
        SECRET_PERSON_REFRESH_ROOM(27),                                 //刷新房间
        HOME_EXTRA_INTENT(28),                                          //用于首页跳转

        HOME_FLOATING_PLAYER(29),                                       //首页小窗 进入直播间
        WECHAT_USER_REDIRECT(30),                                       //微信活动
        CHEST_RECOMMENDED_ANCHOR(31),                                   //用户宝箱推荐主播
        HISTORY_RECORD_ITEM(32),
        CARD_PAGE_FANS_ENTRY(33),                                       // 点击个人资料卡粉丝进入直播间
        CARD_PAGE_PRAISE_ENTRY(34),                                     // 点击个人资料卡获赞进入直播间
        CARD_PAGE_FOLLOW_ENTRY(35),                                     // 点击个人资料卡关注进入直播间

        HOME_FOLLOW_TAB(36),                                            //首页关注tab跳转直播间
        VEST_PKG_HALL_ANCHOR_ITEM(37),                                  //服饰商城主播栏 可点击进入直播间

        ROOM_GLOBAL_BROADCAST(38),                                      //直播间内的全体礼物/守护
        PUSH_NOTIFICATION(39),                                          //消息提醒进入直播间
        ROOM_POSTER_BANNER(40),                                         //直播间里的轮播海报进入直播间
        USER_TASK_NOTIFICATION(41),                                     //新/日/周关注任务完成提示进入直播间
        ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG(42),                           //1元幸福吻主播列表进入直播间

        FULL_SCREEN_H5_PAGE(43),                                        //网页全屏活动进入直播间
        ROOM_FULL_SCREEN_H5_PAGE(44),                                   //房间网页全屏活动进入直播间
        ROOM_HALF_SCREEN_H5_PAGE(45),                                   //房间网页半屏活动进入直播间
        STORE_FULL_SCREEN_H5_PAGE(46),                                  //商城网页全屏活动进入直播间

        FULL_SCREEN_H5_PAGE_RECHARGE(47),                               //网页全屏活动，充值弹框中的进入直播间
        ROOM_HALF_SCREEN_H5_PAGE_RECHARGE(48),                          //房间网页半屏活动，充值弹框中的进入直播间
        ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION(49),                        //直播间推荐主播，左滑主播卡片很多数据

        // 以下是基数定义
        RANK_TAB_BASE(800),        //TAB榜单进入房间基数
        HOME_TAB_BASE(900),        //TAB首页进入房间基数
        FRONT_BACK_SWITCH(700),    // 前后台切换时进入直播间来源

        // 以下是直播间跳转处理的三方协议类型其它来源
        PROTOCOL_SOURCE_UNKNOWN(1000),
        ;

        /**
         * Set once in the constructor and read through getCode and by combineCode.
         */
        private int code;

        RoomEntrySource(int code) {
            this.code = code;
        }
        /**
         * 由榜单基数与两级tab排序组合出来源code
         * @param mainTabSort 关注，热门，新人三个tab的排序，从1开始
         * @param subTabSort  关注tab下面有关注，动态两个tab，热门tab下面有分类排序tab，新人tab下面有新人直播tab
         * @return int
         *
         */
        public static int combineCode(int mainTabSort, int subTabSort) {
            // The "00" pattern pads each sort to at least two digits and does not cut longer ones.
            DecimalFormat df = new DecimalFormat("00");
            String df_tab_main = df.format(mainTabSort);
            String df_tab_sub = df.format(subTabSort);
            StringBuilder sb = new StringBuilder();
            // The RANK_TAB_BASE code 800 comes first. For example, mainTabSort 1 and subTabSort 3
            // give "800" + "01" + "03" = "8000103", returned as 8000103, and 12 with 5 gives
            // 8001205.
            sb.append(RANK_TAB_BASE.code).append(df_tab_main).append(df_tab_sub);

            try {
                // A negative sort formats with a minus sign, so -1 gives "-01" and the text
                // "800-0103". Values long enough to pass the int range, such as 99999 and 99
                // giving 8009999999, also fail to parse. Both cases fall back to the bare 800.
                return Integer.parseInt(sb.toString());
            }catch (NumberFormatException e){
                return RANK_TAB_BASE.code;
            }

        }

        public int getCode() {
            return code;
        }
    }

}
