/*
 * Abstract base activity for a live room that hosts a Cocos engine view alongside a web overlay, a
 * chat connection and sharing; it reaches PushStreamActivity (streamer side) and
 * PullStreamActivity (viewer side) through instanceof checks to find their fragments. Engine
 * readiness lives in two flags on the shared application object: when the engine reports ready or
 * a GL surface is created, game 1 is launched as the root layer, and its ready callback sets
 * cocosRootReady and starts the chat login. Animation JSON passes isAllowedTemplate, waits in
 * pendingJsonList until GL is usable, and is then started natively on the GL thread. Game HTTP
 * requests from the engine go through sendGameRequest one at a time, and each JSON result is
 * handed back to the engine on the GL thread. Share outcomes travel from shareListener through
 * ActivityHandler messages to toasts and a share report.
 */
package com.alsania.ui.show;

import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.api.ApiUrls;
import app.api.ServerAddress;

import app.config.ResourceConfig;
import app.config.ShareHelper;

import event.CodeArgsMessage;
import event.CodeArgsNotice;
import event.DownloadEvent;
import event.RoomUiEvent;

import game.cocos.GameViewManager;

import app.util2.ActionCallback;
import app.util2.AnimResLoader;
import app.util2.AppPrefs;
import app.util2.ChatClient;
import app.util2.LoginPrefs;
import app.util2.Logger;
import helper.RoomStateManager;

import http.HttpClient2;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import network.BaseResponse;
import network.ResponseSubscriber;

import statistics.ActionLogger;
import statistics.GiftStatistics;

import app.requests.TaskRequest;

import app.garvorio.LoginListener;
import app.garvorio.GarvoRioHelper;
import app.garvorio.PlatformCallback;
import app.garvorio.ShareManager;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

import app.webdialog.TelraFenWebManager;

import wishlist.WishListManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TelraFenActivity extends Cocos2dxActivity {
    public RoomInfo roomInfo;
    public AnchorBean anchor;
    public UserBean userBean;
    public String sourceClassName;
    public LoginResultInfo loginInfo;
    /**
     * Room id from the "roomid" extra, 0 when absent; playAnimation and handleTopLayerPoster drop
     * anything whose room id differs from it.
     */
    public int roomId = 0;
    /**
     * Created in init(); onKeyDown and loadUrl dereference it directly, so init must have run
     * before a back press or a URL load.
     */
    public TelraFenWebManager webViewHelper;
    public String extraText;
    public boolean topLayerPoster;//顶层效果
    /**
     * Template named by the last top-layer poster URL; while topLayerPoster is set, posters from
     * uid -9999 play only with this template or "system".
     */
    public String playTemplate;
    public ShareManager shareHelper;//第三方分享
    public ChatClient chatClient;
    /**
     * Set in onStop and cleared in onStart; handleTopLayerPoster loads nothing while it is true.
     */
    public boolean inBackground;
    /**
     * While true, initGameLayer does not attach the engine view to its container.
     */
    public boolean exitRequested;
    public BaseInfoInRoom roomBaseInfo;
    /**
     * Created in onCreate; shareListener posts messages 1004 to 1006 to it, so share callbacks
     * rely on onCreate having run.
     */
    public ActivityHandler handler;
    /**
     * Replaced by a new instance on every initCocosCreator call; onDestroy releases whichever
     * instance is current.
     */
    public GameViewManager cocosCreator;
    /**
     * True while a game other than 1 is on screen; the first back press then removes the layer
     * instead of leaving the room.
     */
    public boolean gameLayerShown;
    /**
     * Set by sendGameRequest and cleared by handleRequestResponse; while set, further game
     * requests are dropped.
     */
    public boolean requestPending;
    /**
     * Compared with a game's minLevel in launchGame and passed on to joinGame.
     */
    public int userLevel;
    public int roomType;
    public boolean unusedFlagV;//主播端(PushStreamActivity)为true
    public boolean canViewContribution;
    public boolean unusedFlagK;
    public int unusedCounterD;//进房来源, extra "userRoute"
    public int hasSubscribed;//1: 已开通主播提醒
    public int pkState;
    public int pkSubState;
    public int pkLayoutType;
    public boolean inPk;
    /** PkManager's count of the rooms in the PK, and the other platform's name in a cross-platform PK. */
    public int pkRoomCount;
    public String crossPlatform;
    /** How many of the rooms offered for a (multi-)PK invite are online. */
    public int onlineRoomCount;
    public int onlinePkRoomCount;
    public boolean flagX;
    /** Read by the privilege menu: opened from the audience list. */
    public boolean fromUserList;
    public boolean hidePkCountdown;
    public boolean fullscreenVideo;
    public boolean verticalPlayer;
    public boolean timerStarted;
    public boolean heartbeatStarted;
    public boolean streamerInitDone;
    /** Read by the older audio-room mic manager (norralia): set, its listener skips joining the room. */
    public boolean skipRoomJoin;
    public UserBean micUser;
    /**
     * FIFO queue of animation objects that arrived while the GL view or root layer was not ready;
     * the synchronized wrapper keeps each add and remove atomic.
     */
    public List<JSONObject> pendingJsonList = Collections.synchronizedList(new ArrayList<JSONObject>());
    public boolean topLayerOverride;
    public int roomMode;
    public String roomTitle;
    public boolean isFollowed;
    /**
     * Channel code and text of the latest share attempt, set in shareWithChannel and sent by
     * sendShareRequest.
     */
    public int shareType;
    public String shareContent;
    public LinkedHashMap<String, ArrayList<GiftBean>> giftMap = new LinkedHashMap<String, ArrayList<GiftBean>>();
    public boolean isManager;
    /**
     * Cleared when launchGame finds no GL surface view, and set again when it finds one.
     */
    public boolean glReady = true;
    /**
     * Last devLangType read by isCocosGame, passed to joinGame by sendCocosRequest.
     */
    public int devLangType;
    /** Whether the fly screen (alsavan) shows its messages: the user's stored switch (VeldeVex, both box panels). */
    public boolean specialUser = true;
    /**
     * -1 means no game; onGameClose resets it to that.
     */
    public int currentGameId = -1;
    public int boxIndex = 0;
    public ArrayList<BoxItemBean> boxItems = new ArrayList<BoxItemBean>();
    public boolean isLiving;
    public boolean boxShown = false;
    public long lastTime = 0;
    public long coinAmount;//本场送给主播的秀币（房间消息209累加）
    public int seatIndex = -1;
    public int seatType = -1;
    public boolean seatLocked = false;
    public FrameLayout gameContainer;   //游戏容器
    /**
     * While true, isAllowedTemplate refuses every template, and playAnimation starts nothing.
     */
    public boolean gameReady;
    public RoomEnterCallback roomEnterCallback;//进房成功后回调
    public boolean userStopped;//主播主动停播

    /**
     * Callback for work to run after entering the room succeeds; held in roomEnterCallback.
     */
    public interface RoomEnterCallback {
        void onRoomEntered();
    }

    public void setUserStopped(boolean stopped) {
        userStopped = stopped;
    }

    /**
     * Each branch logs the outcome with the room id, dismisses the progress dialog and posts a
     * message (1006 success, 1005 cancel, 1004 error) so that ActivityHandler, built on the main
     * thread in onCreate, shows the toast.
     */
    public LoginListener shareListener = new LoginListener() {
        @Override
        public void onSuccess(int type) {
            ActionLogger.logShareSuccess(type, roomId);
            Utils.dismissProgressDialog(TelraFenActivity.this);
            handler.sendEmptyMessage(1006);
        }

        @Override
        public void onCancel(int type) {
            ActionLogger.logShareCancel(type, roomId);
            Utils.dismissProgressDialog(TelraFenActivity.this);
            handler.sendEmptyMessage(1005);
        }

        @Override
        public void onError(int type) {
            ActionLogger.logShareError(type, roomId);
            Utils.dismissProgressDialog(TelraFenActivity.this);
            handler.sendEmptyMessage(1004);
        }
    };

    /**
     * Opens the share panel and maps its five buttons to channel codes 1, 11, 3, 2 and 22; any
     * other view id does nothing.
     */
    public void bindShareButtons() {
        ShareHelper.showSharePanel(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.TV_WeChat:
                        shareWithType(1);
                        break;
                    case R.id.TV_WeChat_Circle:
                        shareWithType(11);
                        break;
                    case R.id.TV_QQ_Friend:
                        shareWithType(3);
                        break;
                    case R.id.TV_QQ_Zone:
                        shareWithType(2);
                        break;
                    case R.id.TV_Weibo:
                        shareWithType(22);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks the fragment's wish-list manager, if there is one, to drop its wish-room view through
     * loadWishRoom(false).
     */
    public void hideHostPanel() {
        if (getGameController() != null) {
            getGameController().loadWishRoom(false);
        }
    }

    /**
     * 启动小游戏
     *
     * @param gameId 游戏ID
     */
    public void launchGame(int gameId) {
        // Game 1 is the root layer itself, so it skips the readiness and level checks that every
        // other game must pass; any other id while the root is not ready only shows a toast.
        if (gameId != 1 && !ShowSelfApp.getInstance().cocosRootReady) {  //引擎未就绪
            Utils.showToastById(2131823079);
            return;
        }
        // The stored game resource is both the source of minLevel (0 when absent, which means no
        // level gate) and the base of the launch parameters added below.
        JSONObject json = AppPrefs.getGameResource(gameId);
        int greatvipLevel = json.optInt("minLevel");
        String levelStr = Utils.getLevelName(greatvipLevel);
        // Example: minLevel 10 with userLevel 7 shows the level dialog with the name for level 10
        // and launches nothing.
        if (gameId != 1 && userLevel < greatvipLevel) {
            showLevelInsufficient(levelStr);
            return;
        }
        try {
            json.put("roomid", getRoomId());
            json.put("uid", loginInfo.getUserId());
            json.put("action", gameId);
            json.put("app_show", 0);
            json.put("serviceType", 1);
            json.put("httpType", "POST");
            json.put("device", "ANDROID");
            json.put("netType", ServerAddress.getSourceType());
            String versionName = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName;
            json.put("appVersion", versionName);
            json.put("appType", 2);
            // The GL runnable receives this string snapshot, not the JSONObject.
            String initHomeSceneParam = json.toString();
            // Non-root games take touch input and mark the layer as shown even if the GL check
            // below then returns early.
            if (gameId != 1) {
                gameLayerShown = true;
                setShouldHandleTouch(true);
            }
            // With no GL surface view nothing is started, and glReady = false is the only record
            // that the launch was skipped.
            if (mGLSurfaceView == null) {
                glReady = false;
                return;
            }
            glReady = true;
            // Native engine calls run on the GL thread, so the init call is queued there instead
            // of being made from the caller's thread.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    initSmallHostGm(initHomeSceneParam);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showToastById(2131823077);
        }
    }

    /**
     * Joins a game with type 0 and empty data.
     */
    public void launchGameAction(int ordId) {
        sendCocosRequest(ordId, 0, "");
    }

    /**
     * Builds a new GameViewManager for this room on every call, then joins with the user's level
     * and the last stored devLangType; the ready callback is empty.
     */
    public void sendCocosRequest(final int ordId, int type, String data) {
        initCocosCreator();
        if (cocosCreator != null) {
            cocosCreator.joinGame(ordId, type, data, userLevel, getDevLangType(), new GameViewManager.GameCallback() {
                @Override
                public void onReady() {
                }
            });
        }
    }

    public abstract void setGameType(int gameType);

    /**
     * A missing playTemplate key leaves the name null; isAllowedTemplate treats null as neither
     * Gift nor Vehicle, so such objects pass unless a game is running.
     */
    public void handlePlayTemplate(JSONObject animObj) {
        String playTemplate = null;
        try {
            playTemplate = animObj.getString("playTemplate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isAllowedTemplate(playTemplate)) {
            return;
        }
        // Queued while the GL view or root layer is missing; otherwise the backlog is started
        // first, so queued animations stay ahead of this one.
        if (mGLSurfaceView == null || !ShowSelfApp.getInstance().cocosRootReady) {
            pendingJsonList.add(animObj);
        } else {
            flushPendingJson();
            runAnimationOnGL(animObj);
        }
    }

    /**
     * Sends one click event for the chat-history logo on the public message page; loadUrl calls
     * it.
     */
    public final void reportWxLogoClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Room)
                .withPage(PageType.PublickMsgPage)
                .withAction(UiElement.WxLogo)
                .withType(ActionType.Click)
                .build());
    }

    /**
     * Forwards a state/value pair to the engine on the GL thread.
     */
    public void notifyCocosState(final int state, final int value) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                appToCocoXMPPState(state, value);
            }
        });
    }

    /**
     * Sends a bottom margin to the active fragment: setBottomMargin on the streamer side,
     * setBottomOffset on the viewer side; nothing happens when the fragment is null or the
     * activity is neither subclass.
     */
    public void updateStreamFragment(int scaledIconBottomMargin) {
        if (this instanceof PushStreamActivity) {
            PushStreamActivity pushStreamActivity2 = (PushStreamActivity) this;
            if (pushStreamActivity2.roomUiFragment != null) {
                pushStreamActivity2.roomUiFragment.setBottomMargin(scaledIconBottomMargin);
                return;
            }
        }
        if (this instanceof PullStreamActivity) {
            PullStreamActivity pushStreamActivity2 = (PullStreamActivity) this;
            if (pushStreamActivity2.pullStreamFragment != null) {
                pushStreamActivity2.pullStreamFragment.setBottomOffset(scaledIconBottomMargin);
                return;
            }
        }
    }

    /**
     * Gift and Vehicle animations need the user's matching effect switch turned on; every other
     * template, null included, passes. Any template is refused while gameReady is true.
     */
    public final boolean isAllowedTemplate(String playTemplate) {
        int myuid = AppPrefs.loadLoginInfo(this).getUserId();
        // Example: "Vehicle" with the enter-room effect off gives filterDefault false,
        // menuEnterance false and menuGift false, so the result is false.
        boolean filterDefault = "Gift".equals(playTemplate) || "Vehicle".equals(playTemplate);
        filterDefault = !filterDefault;

        boolean menuGift = "Gift".equals(playTemplate);
        menuGift = menuGift && LoginPrefs.getInstance().isGiftEffectOn(myuid);
        boolean menuEnterance = "Vehicle".equals(playTemplate);
        menuEnterance = menuEnterance && LoginPrefs.getInstance().isEnterRoomEffectOn(myuid);
        return (menuGift || menuEnterance || filterDefault) && !gameReady; //游戏运行中不允许

    }

    /**
     * Passes a wish update to the fragment's manager; dropped when there is none.
     */
    public void sendToFragment(JSONObject json) {
        if (getGameController() != null) {
            getGameController().onWishUpdate(json);
        }
    }

    /**
     * Drains the queue from the front, handing each object to runAnimationOnGL, which queues them
     * on the GL thread in the same order.
     */
    public final void flushPendingJson() {
        if (pendingJsonList.size() <= 0) return;

        while (pendingJsonList.size() > 0) {
            runAnimationOnGL(pendingJsonList.remove(0));
        }
    }

    /**
     * 上报分享记录
     */
    public final void sendShareRequest() {
        // Reports a finished share with the user id, anchor id, side, channel, text and time.
        int uid = AppPrefs.loadLoginInfo(this).getUserId();
        // Falls back to the user's own uid when no anchor is loaded.
        int anchorUid = anchor == null ? uid : anchor.getAnchor_uid();
        // Unix seconds, sent as a string; for example 12345678 ms becomes "12345".
        long dateline = System.currentTimeMillis() / 1000;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", uid);
        params.put("anchorUid", anchorUid);
        if (this instanceof PushStreamActivity) {
            params.put("type", 1);//主播1
        } else {
            params.put("type", 3);//观众3
        }
        params.put("shareSource", shareType);
        params.put("content", shareContent);
        params.put("dateline", "" + dateline);
        // Queued as task 10088 with this activity as context and no callback.
        addTask(new TaskRequest(10088, params), this, null);
    }

    /**
     * Shows an explanatory tip first when the microphone permission is missing, then requests it;
     * the action runs only when the helper also reports the grant, and a denial shows a dialog
     * naming the refused permission.
     */
    public void requestRecordAudioPermission(final Runnable action) {
        // The helper is created lazily and reused by later calls.
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionHelper(this);
        }

        if (!PermissionUtil.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            mPermissionHelper.showPermissionTip(this, getString(2131821092), getString(2131821091));
        }

        mPermissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (!mPermissionHelper.isGranted()) {
                    Utils.showToastText("您未开启录音权限，请先开启后再试！");
                    return;
                }
                action.run();
            }

            @Override
            public void onDenied(String unGrantedPermission) {
                String title = getString(2131822316);

                MessageDialog dialogImpl = new MessageDialog(TelraFenActivity.this);
                dialogImpl.showMessage(title, unGrantedPermission);
            }
        });
    }

    /**
     * 根据游戏配置的devLangType判断是否为cocos游戏
     *
     * @return devLangType不为2或3时返回true
     */
    public boolean isCocosGame(int action) {
        // A missing devLangType reads as 0 and counts as Cocos; only 2 and 3 mean another kind of
        // game. The value is also stored, so a later sendCocosRequest passes it on.
        JSONObject json = AppPrefs.getGameResource(action);
        int devLangType = json.optInt("devLangType");
        Logger.debug("checkGameIsCocos", "devLangType:" + json);
        setDevLangType(devLangType);
        if (devLangType == 2) {
            return false;
        } else if (devLangType == 3) {
            return false;
        }
        return true;
    }

    /**
     * Type 0 is below 10, so removeAnimationAsync also posts its two EventBus notices.
     */
    public void removeAllAnimations() {
        removeAnimationAsync(0);
    }

    public void clearGameFlag() {
        gameLayerShown = false;
    }

    /**
     * 显示确认对话框
     */
    public void showConfirmDialog(String message) {
        // No dialog is built once the activity is finishing, since its window may already be going
        // away.
        if (isFinishing()) {
            return;
        }
        // Single-button dialog whose callback ignores the result.
        Utils.showCustomDialog(this, getResources().getString(2131822380), message, null, 0, getResources().getString(2131822365),
                getResources().getColor(2131099801),
                new ActionCallback() {
                    @Override
                    public void onResult(boolean success) {
                    }
                }, false);
    }

    /**
     * 显示失败对话框
     *
     * @param msgId 提示信息
     */
    public void showErrorDialog(int msgId) {
        if (isFinishing()) {
            return;
        }
        // Non-cancelable error dialog; its only button calls closeDialog(false).
        new AlertDialog.Builder(this).setTitle(2131821345).setMessage(msgId)
                .setPositiveButton(2131821327, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialog(false);
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * 显示失败消息
     *
     * @param msg 提示信息
     */
    public void showErrorMessageDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        // Same dialog as showErrorDialog, but it takes message text instead of a resource id.
        new AlertDialog.Builder(this).setTitle(2131821345).setMessage(msg)
                .setPositiveButton(2131821327, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialog(false);
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Starts an animation from its JSON text; playAnimation calls it after its room and readiness
     * checks.
     */
    private static native void nativeStartAnimation(String jsonStr);

    public int getDevLangType() {
        return devLangType;
    }

    public boolean isGameLayerShown() {
        return gameLayerShown;
    }

    /**
     * Returns the active fragment's gift map, or null when the activity is neither subclass; the
     * fragment must exist, since it is used without a null check.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        if (this instanceof PushStreamActivity) {
            return ((PushStreamActivity) this).roomUiFragment.getGiftMap();
        }
        if (this instanceof PullStreamActivity) {
            return ((PullStreamActivity) this).pullStreamFragment.getGiftMap();
        }
        return null;
    }

    public int getRoomId() {
        return roomId;
    }

    /**
     * The streamer side returns the fragment's wish-list manager and the viewer side whatever
     * getChatHelper gives; both return null while the fragment is missing.
     */
    public WishListManager getGameController() {
        if (this instanceof PushStreamActivity) {
            if (((PushStreamActivity) this).roomUiFragment != null) {
                return ((PushStreamActivity) this).roomUiFragment.getWishListManager();
            }
        }
        if (this instanceof PullStreamActivity) {
            if (((PullStreamActivity) this).pullStreamFragment != null) {
                return ((PullStreamActivity) this).pullStreamFragment.getChatHelper();
            }
        }
        return null;
    }

    /**
     * 处理游戏请求的返回结果，更新余额或提示错误信息，
     * 最后调用toSendRequestCallback把结果回传给cocos。
     *
     * @param response 返回的json
     */
    public void handleRequestResponse(final JSONObject response) {
        // Cleared first, so a new game request is accepted even when this response is null.
        requestPending = false;
        Utils.dismissProgressDialog(this);
        if (response == null) {
            Utils.showErrorToast(this, 2131821343);
            return;
        }
        String message = response.optString("message");
        // Status 0 updates the room balance when data carries money; -4050 and -300 show a status
        // tip; any other status toasts the server message. Every non-null response then goes back
        // to the engine unchanged.
        if (response.optInt("statuscode") == 0) {
            final JSONObject data = response.optJSONObject("data");
            if (data != null && !data.isNull("money")) {
                int money = data.optInt("money");
                roomBaseInfo.setMoney(money);
            }
        } else if (response.optInt("statuscode") == -4050 || response.optInt("statuscode") == -300) {
            Utils.showStatusTip(this, message);
        } else if (response.optInt("statuscode") != 0) {
            Utils.showToast(this, message);
        }

        // 把结果回传给cocos
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                toSendRequestCallback(response.toString());
            }
        });
    }

    /**
     * 添加游戏图层视图
     *
     * @param containerId
     */
    public void initGameLayer(int containerId) {
        // The container must already be in the layout; without it nothing is initialised.
        gameContainer = findViewById(containerId);
        if (gameContainer == null) {    //容器不存在
            return;
        }
        // Skipped once setExitRequested(true) has run; otherwise touch starts off until launchGame
        // or onCocosToAppInteraction turns it on.
        if (!exitRequested) {
            initWithFrameContainer(gameContainer);//初始化容器
            setShouldHandleTouch(false);
            Cocos2dxHelper.onResume();
            mGLSurfaceView.onResume();
        } else {
            Logger.debug("PullStreamActivity", "onStart->sub thread->mShouldExitActivity=true");
        }
    }

    /**
     * Each call drops the previous reference and opens a new manager on the current room.
     */
    public final void initCocosCreator() {
        Logger.debug("CocosCreator/", "initCocosCreator");
        cocosCreator = new GameViewManager();
        cocosCreator.open(roomId, this);
    }

    public boolean isCylaRa() {
        if (roomInfo != null) {
            return roomInfo.isCylaRa();
        }
        return false;
    }

    /**
     * Implemented by subclasses; the dialogs here call it with false from a button, and the back
     * key calls it with true.
     */
    public abstract void closeDialog(boolean z);

    /**
     * Native bridge into the engine; most calls in this class wrap these in runOnGLThread, while
     * cocosAction calls nativeSetGiftGameAppType directly.
     */
    public native void appToCocoMaximize();

    public native void appToCocoXMPPState(int anInt, int anInt1);

    public native void appToCocoXmppMessage(String str);

    @Override
    public void cocosAction() {
        nativeSetGiftGameAppType();
    }

    public native void hideRootWebView();

    public native void initSmallHostGm(String str);

    public native void nativeSetGiftGameAppType();

    public native void playPlatFormAnimationFinish(String str);

    public native void releaseRootLayer();

    public native void releaseSmallHostGm();

    public native void removeAnimation(int i);

    public native void removeGmLayer();

    public native void toSendRequestCallback(String str);

    @Override
    public void cocosDisplayButton() {
    }

    /**
     * Asks the active fragment whether the mic is live; false for any other subclass.
     */
    public boolean isStreamPlaying() {
        if (this instanceof PushStreamActivity) {
            return ((PushStreamActivity) this).roomUiFragment.isMicActive();
        }
        if (this instanceof PullStreamActivity) {
            return ((PullStreamActivity) this).pullStreamFragment.isMicPresenting();
        }
        return false;
    }

    /**
     * 一键绑定手机号
     */
    public void bindPhoneNumber() {
        // One-key flow: onDismiss shows a progress dialog, and the success, failure and cancel
        // paths dismiss it.
        GarvoRioHelper keyLogin = new GarvoRioHelper(true);
        keyLogin.setCallback(new PlatformCallback() {
            @Override
            public void onSuccess(String response) {
                // The token from the login step goes into the bind path together with the user id.
                String uri = String.format("v2/users/mobile/%s/ali/bind?aliToken=%s", loginInfo.getUserId(), response);
                HttpClient2.request(uri, new HashMap<>()).subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int i, String s, BaseResponse obj) {
                        Utils.dismissProgressDialog(TelraFenActivity.this);
                        // On code 0 the returned number is saved and mobile status is set to 1, so
                        // checkBindStatus stops triggering binding; otherwise the server message
                        // is toasted. The auth page is closed in both cases.
                        if (i == 0) {
                            final String mobile = obj.getString("str");
                            loginInfo.setMobile(mobile);
                            loginInfo.setMobilestatus(1);
                            AppPrefs.saveLoginInfo(ShowSelfApp.getContext(), loginInfo);
                        } else {
                            ToastUtils.showShort(s);
                        }
                        PhoneNumberAuthHelper instance = PhoneNumberAuthHelper.getInstance(ShowSelfApp.getContext(), null);
                        instance.quitLoginPage();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                Utils.dismissProgressDialog(TelraFenActivity.this);
                // Failure and completion both open the bind warning page through loadUrl.
                TelraFenActivity.this.loadUrl(ResourceConfig.getBindMobileWarnMessageUrl());
            }

            @Override
            public void onComplete() {
                TelraFenActivity.this.loadUrl(ResourceConfig.getBindMobileWarnMessageUrl());
            }

            @Override
            public void onCancel() {
                Utils.dismissProgressDialog(TelraFenActivity.this);
            }

            @Override
            public void onWarning(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showShort(msg);
                }
            }

            @Override
            public void onDismiss() {
                Utils.showProgress(TelraFenActivity.this);
            }
        });
        keyLogin.oneKeyLogin();
    }

    @Override
    public void onGameReady(int gameId) {
        // Game 1 is the root layer, and once it reports ready the chat login starts; any other
        // game id reported here marks the root as not ready and shows a toast.
        if (gameId == 1) {
            ShowSelfApp.getInstance().cocosRootReady = true;
            if (chatClient != null) {
                chatClient.tryStartLogin();
            }
        } else {
            ShowSelfApp.getInstance().cocosRootReady = false;
            Utils.showToastById(2131823076);
        }
    }

    @Override
    public void onCocosToAppPlayBubbleMsg(String msg) {
        // Wraps the engine's bubble text in a room UI event for EventBus subscribers.
        RoomUiEvent.UserInfo2 userInfo2 = new RoomUiEvent.UserInfo2(msg);
        RoomUiEvent event = new RoomUiEvent(RoomUiEvent.RoomOperation.PLAY_BUBBLE_MSG, userInfo2);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onGameClose() {
        // Resets the game state and posts ON_GAME_CLOSED on EventBus.
        gameLayerShown = false;
        currentGameId = -1;
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.ON_GAME_CLOSED));
    }

    @Override
    public void onCocoEngineReady() {
        // Marks the engine ready for the whole app and immediately launches game 1, the root
        // layer.
        ShowSelfApp.getInstance().cocosEngineReady = true;
        launchGame(1);
    }

    @Override
    public void onCocosToAppInteraction(int state) {
        // State 1 lets the engine view take touches; any other value turns that off.
        if (state == 1) {
            setShouldHandleTouch(true);
        } else {
            setShouldHandleTouch(false);
        }

    }

    public final void showLevelInsufficient(String levelStr){
        // Shows the level name built in launchGame; the callback does nothing.
        Utils.showCustomDialog(this, null, "财富等级不足" + levelStr + ",快去升级吧!", null,
                0, "确定", getResources().getColor(2131099801),
                new ActionCallback() {
                    @Override
                    public void onResult(boolean success) {
                    }
                }, true);
    }

    /**
     * 结束当前Activity，可处理结束操作
     */
    @Override
    public void finish() {
        // The launching intent is returned with RESULT_OK.
        setResult(RESULT_OK, getIntent());

        GiftStatistics.onExitRoom(roomId);

        // Downloads paused in onCreate are restarted here unless preloading is enabled.
        if (!ResourceConfig.isPreLoadEnterRoom()) {
            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.DownloadOperation.START_DOWNLOAD));
        }
        // The root layer is queued for release on the GL thread before the activity finishes.
        releaseGLRoot();
        super.finish();
    }

    public void playAnimation(JSONObject animObj) {
        // Objects without roomId read as 0 and are dropped unless this room's id is 0.
        int roomId = animObj.optInt("roomId");
        if (roomId != getRoomId()) {   // 不是本直播间
            return;
        }

        // Nothing starts while a game is running or the GL view or root layer is missing; unlike
        // handlePlayTemplate, nothing is queued here.
        if (gameReady || mGLSurfaceView == null || !ShowSelfApp.getInstance().cocosRootReady) {
            return;
        }

        nativeStartAnimation(animObj.toString());
    }

    /**
     * Queues playback on the GL thread; a null object is skipped there.
     */
    public void runAnimationOnGL(final JSONObject animation) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (animation != null) {
                    playAnimation(animation);
                }
            }
        });
    }

    @Override
    public void init() {
        // Both helpers depend on views found by id, so init must run after the content view is
        // set.
        webViewHelper = new TelraFenWebManager(this, (X5WebView) findViewById(R.id.wv_show), (RelativeLayout) findViewById(R.id.layout_pull_backup));
        chatClient = new ChatClient(this);
    }

    /**
     * With topLayerPoster on, only the user's own posters pass, or uid -9999 posters whose
     * template is "system" or the stored one. A poster then needs an allowed template, an http
     * image URL and a foreground activity; the loader result is checked against the room id again
     * in case it changed while loading, and then goes through handlePlayTemplate.
     */
    public void handleTopLayerPoster(final int myRoomId, final int uid, final String type, String img, int cycle,
                                     HashMap<String, Object> extras, final String playTemplate) {
        if (myRoomId != this.getRoomId()) {
            return;
        }

        if (this.topLayerPoster) {    // 是否开启顶层海报开关
            if (uid != loginInfo.getUserId() && !(uid == -9999
                    && ("system".equals(playTemplate) || (!TextUtils.isEmpty(this.playTemplate) && this.playTemplate.equals(playTemplate))))) {
                return;
            }
        }

        if (!isAllowedTemplate(playTemplate)) {
            return;
        }

        // The caller's map is reused and filled in when given; duration is stored as text, so
        // cycle 3 becomes "3".
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }

        extras.put("auid", uid);
        extras.put("duration", String.valueOf(cycle));
        extras.put("roomId", myRoomId);

        // Checked after the extras are filled, so the caller's map is changed even when nothing
        // plays.
        if (TextUtils.isEmpty(img) || !img.startsWith("http")) {
            return;
        }

        if (inBackground) {
            return;
        }
        AnimResLoader loader = new AnimResLoader(img, new AnimResLoader.OnLoadedListener() {
            @Override
            public void onLoaded(JSONObject jsonObj) {
                if (myRoomId != TelraFenActivity.this.getRoomId()) {
                    return;
                }

                TelraFenActivity.this.handlePlayTemplate(jsonObj);
            }
        }, type, extras);
        loader.load();
    }

    /**
     * Non-cancelable prompt: OK opens BindPhoneActivity with this room id and then calls
     * closeDialog(false), and Cancel only calls closeDialog(false).
     */
    public void showBindPhoneDialog() {
        new android.app.AlertDialog.Builder(this).
                setMessage("尊敬的悦享用户，为了保障您的账户安全，请先绑定手机号，再来和主播互动吧！").
                setPositiveButton("确定", (dialog, which) -> goBindPhone(dialog, which)).
                setNegativeButton("取消", (dialog, which) -> cancelBindPhone(dialog, which)).
                setCancelable(false).
                create().show();
    }

    /**
     * 绑定手机号
     *
     * @param dialog
     * @param which
     */
    private void goBindPhone(DialogInterface dialog, int which) {
        Intent intent = new Intent(TelraFenActivity.this, BindPhoneActivity.class);
        intent.putExtra("bindPhoneStatus", 0);
        intent.putExtra("isFromRoom", true);
        intent.putExtra("roomid", getRoomId());
        startActivity(intent);
        closeDialog(false);
    }

    private void cancelBindPhone(DialogInterface dialog, int which) {
        closeDialog(false);
    }

    /**
     * 调用web页面的js函数
     *
     * @param jsFunName
     * @param param
     */
    public void callWebScript(String jsFunName, String param) {
        // Runs a named web function through the web helper when it exists.
        if (webViewHelper != null) {
            webViewHelper.refreshPage(jsFunName, param);
        }
    }

    /**
     * Hands the JSON text to the web helper's refreshPetEgg.
     */
    public void showWebPage(final String jsonParam) {
        if (webViewHelper != null) {
            webViewHelper.refreshPetEgg(jsonParam);
        }
    }

    /**
     * 销毁 RootCocousLayer
     */
    public void releaseGLRoot() {
        // Acts only when the root is up; the flag is cleared on the GL thread after release, so
        // onGLSurfaceViewCreate launches game 1 again later.
        if (ShowSelfApp.getInstance().cocosRootReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    TelraFenActivity.this.releaseRootLayer();
                    ShowSelfApp.getInstance().cocosRootReady = false;
                }
            });
        }
    }

    /**
     * Removes animations of the given type on the GL thread; types below 10 also post
     * CodeArgsMessage and CodeArgsNotice with code 1.
     */
    public void removeAnimationAsync(final int animType) {
        if (ShowSelfApp.getInstance().cocosRootReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    removeAnimation(animType);
                    if (animType < 10) {
                        CodeArgsMessage event0 = new CodeArgsMessage(1, animType);
                        EventBus.getDefault().post(event0);
                        CodeArgsNotice event1 = new CodeArgsNotice(1, animType);
                        EventBus.getDefault().post(event1);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 10103, 10104 and 10001 go to the current share manager when one exists;
        // every code still reaches the superclass.
        if (shareHelper != null) {
            if (requestCode == 10103 || requestCode == 10104) {
                shareHelper.dispatchActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 10001) {
                shareHelper.dispatchActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login info is loaded before anything that needs the user id, such as the fly-screen
        // switch read next.
        loginInfo = AppPrefs.loadLoginInfo(this);
        specialUser = LoginPrefs.getInstance().isShowAlsavan(loginInfo.getUserId());
        AppPrefs.setInRoom(true);
        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomid", 0);
        // The extra is kept only when it is a RoomInfo; otherwise roomInfo stays null and isCylaRa
        // returns false.
        Serializable serializableExtra = intent.getSerializableExtra("roomInfo");
        if (serializableExtra instanceof RoomInfo) {
            roomInfo = (RoomInfo) serializableExtra;
        }
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        sourceClassName = intent.getStringExtra("sourceClzName");
        GiftStatistics.onEnterRoom(roomId);
        handler = new ActivityHandler(this);
        RoomStateManager.getInstance().setActive(false);
        // Background downloads pause while in the room unless preloading is on; finish restarts
        // them.
        if (!ResourceConfig.isPreLoadEnterRoom()) {
            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.DownloadOperation.STOP_DOWNLOAD));
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first, then shuts down the chat client and releases the current game
        // manager.
        EventBus.getDefault().unregister(this);
        if (chatClient != null) {
            chatClient.shutdown();
        }
        if (cocosCreator != null) {
            cocosCreator.release();
        }
        super.onDestroy();
    }

    @Override
    public void onGLSurfaceViewCreate() {
        // Waits for the engine; once it is up, each new surface relaunches game 1 whenever the
        // root layer is not ready, as after releaseGLRoot.
        if (!ShowSelfApp.getInstance().cocosEngineReady) return;
        if (!ShowSelfApp.getInstance().cocosRootReady) {
            launchGame(1);
        }
    }

    @Override
    public void onGotoRoomLiveShow(int targetRoomId, int type) {
        // Enters the target room with source FROM_GAME.
        RoomEnterHelper.enterRoom(this, targetRoomId, RoomEnterHelper.RoomEntrySource.FROM_GAME.getCode());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A non-repeated back press closes an open game layer, else dismisses the web view, else
        // calls closeDialog(true); the event is consumed in all three cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (gameLayerShown) {  // 隐藏游戏图层
                removeGmLayerAsync();
                gameLayerShown = false;
                return true;
            }
            if (webViewHelper.isMainWebShown()) {  // 隐藏WEB
                webViewHelper.dismissAll();
                return true;
            }
            closeDialog(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing drops the chat connection and clears the game layer and all animations; onResume
        // reconnects.
        if (chatClient != null) {
            chatClient.disconnectConnection();
        }
        removeGmLayerAsync();
        removeAnimationAsync(0);
    }

    @Override
    public void onResume() {
        // Reloaded on every resume, so changes saved elsewhere, such as a new mobile status, are
        // seen.
        loginInfo = AppPrefs.loadLoginInfo(this);
        if (chatClient != null) {
            chatClient.resetAndRetry();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility flag checked by handleTopLayerPoster.
        inBackground = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        inBackground = true;
    }

    public void removeGmLayerAsync() {
        // Acts only when the root layer is ready.
        if (ShowSelfApp.getInstance().cocosRootReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    removeGmLayer();
                }
            });
        }
    }

    /**
     * 显示普通通知对话框
     *
     * @param msg 提示信息
     */
    public void showNoticeDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        // Notice dialog with its own title and button; like the error dialogs it cannot be
        // cancelled and closes with closeDialog(false).
        new AlertDialog.Builder(this).setTitle(2131821346).setMessage(msg)
                .setPositiveButton(2131821328, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialog(false);
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * 将XMPP消息转发给cocos
     *
     * @param jsobj 信息对象
     */
    public void sendXmppMessage(JSONObject jsobj) {
        // Messages are dropped rather than queued while the root layer is not ready; the text is
        // serialized on the caller's thread.
        if (ShowSelfApp.getInstance().cocosRootReady) {
            final String jsonStr = jsobj.toString();
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    appToCocoXmppMessage(jsonStr);
                }
            });
        }
    }

    public void setDevLangType(int type) {
        devLangType = type;
    }

    @Override
    public void sendCocosXmppMsg(String packet) {
        // Outgoing chat packets from the engine; dropped when no chat client exists.
        if (chatClient != null) {
            chatClient.sendMessage(packet);
        }
    }

    @Override
    public void sendGameRequest(String params, String path) {
        // One game request at a time; a second call before handleRequestResponse is ignored.
        if (requestPending) {
            return;// 防止重复请求
        }
        requestPending = true;
        final RequestParams requestParams = new RequestParams();
        JSONObject jsonParam = null;
        final int serviceType;
        final String httpType;
        try {
            jsonParam = new JSONObject(params);
            // Common parameters and this room id are merged into the engine's JSON before sending.
            ApiUrls.getInstance().addCommonParams(jsonParam, true, true, true, this);
            jsonParam.put("roomid", getRoomId());
            // isHUD 2 suppresses the progress dialog.
            if (jsonParam.optInt("isHUD") != 2) {
                Utils.showProgressDialog(this, null, false, false);
            }
            serviceType = jsonParam.optInt("serviceType");

            httpType = jsonParam.optString("httpType");
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.dismissLoadingDialog();
            return;
        }
        requestParams.setBody(jsonParam.toString());
        String url;
        // serviceType 2 selects the second base setting and anything else the first; a missing
        // serviceType reads as 0.
        if (serviceType == 2) {
            url = BaseHttpRequest.getSetting(path, 1);
        } else {
            url = BaseHttpRequest.getSetting(path, 0);
        }
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, new RequestConfig(1), this);
        // httpType "GET" sends a GET; any other value, empty included, posts the JSON body.
        if (httpType.equals("GET")) {
            request.get(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    JSONObject jsonObject = (JSONObject) result;
                    handleRequestResponse(jsonObject);

                }

            });

        } else {
            request.postJson2(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    JSONObject jsonObject = (JSONObject) result;
                    handleRequestResponse(jsonObject);
                }

            });

        }
    }

    public void setExitRequested(boolean flag) {
        this.exitRequested = flag;
    }

    @Override
    public void onCocosInitDone() {

    }

    public void loadUrl(String perfectUrl) {
        // Empty or blank URLs are ignored; relative ones are expanded with Utils.getFullUrl and
        // dropped if that gives nothing.
        if (TextUtils.isEmpty(perfectUrl)) return;
        perfectUrl = perfectUrl.trim();
        if (TextUtils.isEmpty(perfectUrl)) return;

        if (!perfectUrl.startsWith("http:") && !perfectUrl.startsWith("https:")) {
            perfectUrl = Utils.getFullUrl(perfectUrl);
            if (TextUtils.isEmpty(perfectUrl)) return;
        }
        Uri uri = Uri.parse(perfectUrl);
        // A query with topLayerPoster=1&playTemplate=Gift turns poster filtering on with template
        // "Gift"; any other URL turns it off.
        if (uri != null && "1".equals(uri.getQueryParameter("topLayerPoster"))) {
            this.topLayerPoster = true;
            this.playTemplate = uri.getQueryParameter("playTemplate");
            // Example: user id 5 gives max(10, 5) = 10, so the removal runs without the EventBus
            // notices, which need a type below 10.
            removeAnimationAsync(Math.max(10, loginInfo.getUserId()));
        } else {
            this.topLayerPoster = false;
        }
        webViewHelper.showWebPage(perfectUrl, getRoomId(), this.topLayerPoster);
        // Chat-history pages on the streamer side also hide the fragment's top panel and record
        // the logo click.
        if (perfectUrl.contains("isWehubChatHistory=1") && (this instanceof PushStreamActivity)) {
            ((PushStreamActivity) this).roomUiFragment.hideTopPanel();
            reportWxLogoClick();
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Builds room share data from the anchor's nickname and avatar, so anchor must be set.
     */
    public final void shareWithType(int channelType) {
        String nickname = anchor.getAnchor_nickname();
        String avatar = anchor.getAnchor_avatar();
        ShareData shareData = ShareHelper.getRoomShareData(this, nickname, roomId, avatar);
        shareWithChannel(shareData, channelType);
    }

    public void shareWithChannel(ShareData data, int channelType) {
        if (data == null) {
            return;
        }
        // Type and text are stored before the availability check, so sendShareRequest reports this
        // attempt.
        this.shareType = channelType;
        this.shareContent = data.content;
        // Codes 1 and 11 use manager type 1, codes 2 and 22 type 2, and code 3 type 3; if that
        // manager is unavailable the share stops. Other codes keep the previous manager, which may
        // be null.
        switch (channelType) {
            case 1:
            case 11:
                shareHelper = new ShareManager(1, this);
                if (!shareHelper.isAvailable(this)) {
                    return;
                }
                break;
            case 2:
            case 22:
                shareHelper = new ShareManager(2, this);
                if (!shareHelper.isAvailable(this)) {
                    return;
                }
                break;
            case 3:
                shareHelper = new ShareManager(3, this);
                if (!shareHelper.isAvailable(this)) {
                    return;
                }
                break;
            default:
                break;
        }
        //分享日志
        if (shareHelper != null) {
            ActionLogger.logShareStart(channelType, roomId);
        }
        // Hands off with request code 100003; shareListener receives the outcome.
        app.util2.ShareHelper.share(data, shareHelper, channelType, 100003, shareListener);
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    public boolean checkBindStatus() {
        // Reloaded so a newly saved mobile status counts; returns true only when it started
        // binding, which needs a non-white-listed user with mobilestatus 0.
        loginInfo = AppPrefs.loadLoginInfo(this);
        if (loginInfo.getWhiteUser()) {
            return false;
        }
        if (loginInfo.getMobilestatus() == 0) {
            bindPhoneNumber();
            return true;
        }
        return false;
    }

    /**
     * Holds the activity weakly so pending messages do not keep it alive; the message codes come
     * from shareListener.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<TelraFenActivity> activityRef;

        public ActivityHandler(TelraFenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1004:
                    Utils.showToastById(2131822680);
                    break;
                case 1005:
                    Utils.showToastById(2131822685);
                    break;
                // Only a successful share triggers the share report.
                case 1006:
                    Utils.showToastById(2131822679);
                    activityRef.get().sendShareRequest();
                    break;
                default:
                    break;
            }
        }
    }
}
