/*
 * Receives WeChat SDK callbacks. wxApi.handleIntent turns the launching intent into onReq or
 * onResp calls. Auth and login responses go to the listeners held by the WeChatShare singleton,
 * and then the activity finishes. Messages opened from WeChat carry JSON that either opens a live
 * room or stores a search keyword. That keyword runs a room search (request 20010), and the result
 * comes back through the handler into refresh, which opens the first room found. The requesting
 * flag lets only one search run at a time.
 */
package com.valsatia.ui.wxapi;

import app.requests.TaskRequest;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.analytics.login.WechatLoginTracker;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.garvorio.ShareListener;
import app.garvorio.LoginListener;
import app.garvorio.WeChatShare;

import analytics.ScreenName;
import analytics.PageType;
import analytics.UiElement;
import analytics.ActionType;

import app.util2.AppConfig;
import app.util2.LoginPrefs;
import app.util2.LauncherIconUtils;
import app.util2.Logger;

import app.api.ApiConfig;
import app.analytics.TrackerApi;
import app.analytics.EventBuilder;

import media.MediaInfo2;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Static, so the keyword outlives this activity instance. Paths that finish without searching
     * reset it to empty, and so does a started search.
     */
    public static String searchId = "";
    public IWXAPI wxApi;
    /**
     * Set by searchRooms and reset in refresh, so a second search is ignored while one is in
     * flight.
     */
    public boolean requesting = false;
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (WXEntryActivity.getHandler(WXEntryActivity.this) == null) {
                return;
            }
            // Forwards the request id, result object and arg1 to refresh, which reads only the
            // first two.
            WXEntryActivity.this.refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void finish() {
        // Pairs with Utils.onActivityCreate in onCreate, and runs on every finish path.
        Utils.onActivityFinish(WXEntryActivity.this);
        super.finish();
    }

    @Override
    public void init() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("wxentryactivity", "111111");
        // Without an intent there is nothing for the SDK to parse, so the activity closes before
        // wxApi is created.
        if (getIntent() == null) {
            finish();
            return;
        }
        Utils.onActivityCreate(WXEntryActivity.this);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        // Parses the WeChat extras in the intent and calls back synchronously into onReq or onResp
        // on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new one, and then
        // dispatches it through the wxApi created in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only show-message requests are handled. Other request types are ignored and the activity
        // is not finished here.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            handleWxMessage((ShowMessageFromWX.Req) baseReq);
        }
    }


    @Override
    public void onResp(BaseResp resp) {
        // The listeners are notified before finish, whatever the error code or response type.
        handleAuthResponse(resp);
        finish();
    }

    /**
     * Branches on the error code, then on the response type. Type 1 responses are auth responses
     * and report through ShareListener with login tracking. Type 2 responses go to LoginListener
     * along with WeChatShare's stored type. If the needed listener is null, the outcome is dropped
     * without tracking.
     */
    public final void handleAuthResponse(BaseResp resp){
        WeChatShare weChatShare = WeChatShare.getInstance();
        ShareListener listener = weChatShare.getShareListener();
        LoginListener loginListener = weChatShare.getLoginListener();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp.getType() == 1) {//认证返回
                    // The auth code is passed in a MediaInfo2 of type 5 through the share
                    // listener's onShareError method.
                    String code = ((SendAuth.Resp)resp).code;
                    MediaInfo2 info = new MediaInfo2();
                    info.setType(5);
                    info.setContent(code);
                    if(listener!=null){
                        WechatLoginTracker.reportWechatLoginSuccess();
                        listener.onShareError(info);
                    }
                }else if (resp.getType() == 2) {
                    if(loginListener!=null){
                        loginListener.onSuccess(weChatShare.getType());
                    }
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2 取消
                if (resp.getType() == 1) {//认证返回
                    if(listener!=null){
                        WechatLoginTracker.reportWechatLoginCancel();
                        listener.onCancel();
                    }
                }else if (resp.getType() == 2) {
                    if(loginListener!=null){
                        loginListener.onCancel(weChatShare.getType());
                    }
                }
                break;
            default://其他失败
                if (resp.getType() == 1) {//认证返回
                    if(listener!=null){
                        WechatLoginTracker.reportWechatLoginFailed();
                        // The platform error key and message string are passed through the
                        // listener's onStart method.
                        listener.onStart("PLATFORM_DEFAULT_ERROR", "授权失败");
                    }
                }else if (resp.getType() == 2) {
                    if(loginListener!=null){
                        loginListener.onError(weChatShare.getType());
                    }
                }
                break;
        }

    }


    /**
     * Reads routing data from the shared message and acts on its openPlatform value. For example,
     * {"openPlatform":"videoShareH5","roomId":123} records the entry and opens room 123, but only
     * if the home activity is running, the user has a login type other than -1, and entry is not
     * blocked.
     */
    public void handleWxMessage(ShowMessageFromWX.Req req) {
        WXMediaMessage wxMsg = req.message;
        if (null != wxMsg) {
            // If mediaObject is another type, ext is null and messageExt is used instead.
            WXAppExtendObject ext = wxMsg.mediaObject instanceof WXAppExtendObject ? (WXAppExtendObject)wxMsg.mediaObject : null;
            // Prefers a non-empty extInfo from an app-extend object, and otherwise uses
            // messageExt.
            String extInfo = "";
            if (ext != null && !TextUtils.isEmpty(ext.extInfo)) {
                extInfo = ext.extInfo;
            }else {
                extInfo = wxMsg.messageExt;
            }
            try {
                JSONObject jsonObject = new JSONObject(extInfo);
                // optInt returns 0 when roomId is absent. Under videoShareH5, a roomId of 0 makes
                // the activity just finish.
                final int roomId = jsonObject.optInt("roomId");
                switch (jsonObject.optString("openPlatform")) {
                    // Mini-program messages are accepted but cause no action.
                    case "miniPro":
                        break;
                    case "videoShareH5":
                        reportEnterRoom(roomId);
                        // With no home activity, the app's launch intent starts cold with the room
                        // id as an extra, so the room is handled after startup.
                        if(!isHomeActivityRunning()){
                            Intent intent = LauncherIconUtils.getLaunchIntent();
                            intent.putExtra("roomid",roomId);
                            startActivity(intent);
                            finish();
                        }else {
                            // Brings every running task whose top activity belongs to the
                            // com.valsatia.ui package to the front before routing further. The
                            // query covers at most 100 tasks.
                            ActivityManager activityManager = ((ActivityManager) getSystemService("activity"));
                            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
                            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                                if (runningTaskInfo.topActivity.getPackageName().equals("com.valsatia.ui")) {
                                    activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                                }
                            }
                            // A login type of -1 sends the user through the launch intent with the
                            // room id instead of opening the room directly.
                            if(LoginPrefs.getInstance().getLoginType()==-1){
                                Intent intent = LauncherIconUtils.getLaunchIntent();
                                intent.putExtra("roomid",roomId);
                                startActivity(intent);
                                finish();
                            }else {
                                if(Utils.isEntryBlocked()){
                                    finish();
                                }else {
                                    if(roomId!=0){
                                        RoomEntry.openPullStream(this, roomId, RoomEntry.EntrySource.WX_SHORT_VIDEO_PAGE.getCode());
                                        finish();
                                    }else {
                                        finish();
                                    }
                                }
                            }
                        }
                        break;
                    case "wechatH5":
                        // The keyword is stored statically before any checks.
                        String searchIdTemp = jsonObject.optString("searchId");
                        WXEntryActivity.searchId = searchIdTemp;
                        if(!isHomeActivityRunning()){
                            Intent intent = LauncherIconUtils.getLaunchIntent();
                            // On this cold-start path the launch intent carries no extra, and
                            // searchId is left set.
                            startActivity(intent);
                            finish();
                        }else {
                            ActivityManager activityManager = ((ActivityManager) getSystemService("activity"));
                            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
                            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                                if (runningTaskInfo.topActivity.getPackageName().equals("com.valsatia.ui")) {
                                    activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                                }
                            }
                            // Visitors and blocked entry clear the keyword and finish without
                            // searching.
                            if(LoginPrefs.isVisitorLogin()){
                                WXEntryActivity.searchId = "";
                                finish();
                            }else {
                                if(Utils.isEntryBlocked()){
                                    WXEntryActivity.searchId = "";
                                    finish();
                                }else {
                                    if(!TextUtils.isEmpty(WXEntryActivity.searchId)){
                                        // searchRooms runs before the keyword is cleared because
                                        // it takes the value as an argument. The activity stays
                                        // open until refresh finishes it.
                                        searchRooms(WXEntryActivity.searchId);
                                        WXEntryActivity.searchId = "";
                                    }else {
                                        finish();
                                    }
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void reportEnterRoom(int roomId) {
        // Records a click event for entering a room from the WeChat short-video page, tagged with
        // the room id.
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.ShortVideo)
                .withPage(PageType.ShortWXVideoPage)
                .withAction(UiElement.WxEnter)
                .withType(ActionType.Click)
                .putParam("roomId", roomId)
                .build());
    }


    @Override
    public void refresh(Object... obj) {
        // Cleared first so that a later search can start, whatever the result.
        requesting = false;
        int what = (Integer) obj[0];
        HashMap<String, Object> result = (HashMap<String, Object>) obj[1];
        if (result != null) {
            // Unboxing assumes the result map always contains an Integer under the status code
            // key.
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String msg = (String) result.get(ApiConfig.messageKey);
            switch (what) {
                case 20010:
                    if (statusCode == 0) {
                        ArrayList<ShowRoomInfo> roomInfoList = (ArrayList<ShowRoomInfo>) result.get("rooms");
                        if (roomInfoList != null && !roomInfoList.isEmpty()) {
                            ShowRoomInfo room = roomInfoList.get(0);
                            if (!isPushActivityRunning()) {
                                RoomEntry.openPullStream(this, room.roomid, RoomEntry.EntrySource.HOME_EXTRA_INTENT.getCode());
                            }
                        }
                    }
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    public final void searchRooms(String keyController) {
        if (requesting) {
            return;
        }
        requesting = true;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // Request id 20010 matches the case in refresh, which receives the response. The map is
        // filled after the TaskRequest is built around the same reference.
        TaskRequest taskRequest = new TaskRequest(20010, map);
        // Asks for up to 20 matching rooms, starting at index 0, with keyword search enabled.
        map.put("recordnum", 20);
        map.put("startindex", 0);
        map.put("keyword", keyController);
        map.put("search", true);
        // The handler posts the response back, and handleMessage then forwards it to refresh.
        addTask(taskRequest, this, handler);
    }

    public static Handler getHandler(WXEntryActivity activity) {
        return activity.handler;
    }
}
