/*
 * Shows a user's card page, the profile screen that lists counters, medals, pretty numbers, room
 * managers and achievements, and acts as the entry point for editing the background image,
 * recharging and starting a live broadcast. Data arrives through two paths. Queued tasks (user
 * info 1004, uploads 1005 and 20112) report back through handleMessageResult. HttpClient2 and
 * BaseHttpRequest calls bind their results straight into userCardHolder. The shared pageInfo,
 * supportedShowTypes and anchorStatus fields decide which live-start path a click takes. EventBus
 * events, a broadcast receiver and activity-result codes all trigger refreshes of this state.
 */
package com.alsania.ui.fragments.card;

import com.alsania.ui.R;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.msdk.api.reward.RewardItem;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.avatarframe.AvatarFrameActivity;
import com.alsania.domain.GetPropShallNewParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.PrettyNumberInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserManager;
import com.alsania.domain.UserPageInfo;
import com.alsania.im.ui.IMChatMenuActivity;
import com.alsania.shortvideo.activity.WorksActivity;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.SJAd.RewardCountBean;
import com.alsania.ui.AnchorCoverActivity;
import com.alsania.ui.ArmyActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlDisplaySingleTopActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.WebViewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import app.config.ResourceConfig;
import app.config.UserCardHolder;
import app.config.ImageLoader2;
import app.config.RechargeHelper;
import app.api.ApiConfig;
import app.api.JsonUtils;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;
import app.requests.TaskRequest;
import app.cylara.dialog.StartLiveDialog;
import app.service.CustomerServiceHelper;
import app.show.overlay.InviteDialogHelper;
import app.common.AccountInfoUpdater;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import emoji.EmojiParser;
import app.util2.IntentRouter;
import app.util2.LoginPrefs;
import app.util2.Logger;
import app.util2.PhotoUtils;

import ads.AdType;
import ads.AdRendererFactory;
import ads.SplashAdProvider;
import ads.RewardAdCallback;

import analytics.UiElement;

import adstats.AdEventReporter;

import app.file.FileCallback;

import event.AccountEvent;
import event.RoomUiEvent;
import event.ViewEvent;

import message.MessageEvent;

import stats.ChatLogger;

import network.BaseResponse;
import network.ResponseSubscriber;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import stat.report.MeTracker;

import io.reactivex.Observer;

import http.HttpClient2;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One click listener serves every clickable view and dialog button here, dispatching on view id in
 * onClick, so any new clickable view must be registered in initListener or showOptionsDialog and
 * given a case there.
 */
public class CardOwnFragment extends CardBaseFragment implements View.OnClickListener {
    public WebViewDialog webViewDialog;
    public SplashAdProvider adProvider;
    public RelativeLayout largeConsumerLayout;
    public TextView mallDotView;
    public TextView msgTotalText;
    public TextView msgCountText;
    /**
     * Re-counts the message badges whenever either notification action arrives; it is registered
     * in initView and unregistered in onDestroy, both on the application context.
     */
    public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConfig.notificationAction.equals(intent.getAction())
                    || "com.valsatia.receive_openfiremsg".equals(intent.getAction())
            ) {
                updateMsgNum();
            }
        }
    };
    /**
     * Filled by loadMedals and forwarded unchanged to the medal page when the medal section is
     * clicked; they stay null until the first successful medal response.
     */
    public ArrayList<MedalListBean> anchorMedals;
    public ArrayList<MedalListBean> userMedals;
    public String userLevelUrl;
    public String anchorLevelUrl;
    public int userMedalNum;
    public int anchorMedalNum;

    //时装
    public RelativeLayout photoLayout;
    public RelativeLayout worksLayout;
    //座驾
    public RelativeLayout vehicleLayout;
    //消息
    public RelativeLayout messageLayout;
    //勋章
    public RelativeLayout medalLayout;
    //气泡
    public RelativeLayout bubbleLayout;
    //宠物
    public RelativeLayout petLayout;
    public LinearLayout userCardContainer;
    public FlexboxLayout tagLayout;
    public UserCardHolder userCardHolder;
    /**
     * Selects where a picked or captured image is sent: 1 queues task 1005 (the flow started from
     * showNotVerifiedDialog), any other value queues task 20112 and later shows the image as the
     * card background; handleMessageResult resets it to 0 after 1005.
     */
    public int uploadType;
    public Dialog optionsDialog;
    public PermissionHelper permissionHelper;
    /**
     * Lets refreshData skip updateTitleByScroll on its first run and call it on every later one.
     */
    public boolean firstLoad = true;
    /**
     * Set only by the "clothes" entry of applyPersonalItems; it gates loadRoomCloth in initView
     * and refreshData, so it must be set before those calls run.
     */
    public boolean roomClothEnabled = true;

    /**
     * Stores the user id, tab type and tab flag under the keys "id", "tab" and "isTab"; the
     * isLogin argument is not written to the bundle.
     */
    public static CardOwnFragment newInstance(int userid, int type, boolean isTab, boolean isLogin) {
        CardOwnFragment fragment = new CardOwnFragment();
        Bundle args = new Bundle();
        args.putInt("id", userid);
        args.putInt("tab", type);
        args.putBoolean("isTab", isTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Camera flow: the rationale is shown only while the photo permissions are missing, then the
     * request goes out anyway, so an already-granted user goes straight to onGranted.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        String[] permissions = PermissionHelper.getPhotoPermissions();
        boolean photoPer = PermissionUtil.hasPermissions(activity, permissions);
        if(!photoPer){
            permissionHelper.showRationale(activity, activity.getString(2131821195), activity.getString(2131821194));
        }
        permissionHelper.request(this, PermissionHelper.getPhotoPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 444 is what onActivityResult matches to compress the captured photo
                // and upload it.
                Utils.openCamera(getBaseActivity(), 444);
            }

            @Override
            public void onDenied(String text) {
                String sequence = getString(2131822317);
                new MessageDialog(getBaseActivity()).showMessage(sequence, text);
            }
        });
    }

    /**
     * Becomes true only after a MSTATUS RoomUiEvent delivers the anchor status; until then the
     * live button click is ignored, so the live-start checks never run on a default anchorStatus
     * of 0.
     */
    public boolean statusReady = false;

    /**
     * Callback for StartLiveDialog when verification is already done: true starts a video
     * broadcast, false an audio one; the Kotlin Unit return type is satisfied by returning null.
     */
    private Unit onStartLiveTypeChosen(Boolean liveVideo) {
        startLive(liveVideo.booleanValue());
        return null;
    }

    /**
     * Starts broadcasting without any verification checks, used after authentication completes. A
     * single supported type picks the mode directly (1 gives audio, 2 gives video, anything else
     * does nothing); two or more types let the user choose; a null or empty list does nothing.
     */
    private void chooseLiveMode() {
        if (supportedShowTypes == null || supportedShowTypes.isEmpty()) {
            return;
        }
        if (supportedShowTypes.size() == 1) {
            if (supportedShowTypes.get(0) == 1) {
                startLive(false);
            }else if (supportedShowTypes.get(0) == 2) {
                startLive(true);
            }
        } else if (supportedShowTypes.size() > 1) {
            new StartLiveDialog(mActivity, this::onStartLiveTypeChosen).show();
        }
    }

    // --- Floating button / web dialog ---

    private void onFloatButtonClick(View v) {
        // Rapid repeat taps are dropped; the float button carries its target URL as its view tag,
        // set when addFloatButton built it.
        if (Utils.isFastClick()) return;
        String url = (String) v.getTag();
        openFloatWebView(url);
    }

    /**
     * Restores the float button that openFloatWebView hid while the web dialog was on screen.
     */
    private void onWebDialogDismissed(DialogInterface dialog) {
        showFloatButton(true);
    }

    /**
     * Like onStartLiveTypeChosen, but each choice still passes through the verification checks of
     * startLiveAsAnchor or startLiveOrVerify.
     */
    private Unit onAnchorModeChosen(Boolean liveVideo) {
        if (liveVideo) {
            startLiveAsAnchor();
        } else {
            startLiveOrVerify();
        }
        return null;
    }

    /**
     * Claims the reward after an ad reports a verified reward; the server's message is toasted for
     * every status, but only code 0 goes on to reload user info so the card reflects the reward.
     */
    public final void requestAdAward(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("idfa", SystemInfo.getShareSystem().getIdfa());
        HttpClient2.postWithOwner("v2/users/advertAward", params, this)
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) { }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        if (baseResponse == null || baseResponse.status == null) return;
                        Utils.toast(baseResponse.status.message);
                        if (baseResponse.status.code != 0) return;
                        requestUserInfo();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Utils.toast(getString(2131822595));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shown when pageInfo.getApprove() is 1 before changing the background; confirming continues
     * with opType 1 to the album or opType 2 to the camera, and other values do nothing.
     */
    public final void showVerifyDialog(int opType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(2131822380);
        builder.setMessage(pageInfo.getIs_v_str());
        builder.setPositiveButton(2131821292, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (opType == 1) {
                    requestAlbumPermission();
                } else if (opType == 2) {
                    requestPermissions();
                }
            }
        });
        builder.setNegativeButton(2131821366, null);
        builder.create().show();
    }

    /**
     * Reloads the user detail with a progress indicator and runs onSuccess only when the status
     * equals ApiConfig.errorCodeC; any other status shows the message in a long toast and skips
     * onSuccess.
     */
    public final void loadUserInfo(Runnable onSuccess) {
        HttpClient2.post(ApiConfig.userDetail, new HashMap<String, Object>() {{
            put("fuid", userId);
        }}).subscribe(new ResponseSubscriber() {
            @Override
            public void onSubscribe(Disposable d) {
                Utils.showProgress(mActivity);
            }

            @Override
            public void onResponseFinish(int statusCode, String message, BaseResponse data) {
                Utils.dismissProgress(mActivity);
                if (statusCode == ApiConfig.errorCodeC) {
                    Map<String, Object> map = JsonUtils.parseUserDetail(data.logId);
                    // supportedShowTypes is replaced before onSuccess runs, so chooseLiveMode in
                    // the START_PUSH_STREAM event sees the fresh list.
                    supportedShowTypes = (List<Integer>) map.get("supportedShowTypes");
                    UserPageInfo userInfo = (UserPageInfo) map.get("user");
                    if (userInfo != null) {
                        // The new user object takes over gifts, affinity, beauty and wealth info
                        // from the previous pageInfo, so those four values survive a reload.
                        if (pageInfo != null) {
                            userInfo.setGifts_list(pageInfo.getGifts_list());
                            userInfo.setAffinity_info(pageInfo.getAffinity_info());
                            userInfo.setBeauty_info(pageInfo.getBeauty_info());
                            userInfo.setWealth_info(pageInfo.getWealth_info());
                        }
                        pageInfo = userInfo;
                    }
                    onSuccess.run();
                } else {
                    ToastUtils.showLong(message);
                }
            }
        });
    }

    /**
     * Uses the application context so the registration is independent of the hosting activity;
     * onDestroy must unregister on that same context.
     */
    public final void registerMsgReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.notificationAction);
        filter.addAction("com.valsatia.receive_openfiremsg");
        ContextCompat.registerReceiver(appContext, msgReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Asks for camera and microphone before broadcasting; even after the grant it re-checks that
     * both devices are actually usable, because permission alone does not guarantee that.
     */
    public final void startLive(boolean videoState) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        boolean photoPer = PermissionUtil.hasPermissions(activity, permissions);
        if(!photoPer){
            permissionHelper.showRationale(activity, activity.getString(2131821195), activity.getString(2131821194));
        }
        permissionHelper.request(this, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (!permissionHelper.isCameraEnabled()) {
                    Utils.showToast("您的相机不可用，请检查相机是否被禁用");
                    return;
                }
                if (!permissionHelper.isRecordEnabled()) {
                    Utils.showToast("您未开启录音权限，请先开启后再试！");
                    return;
                }
                // The boolean maps to push type 2 for video and 1 for audio; request code 666
                // makes a successful return refresh the card through onActivityResult.
                RoomEntry.startPushStreamWithType(activity, pageInfo.getRoomid(), 666, videoState ? 2 : 1);
            }

            @Override
            public void onDenied(String text) {
                String sequence = getString(2131822318);
                new MessageDialog(getBaseActivity()).showMessage(sequence, text);
            }
        });
    }

    /**
     * Requests an empty permission set, so the helper's grant callback is simply the route to the
     * real-name page (openVerifyPage type 1).
     */
    public final void requestRealNameVerify() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        permissionHelper.request(this, new String[]{}, new PermissionCallback() {
            @Override
            public void onGranted() {
                openVerifyPage(1);
            }

            @Override
            public void onDenied(String text) {
                String sequence = getString(2131822318);
                new MessageDialog(getBaseActivity()).showMessage(sequence, text);
            }
        });
    }

    /**
     * Same rationale-then-request pattern as the camera flow, but for storage; on grant the album
     * opens with request code 333, handled in onActivityResult.
     */
    public final void requestAlbumPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }

        String[] permissions = PermissionHelper.getStoragePermissions();
        boolean photoPer = PermissionUtil.hasPermissions(activity, permissions);
        if(!photoPer){
            permissionHelper.showRationale(activity, activity.getString(2131822346), activity.getString(2131822345));
        }

        permissionHelper.request(this, PermissionHelper.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openAlbum(activity, 333);
            }

            @Override
            public void onDenied(String text) {
                String sequence = getString(2131822320);
                new MessageDialog(getBaseActivity()).showMessage(sequence, text);
            }
        });
    }

    // --- WebView dialog ---

    public final void openFloatWebView(String url) {
        // A new dialog is created on every call; the float button stays hidden until the dialog's
        // dismiss listener shows it again.
        webViewDialog = new WebViewDialog(getBaseActivity(), this::onWebDialogDismissed);
        webViewDialog.loadAndShow(url);
        showFloatButton(false);
    }

    // --- Ad ---

    public final void showRewardAd() {
        Logger.debug("PangleRewardAd", "Card show ad");
        // A new ad provider is created for every show; the two callbacks must already exist, which
        // initAdBanner ensures by calling createRewardCallbacks before it wires the click.
        adProvider = AdRendererFactory.create(AdType.AD_TYPE_PANGLE);
        String codeId = "YOUR_REWARD_AD_CODE_ID";//普通视频激励广告
        adProvider.loadAd(codeId, String.valueOf(loginInfo.getUserId()), rewardCallback, gromoreRewardCallback);
    }

    // --- Start live helpers ---

    public final void startLiveOrVerify() {
        // Audio path: being an anchor (is_anchor 1) is enough to start; anyone else is sent to
        // real-name verification.
        if (pageInfo.getIs_anchor() == 1) {
            startLive(false);
        } else {
            requestRealNameVerify();
        }
    }

    /**
     * 点击 "我要开播" 按钮
     */
    public void onLiveButtonClick() {
        // With no supported types, a verified anchor (is_anchor 1 and anchorStatus 2) gets no
        // action and everyone else goes to verification. With one type, 1 takes the audio path and
        // 2 the video path; with several, the user chooses in StartLiveDialog.
        if (supportedShowTypes == null || supportedShowTypes.isEmpty()) {
            if (pageInfo.getIs_anchor() == 1 && anchorStatus == 2) {
                return;
            } else {
                requestRealNameVerify();
            }
            return;
        }
        if (supportedShowTypes.size() == 1) {
            if (supportedShowTypes.get(0) == 1) {
                startLiveOrVerify();
            }else if (supportedShowTypes.get(0) == 2) {
                startLiveAsAnchor();
            }
        } else if (supportedShowTypes.size() > 1){
            new StartLiveDialog(mActivity, this::onAnchorModeChosen).show();
        }
    }

    public final void startLiveAsAnchor() {
        // Video path is stricter than audio: it needs both is_anchor 1 and anchorStatus 2,
        // otherwise the user is sent to real-name verification.
        if (pageInfo.getIs_anchor() == 1 && anchorStatus == 2) {
            startLive(true);
        } else {
            requestRealNameVerify();
        }
    }

    /**
     * Does nothing until pageInfo is loaded; it is called from the 1004 task result after pageInfo
     * has been replaced.
     */
    public void bindUserInfo() {
        if (pageInfo == null) {
            return;
        }

        setAnchorStatus(anchorStatus);

        idText.setText(pageInfo.getUsername());
        // levelText shows the referee show id prefixed with "ID:" rather than a level.
        levelText.setText("ID:  " + pageInfo.getReferee_showid());

        ImageLoader2.loadImage(appContext, pageInfo.getAvatar(), 2131232385, 2131232385, bgImage);
        followCountText.setText(formatCount(pageInfo.getFollowings()));
        fansCountText.setText(formatCount(pageInfo.getFollowers()));
        relationCountText.setText(formatCount(pageInfo.getPraiseNum()));
        // Gender 1 selects one icon drawable; every other value, including unset, selects the
        // second.
        if (pageInfo.getGender() == 1) {
            vipIcon.setImageDrawable(getResources().getDrawable(2131232568));
        } else {
            vipIcon.setImageDrawable(getResources().getDrawable(2131232569));
        }
        extraCountText.setText(EmojiParser.getInstance().parse(pageInfo.getIntro()));
    }

    /**
     * Stores the status even when views are not ready; the button restyle runs only once both
     * pageInfo and bottomLayout exist, and it always shows the "我要开播" label whatever the status
     * value is.
     */
    public void setAnchorStatus(int anchor_status) {
        this.anchorStatus = anchor_status;
        if (pageInfo != null) {
            if (bottomLayout != null) {
                descriptionText.setTextColor(activity.getResources().getColor(2131099658));
                bottomLayout.setBackgroundResource(2131232574);
                levelIcon.setImageDrawable(null);
                descriptionText.setText("我要开播");
            }
        }
    }



    /**
     * Confirming sets uploadType to 1 before requesting the camera, so the captured photo is
     * routed to task 1005 instead of the background upload.
     */
    public final void showNotVerifiedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(2131822380);
        builder.setMessage(pageInfo.getNot_v_str());
        builder.setPositiveButton(2131821095, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadType = 1;
                requestPermissions();
            }
        });
        builder.setNegativeButton(2131822216, null);
        builder.create().show();
    }

    /**
     * Shown by handleMessageResult after a successful 1005 upload that was started with uploadType
     * 1.
     */
    public final void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(2131822380);
        builder.setMessage(2131821096);
        builder.setNegativeButton(2131821965, null);
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent event) {
        // Adding or switching account reloads everything for the newly stored login; a recalled
        // message only re-counts badges.
        switch (event.getType()) {
            case ADD_ACCOUNT:
            case CHANGE_ACCOUNT:
                refreshData();
                break;
            case RECALLED_MESSAGE:
                updateMsgNum();
                break;
        }
    }

    /**
     * Routes photoFile by uploadType: 1 goes to task 1005 with aid 0 and type 1, otherwise task
     * 20112 with the user id. Only the 20112 path records uploadFile and shows progress, because
     * its result handler needs uploadFile to display the new background. A null photoFile does
     * nothing.
     */
    public final void uploadImage() {
        try {
            if (photoFile != null) {
                if (uploadType == 1) {
                    HashMap<Object, Object> keyValues = new HashMap<Object, Object>();
                    keyValues.put("aid", 0);
                    keyValues.put("type", 1);
                    keyValues.put("imagePath", photoFile.getPath());
                    TaskRequest taskInfo = new TaskRequest(1005, keyValues);
                    activity.addTask(taskInfo, appContext, messageHandler);
                } else {
                    uploadFile = photoFile;
                    HashMap<Object, Object> keyValues = new HashMap<Object, Object>();
                    keyValues.put("imagePath", photoFile.getPath());
                    keyValues.put("uid", loginInfo.getUserId());
                    TaskRequest taskInfo = new TaskRequest(20112, keyValues);
                    activity.addTask(taskInfo, appContext, messageHandler);
                    Utils.showProgress(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initView has looked up every layout field, or these setOnClickListener calls
     * would hit null references.
     */
    public final void initListener() {
        titleBackIcon.setOnClickListener(this);
        titleMoreIcon.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);

        photoLayout.setOnClickListener(this);
        vehicleLayout.setOnClickListener(this);
        worksLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        petLayout.setOnClickListener(this);
        bubbleLayout.setOnClickListener(this);
        largeConsumerLayout.setOnClickListener(this);

        // These ids are looked up without keeping a field; each one needs a matching case in
        // onClick.
        findViewById(2131298989).setOnClickListener(this);
        findViewById(2131298917).setOnClickListener(this);
        findViewById(2131298858).setOnClickListener(this);
        findViewById(2131298831).setOnClickListener(this);
        findViewById(2131298839).setOnClickListener(this);
        findViewById(2131298840).setOnClickListener(this);
        findViewById(2131299161).setOnClickListener(this);
        findViewById(2131298876).setOnClickListener(this);
        findViewById(2131297631).setOnClickListener(this);
        findViewById(2131297632).setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Registered first so events arriving during setup are not missed; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        initViews();
        userCardContainer = (LinearLayout) findViewById(2131298210);
        tagLayout = (FlexboxLayout) findViewById(2131296932);
        msgTotalText = (TextView) findViewById(2131300570);
        msgCountText = (TextView) findViewById(2131300301);
        mallDotView = (TextView) findViewById(2131300534);

        medalLayout = (RelativeLayout) findViewById(2131298990);

        photoLayout = (RelativeLayout) findViewById(2131298913);
        vehicleLayout = (RelativeLayout) findViewById(2131298887);
        worksLayout = (RelativeLayout) findViewById(2131299029);
        messageLayout = (RelativeLayout) findViewById(2131299001);
        petLayout = (RelativeLayout) findViewById(2131299026);
        bubbleLayout = (RelativeLayout) findViewById(2131299062);
        largeConsumerLayout = (RelativeLayout) findViewById(2131298931);

        // Makes the tag row the screen width minus 16dp, for example 1080 px minus 48 px (16dp at
        // density 3) gives 1032 px.
        tagLayout.getLayoutParams().width = Utils.getScreenWidth() - DensityUtils.dp2px(16.0f);
        // The holder must exist before applyPersonalItems and the load calls below, all of which
        // write into it.
        userCardHolder = new UserCardHolder(activity, userCardContainer, true, loginInfo, userId);

        // Runs before the roomClothEnabled check further down, because the "clothes" entry is what
        // sets that flag.
        applyPersonalItems();

        userCardHolder.applyLayoutMode(this);

        registerMsgReceiver();

        // A tab instance shows the logged-in user's name and the visible back/more icons; a pushed
        // instance starts with an empty title and hidden icons.
        if (isTab) {
            titleText.setText(loginInfo.getUserName());
            backButton.setBackgroundResource(2131233982);
            moreButton.setBackgroundResource(2131233981);
            titleBackIcon.setVisibility(View.VISIBLE);
            titleMoreIcon.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("");
            backButton.setBackgroundResource(2131232594);
            moreButton.setBackgroundResource(2131232388);
            titleBackIcon.setVisibility(View.GONE);
            titleMoreIcon.setVisibility(View.GONE);
        }

        refreshStatusBar();
        // The title bar starts fully transparent; updateTitleByScroll changes it later.
        setViewAlpha(titleBar, 0);

        initListener();
        updateMsgNum();
        // User info is requested as task 1004; its result binds the header and then triggers
        // loadAchievement.
        requestUserInfo();

        loadPrettyNumbers();
        loadManagers();
        loadMedals();

        initAdBanner();

        if (roomClothEnabled) {
            loadRoomCloth();
        }

        // Restores the mall red dot from preferences, keyed by user id, so it survives restarts
        // until the mall is opened.
        if (AppPrefs.isMsgRelevant(loginInfo.getUserId())) {
            mallDotView.setVisibility(View.VISIBLE);
        }
    }

    // Shows or hides the card sections according to the configured key/value lists
    public final void applyPersonalItems() {
        // Keys and values are parallel comma lists: entry i of the value list applies to key i, so
        // the value list must have at least as many entries as the key list. If either list is
        // empty nothing changes.
        String layoutOptions = ResourceConfig.getPersonalItemKeys();
        String layoutValues = ResourceConfig.getPersonalItemValues();

        if (TextUtils.isEmpty(layoutOptions) || TextUtils.isEmpty(layoutValues)) {
            return;
        }

        String[] option = layoutOptions.split(",");
        String[] values = layoutValues.split(",");
        // Example: keys "vehicles,photoes" with values "1,0" shows the vehicle section and hides
        // the photo section; keys with no case here are ignored.
        for (int i = 0; i < option.length; i++) {
            switch (option[i]) {
                case "roommanager":
                    userCardHolder.setManageVisible(values[i]);
                    break;
                case "userlevels":
                    userCardHolder.setWealthEnabled(values[i]);
                    break;
                case "anchorlevels":
                    userCardHolder.setAnchorEnabled(values[i]);
                    break;
                case "idcards":
                    userCardHolder.setCheckInEnabled(values[i]);
                    break;
                case "vips":
                    userCardHolder.setPrivilegeVisible(values[i]);
                    break;
                case "clothes":
                    // Only the exact value "1" enables clothes; this also drives the avatar frame
                    // visibility and the holder's rank setting.
                    roomClothEnabled = "1".equals(values[i]);
                    avatarFrameLayout.setVisibility(roomClothEnabled ? View.VISIBLE : View.GONE);
                    userCardHolder.setRankEnabled(values[i]);
                    break;
                case "medals":
                    userCardHolder.setDailyEnabled(values[i]);
                    break;
                case "coins":
                    userCardHolder.setBannerEnabled(values[i]);
                    break;
                case "vehicles":
                    vehicleLayout.setVisibility(("1".equals(values[i])) ? View.VISIBLE : View.GONE);
                    break;
                case "photoes":
                    photoLayout.setVisibility(("1".equals(values[i])) ? View.VISIBLE : View.GONE);
                    break;
                case "armies":
                    userCardHolder.setArmyVisible(values[i]);
                    break;
                case "guards":
                    userCardHolder.setGuardVisible(values[i]);
                    break;
                case "flowers":
                    userCardHolder.setFlowerEnabled(values[i]);
                    break;
                case "messages":
                    messageLayout.setVisibility(("1".equals(values[i])) ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    }

    public final void showOptionsDialog() {
        // Builds a bottom sheet with its own layout; its buttons report to this fragment's onClick
        // through their ids.
        optionsDialog = new Dialog(activity, 2131887249);
        View contentView = LayoutInflater.from(appContext).inflate(2131492986, null);

        Button cameraButton = (Button) contentView.findViewById(2131296607);
        Button albumButton = (Button) contentView.findViewById(2131296639);
        Button noVButton = (Button) contentView.findViewById(2131296637);
        View line1 = contentView.findViewById(2131298049);

        // The unverified-photo button and its divider are hidden, although the button still gets a
        // click listener below.
        line1.setVisibility(View.GONE);
        noVButton.setVisibility(View.GONE);

        Button cancelButton = (Button) contentView.findViewById(com.sobot.chat.R.id.btn_cancel);
        optionsDialog.setContentView(contentView);
        optionsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
        optionsDialog.getWindow().setWindowAnimations(2131887232);
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        noVButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void loadPrettyNumbers() {
        // userId fills the %d in the path; only status 0 binds the "entities" list into the
        // holder.
        HttpClient2.get(String.format("v2/users/prettynumber/%d", userId), new HashMap<>()).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String msg, BaseResponse data) {
                if (code == 0) {
                    ArrayList<PrettyNumberInfo> list = data.parseList(PrettyNumberInfo.class, "entities");
                    userCardHolder.bindPrettyNumbers(list);
                }
            }
        });
    }

    /**
     * Loads room managers for userId and binds them through bindAnchors; non-zero codes are
     * ignored.
     */
    public void loadManagers() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        HttpClient2.get("v2/yrooms/usermanagers", map).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String msg, BaseResponse data) {
                if (code == 0) {
                    ArrayList<UserManager> list = data.parseList(UserManager.class, "entities");
                    userCardHolder.bindAnchors(list);
                }
            }
        });
    }

    /**
     * Besides binding the medal lists, this caches counts and level URLs in fields so the medal
     * click can pass them to CardMedalMoreActivity.
     */
    public void loadMedals() {
        HashMap<String, Object> params = new HashMap<>();
        String url = String.format("v2/users/%d/medals", userId);
        HttpClient2.get(url, params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int status, String message, BaseResponse data) {
                if (status == 0) {
                    anchorMedals = data.parseList(MedalListBean.class, "anchor_medal");
                    userMedals = data.parseList(MedalListBean.class, "user_medal");
                    userMedalNum = data.getInt("user_medal_num");
                    anchorMedalNum = data.getInt("anchor_medal_num");
                    userLevelUrl = data.getString("user_level_url");
                    anchorLevelUrl = data.getString("anchor_level_url");
                    userCardHolder.bindMedal(userMedals, anchorMedals);
                }
            }
        });
    }

    /**
     * Results are forwarded to an open web dialog first, because it may have started the picker;
     * the result is then also matched against this fragment's own request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewDialog != null && webViewDialog.isShowing()) {
            webViewDialog.handleActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 333) {
            // picked from the album
            final Uri uri = data.getData();
            // An album result without a Uri shows an error toast and stops, so no path resolution
            // or upload runs.
            if (uri == null) {
                Utils.showToastRes(2131822208);
                return;
            }
            String imagePath = PhotoUtils.resolvePath(getBaseActivity(), uri);

            // The picked image is compressed before it is uploaded; the upload runs inside the
            // callback, after the compressed file is ready.
            Utils.compressImage(getBaseActivity(), imagePath, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    photoFile = file;
                    uploadImage();
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 444) {
            // taken with the camera
            Utils.compressImage(activity, PhotoUtils.currentPhotoPath, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    // Camera result follows the same compress-then-upload path, reading from the
                    // file path PhotoUtils recorded when the camera was opened.
                    photoFile = file;
                    uploadImage();
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            try {
                // Cropped result: the crop temp file is compressed and saved, then routed by
                // uploadType exactly as uploadImage does; any exception is only printed.
                File cropFile = PhotoUtils.compressAndSavePhoto(appContext, Utils.getStoragePath() + "/myPhoto/croptemp", -1);
                if (uploadType == 1) {
                    HashMap<Object, Object> keyValues = new HashMap<Object, Object>();
                    keyValues.put("aid", 0);
                    keyValues.put("type", 1);
                    keyValues.put("imagePath", cropFile.getPath());
                    TaskRequest taskInfo = new TaskRequest(1005, keyValues);
                    activity.addTask(taskInfo, appContext, messageHandler);
                } else {
                    uploadFile = cropFile;
                    HashMap<Object, Object> keyValues = new HashMap<Object, Object>();
                    keyValues.put("imagePath", cropFile.getPath());
                    keyValues.put("uid", loginInfo.getUserId());
                    TaskRequest taskInfo = new TaskRequest(20112, keyValues);
                    activity.addTask(taskInfo, appContext, messageHandler);
                    Utils.showProgress(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 555) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    loadAchievement();
                }
            }
        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            // Returning OK from the fashion page (request 222) refreshes the room cloth display.
            loadRoomCloth();
        } else if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK) {
                //数据刷新
                refreshData();
            }
        } else if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            // Request 777 is shared by the medal, vehicle and avatar frame pages, so an OK result
            // reloads all four card sections.
            loadAchievement();
            loadMedals();
            loadPrettyNumbers();
            loadManagers();
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            // Request 888 refreshes only the user info task.
            requestUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131298831:
                if (Utils.isFastClick()) return;
                openBindPage();
                break;
            case 2131298840:
                if (Utils.isFastClick()) {
                    return;
                }
                Intent intent1 = new Intent(activity, HtmlDisplayActivity.class);
                intent1.putExtra("title", getString(2131823207));
                intent1.putExtra("url", Utils.getH5BaseUrl() + "/userInfo/tongji");
                activity.startActivity(intent1);
                break;
            case 2131298858:
                startActivity(new Intent(mActivity, ArmyActivity.class));
                break;
            case 2131299161:
                if (pageInfo == null) {
                    break;
                }
                // The live button stays inert until a MSTATUS event has set statusReady.
                if (!statusReady) {
                    break;
                }
                if (Utils.isFastClick()) {
                    return;
                }
                onLiveButtonClick();
                break;
            case 2131297631:
            case 2131297632:
                if (pageInfo == null) {
                    break;
                }
                if (Utils.isFastClick()) return;
                Intent intent = new Intent(appContext, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                bundle.putInt("vip_status", vipStatus);
                bundle.putString("v_url", vUrl);
                bundle.putSerializable("pageInfo", pageInfo);
                intent.putExtras(bundle);
                // Only the own card opens the profile with request code 666, so saved edits return
                // OK and trigger refreshData.
                if (userId == loginInfo.getUserId()) {
                    activity.startActivityForResult(intent, 666);
                } else {
                    startActivity(intent);
                }
                break;
            case 2131297348:
                if (pageInfo == null) {
                    break;
                }
                if (Utils.isFastClick()) return;
                showOptionsDialog();
                break;
            case 2131298839:
                // When the invite dialog helper handles the tap and returns true, recharge is
                // skipped.
                if (InviteDialogHelper.showDialogIfNeeded(activity)) {
                    return;
                }
                if (Utils.isFastClick()) return;
                // Either recharge route uses request code 666, so an OK return reloads the card.
                if (app.config.ResourceConfigHelper.isSelfRechargeEnabled()) {
                    RechargeHelper.startRechargeForResult(activity, 666);
                } else {
                    Intent intent111 = new Intent(activity, ProductsActivity.class);
                    activity.startActivityForResult(intent111, 666);
                }
                break;
            case 2131298931:
                // The page is reached through the app's own scheme with the logged-in user's show
                // id appended.
                String pageUrl = "showself://largeConsumer/" + loginInfo.getShowid();
                Intent largeIntent = IntentRouter.resolveIntent(pageUrl, appContext);
                IntentRouter.startActivity(appContext, largeIntent);
                break;
            case 2131298829:
                requestRealNameVerify();
                break;
            case 2131298834:
                if (Utils.isFastClick()) return;
                activity.startActivity(new Intent(activity, AnchorCoverActivity.class));
                break;
            case 2131298990:
                if (pageInfo == null) {
                    break;
                }
                if (Utils.isFastClick()) return;
                Intent intent2 = new Intent(appContext, CardMedalMoreActivity.class);
                Bundle valueInfo = new Bundle();
                valueInfo.putSerializable("user_list", userMedals);
                valueInfo.putSerializable("anchor_list", anchorMedals);
                valueInfo.putInt("id", userId);
                // The user counts as an anchor here when pageInfo has a room id greater than 0.
                valueInfo.putBoolean("isAnchor", (pageInfo.getRoomid() > 0) ? true : false);
                valueInfo.putInt("mType", 1);
                valueInfo.putString("user_level_url", userLevelUrl);
                valueInfo.putInt("user_medal_num", userMedalNum);
                valueInfo.putString("anchor_level_url", anchorLevelUrl);
                valueInfo.putInt("anchor_medal_num", anchorMedalNum);
                intent2.putExtras(valueInfo);
                activity.startActivityForResult(intent2, 777);
                break;
            case 2131298913:
                if (Utils.isFastClick()) return;
                Intent aboutPhotoIntent = new Intent(appContext, HtmlDisplayActivity.class);
                aboutPhotoIntent.putExtra("title", "时装");
                aboutPhotoIntent.putExtra("displayTitle", false);
                String url3 = ResourceConfig.getFashionUrl();
                if (!TextUtils.isEmpty(url3)) {
                    // The uid is appended with "&" if the configured URL already has a query, else
                    // with "?"; for userId 42, "page" becomes "page?uid=42" and "page?a=1" becomes
                    // "page?a=1&uid=42"; an empty URL opens nothing.
                    if (url3.contains("?")) {
                        url3 = url3 + "&uid=";
                    } else {
                        url3 = url3 + "?uid=";
                    }
                    aboutPhotoIntent.putExtra("url", Utils.buildUrl(0, url3 + userId));
                    activity.startActivityForResult(aboutPhotoIntent, 222);
                }
                break;
            case 2131299029:
                Intent intent7 = new Intent(mActivity, WorksActivity.class);
                intent7.putExtra("uid", userId);
                startActivity(intent7);
                break;
            case 2131299001:
                if (Utils.isFastClick()) return;
                Intent intent112 = new Intent(appContext, IMChatMenuActivity.class);
                activity.startActivity(intent112);
                break;
            case 2131299026:
                MeTracker.reportPetClick();
                Intent intentpet = new Intent(appContext, HtmlDisplayActivity.class);
                intentpet.putExtra("title", "宠物");
                intentpet.putExtra("displayTitle", false);
                String url5 = ResourceConfig.getPetUrl();
                // Same uid appending as the fashion page; the pet page is started without a result
                // code.
                if (!TextUtils.isEmpty(url5)) {
                    if (url5.contains("?")) {
                        url5 = url5 + "&uid=";
                    } else {
                        url5 = url5 + "?uid=";
                    }
                    intentpet.putExtra("url", Utils.buildUrl(0, url5 + userId));
                    activity.startActivity(intentpet);
                }

                break;
            case 2131299062:
                if (Utils.isFastClick()) return;
                ChatLogger.report(1);
                Intent intentBubble = new Intent(appContext, PublicBubbleActivity.class);
                activity.startActivity(intentBubble);
                break;
            case 2131298887:
                if (Utils.isFastClick()) return;
                // Opens only when vehicles are enabled and a URL is configured; request code 777
                // makes an OK return reload achievements, medals, pretty numbers and managers.
                if (ResourceConfig.isVehicleEnabled()) {
                    Intent aboutCarIntent = new Intent(appContext, HtmlDisplayActivity.class);
                    aboutCarIntent.putExtra("title", "座驾");
                    aboutCarIntent.putExtra("type", 2);
                    String url2 = ResourceConfig.getVehicleUrl(true);
                    if (!TextUtils.isEmpty(url2)) {
                        if (url2.contains("?")) {
                            url2 = url2 + "&uid=";
                        } else {
                            url2 = url2 + "?uid=";
                        }
                        aboutCarIntent.putExtra("url", Utils.appendBaseParams(url2 + userId));
                        aboutCarIntent.putExtra("displayTitle", false);
                        activity.startActivityForResult(aboutCarIntent, 777);
                    }
                }

                break;
            case 2131298876:
                if (Utils.isFastClick()) return;
                Intent avatarFrameIntent = new Intent(appContext, AvatarFrameActivity.class);
                activity.startActivityForResult(avatarFrameIntent, 777);
                break;
            case 2131296639:
                // Album choice: uploadType 0 sends the image to the background upload; approve 1
                // first shows the verify dialog, which continues with opType 1.
                uploadType = 0;
                if (pageInfo.getApprove() == 1) {
                    optionsDialog.dismiss();
                    showVerifyDialog(1);
                } else {
                    requestAlbumPermission();
                    optionsDialog.dismiss();
                }
                break;
            case 2131296607:
                uploadType = 0;
                // Camera choice mirrors the album one, continuing through the verify dialog with
                // opType 2.
                if (pageInfo.getApprove() == 1) {
                    optionsDialog.dismiss();
                    showVerifyDialog(2);
                } else {
                    requestPermissions();
                    optionsDialog.dismiss();
                }
                break;
            case 2131296637:
                showNotVerifiedDialog();
                optionsDialog.dismiss();
                break;
            // Cancel button from the options dialog layout.
            case com.sobot.chat.R.id.btn_cancel:
                optionsDialog.dismiss();
                break;
            case 2131298989:
                Intent intent11 = new Intent(appContext, HtmlDisplayActivity.class);
                intent11.putExtra("title", getResources().getText(2131821308));
                intent11.putExtra("url", ResourceConfig.getMallUrl());
                intent11.putExtra("displayTitle", false);
                startActivity(intent11);
                // Opening the mall clears the red dot both on screen and in preferences, and asks
                // HomeActivity to refresh its badges.
                mallDotView.setVisibility(View.GONE);
                AppPrefs.saveMsgRelevant(false, loginInfo.getUserId());
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).updateMessageBadges();
                }
                MeTracker.reportMallMeClick(UiElement.Mall);
                break;
            case 2131298917:
                // Opens customer service with the show id read from stored login info rather than
                // the loginInfo field.
                CustomerServiceHelper.getInstance().open(mActivity, 1, AppPrefs.getLoginInfo().getShowid());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerMsgReceiver and the EventBus registration in initView.
        if (msgReceiver != null) {
            appContext.unregisterReceiver(msgReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomUiEvent roomUiEvent) {
        RoomUiEvent.UserInfo2 userInfo = roomUiEvent.getOperation();
        switch (roomUiEvent.getType()) {
            case MSTATUS:
                if (userInfo != null) {
                    setAnchorStatus(userInfo.getTotal());
                    statusReady = true;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetFloatMessage(MessageEvent event) {
        // Sticky, so a float message posted before this fragment registered is still delivered;
        // the button is added to the view with id 2131299087.
        View rootView = findViewById(2131299087);
        addFloatButton(event.data, (RelativeLayout) rootView, 50, this::onFloatButtonClick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the helper can invoke the callback passed to its
        // request.
        permissionHelper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The broadcast reaches this fragment's own receiver, and updateMsgNum also runs directly,
        // so badges are current on every resume.
        activity.sendBroadcast(new Intent(AppConfig.notificationAction));
        updateMsgNum();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the loaded page info across state saves; nothing is written before user info has
        // loaded.
        if (pageInfo != null) {
            outState.putSerializable("pageInfo", pageInfo);
        }
    }

    /**
     * Loads achievements and binds them with the banner task and page data; it runs after each
     * successful 1004 result because bindPage needs the current pageInfo.
     */
    public final void loadAchievement() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.getSetting(String.format("v2/users/%d/achievement", userId), 1);
        GetPropShallNewParser parser = new GetPropShallNewParser();
        new BaseHttpRequest(url, params, parser, getBaseActivity()).get(new RequestListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                HashMap<String, Object> jsonDataMap = (HashMap<String, Object>) data;
                if (jsonDataMap == null) {
                    return;
                }
                // The status must be present as an int; only ApiConfig.errorCodeC binds anything.
                int status = (int) jsonDataMap.get(ApiConfig.statusCodeKey);
                if (status == ApiConfig.errorCodeC) {
                    UserCardAchievementInfo diyInfo = (UserCardAchievementInfo) jsonDataMap.get("UserCardAchievementInfo");
                    userCardHolder.bindAchievements(diyInfo);
                    userCardHolder.bindBanner((JSONObject) jsonDataMap.get("personalTaskInfo"));
                    userCardHolder.bindPage(pageInfo, (JSONObject) jsonDataMap.get("dataJson"), userId);
                    // A missing value counts as 0; the layout visibility changes only when it
                    // differs from the flag (1 shows, 0 hides).
                    int largeConsumer = jsonDataMap.get("largeConsumer") == null ? 0 : (int) jsonDataMap.get("largeConsumer");
                    if (largeConsumer == 1 && !largeConsumerLayout.isShown()) {
                        largeConsumerLayout.setVisibility(View.VISIBLE);
                    } else if (largeConsumer == 0 && largeConsumerLayout.isShown()) {
                        largeConsumerLayout.setVisibility(View.GONE);
                    }
                    // The frame id from the response is passed to loadAvatarFrame.
                    int frameId = (int) jsonDataMap.get("avatarFrame");
                    loadAvatarFrame(frameId);
                }
            }
        });
    }

    /**
     * Guards requestUserInfo against queuing a second 1004 task; cleared in handleMessageResult.
     */
    public boolean userInfoLoading;

    public final void requestUserInfo() {
        // Drops repeat calls while a 1004 task is pending. The flag is cleared when
        // handleMessageResult gets a result for task 1004.
        if (userInfoLoading) {
            return;
        }
        userInfoLoading = true;
        HashMap<Object, Object> keyValues = new HashMap<Object, Object>();
        keyValues.put("fuid", userId);
        TaskRequest taskInfo = new TaskRequest(1004, keyValues);
        activity.addTask(taskInfo, appContext, messageHandler);
    }

    public final void initAdBanner() {
        // The reward ad entry exists only when the config constant is 1; the callbacks are created
        // here, before any click can show an ad.
        if (ResourceConfig.getIntConstant("user.center.advert.enabled") == 1) {
            createRewardCallbacks();
            userCardHolder.bindCoverImage(ResourceConfig.getConstant("user.center.advert.img"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("PangleRewardAd", "Card click reward ad");
                    AdEventReporter.reportClick();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("idfa", SystemInfo.getShareSystem().getIdfa());
                    // Each tap first asks the server how many rewards were already granted today
                    // before any ad is loaded.
                    HttpClient2.postWithOwner("v2/users/advertAwardTimes", params, CardOwnFragment.this)
                            .subscribe(new Observer<BaseResponse>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) { }

                                @Override
                                public void onNext(@NonNull BaseResponse baseResponse) {
                                    try {
                                        if (baseResponse.status.code == 0) {
                                            if (!TextUtils.isEmpty(baseResponse.data)) {
                                                Gson gson = new Gson();
                                                // The count is parsed only for status 0 with
                                                // non-empty data; parse errors are swallowed, so the
                                                // tap then does nothing.
                                                RewardCountBean bean = gson.fromJson(baseResponse.logId, RewardCountBean.class);
                                                if (bean != null && bean.getData() != null) {
                                                    int totalCount = bean.getData().getTotalCount();
                                                    int maxCount = ResourceConfig.getIntConstant("advert.award.day.limit.times");

                                                    // The ad shows only below the configured daily
                                                    // limit; with a limit of 5, a count of 4 shows the
                                                    // ad and 5 shows the limit toast.
                                                    if (totalCount < maxCount) {
                                                        showRewardAd();
                                                    } else {
                                                        Utils.toast(getString(2131822593));
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception exception) {
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    Utils.toast(getString(2131822594));
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            });
        }
    }

    /**
     * Reloads the login from preferences and points the card at that user, then reruns every
     * loader that initView runs; called on account changes, on OK results for request 666 and on
     * REFRESH_CARD_DATA.
     */
    public void refreshData() {
        loginInfo = AppPrefs.loadLoginInfo(appContext);
        userId = loginInfo.getUserId();
        userCardHolder.updateUser(loginInfo, userId);
        requestUserInfo();
        loadPrettyNumbers();
        loadManagers();
        loadMedals();
        if (roomClothEnabled) {
            loadRoomCloth();
        }
        // The first call after creation skips updateTitleByScroll; every later call runs it with
        // false.
        if (!firstLoad) {
            updateTitleByScroll(false);
        }
        firstLoad = false;
    }

    public RewardAdCallback rewardCallback;
    public RewardAdCallback gromoreRewardCallback;

    /**
     * Both callback sets are handed to the provider in showRewardAd; only rewardCallback claims
     * the reward from the server.
     */
    public final void createRewardCallbacks() {
        rewardCallback = new RewardAdCallback() {
            @Override
            public void onVideoError() {
                Logger.error("PangleRewardAd", "onVideoError");
                // Error, close and failure each release the provider, which showRewardAd then
                // recreates on the next tap.
                adProvider.release();
            }

            @Override
            public void onRewardClick() { }

            @Override
            public void onRewardedAdShow() {
                Logger.error("PangleRewardAd", "onRewardedAdShow");
            }

            @Override
            public void onSkippedVideo() { }

            @Override
            public void onRewardedAdClosed() {
                Logger.error("PangleRewardAd", "onRewardedAdClosed");
                adProvider.release();
            }

            @Override
            public void onRewardFailed(int errCode, String errMsg) {
                Utils.toast(getString(2131822596));
                adProvider.release();
            }

            @Override
            public void onVideoComplete() {
                Logger.error("PangleRewardAd", "onVideoComplete");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // A verified reward triggers the server-side claim, which on success reloads user
                // info.
                requestAdAward();
                Logger.error("PangleRewardAd", "onRewardVerify");
            }
        };

        gromoreRewardCallback = new RewardAdCallback() {
            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardClick() { }

            @Override
            public void onRewardedAdShow() {
            }

            @Override
            public void onSkippedVideo() { }

            @Override
            public void onRewardedAdClosed() {
            }

            @Override
            public void onRewardFailed(int errCode, String errMsg) {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Map<String, Object> customData = rewardItem.getCustomData();
                if (customData != null) {

                    // isGroMoreServerSideVerify是服务端验证结果
                    // true：验证通过，false：验证失败
                    Boolean isServerVerify = (Boolean) customData.get("isGroMoreServerSideVerify");
                    if (isServerVerify != null && isServerVerify) {
                        // When the custom data marks server-side verification as passed,
                        // rewardItem.rewardVerify() is called.
                        rewardItem.rewardVerify();

                        Integer mreasonCode = (Integer) customData.get("reason");
                        Integer mresult = (Integer) customData.get("errorCode");
                        String mmsg = "";
                        if (mresult != null) {
                            mmsg = (String) customData.get("errorMsg");
                        }

                        //自定义的额外数据
                        String extraData = (String) customData.get("gromoreExtra");
                        String transId = (String) customData.get("transId");
                    } else {
                        //服务端验证失败
                        //获取聚合平台广告返回的广告名称
                        String adnName = (String) customData.get("adnName");
                        if (!TextUtils.isEmpty(adnName)) {
                            switch (adnName) {
                                case "gdt":
                                    break;
                                default:
                                    break;
                            }
                        }
                        String rewardType = (String) customData.get("rewardType");
                        Bundle extraInfo = (Bundle) customData.get("extraInfo");
                        if (extraInfo != null) {
                            float reward_propose = extraInfo.getFloat("reward_extra_key_reward_propose");
                        }
                    }
                }
            }
        };
    }

    @Override
    public View setView() {
        // The base fragment inflates this layout with the application context.
        return View.inflate(appContext, 2131493135, null);
    }

    /**
     * Type 1 opens the real-name page with page type 1; type 2 opens the configured face-check URL
     * with page type 11; any other type opens an empty URL. Request code 666 refreshes the card
     * when the page returns OK.
     */
    public final void openVerifyPage(int type) {
        int pageType = 1;
        String url;
        if (type == 1) {
            url = Utils.getH5BaseUrl() + "/realNameId";
        } else if (type == 2) {
            url = ResourceConfig.getConstant("h5.anchor.facecheck");
            pageType = 11;
        } else {
            url = "";
        }
        Intent intent = new Intent(getActivity(), HtmlDisplaySingleTopActivity.class);
        intent.putExtra("title", getString(2131823206));
        intent.putExtra("type", pageType);
        intent.putExtra("displayTitle", false);
        intent.putExtra("url", url);
        getActivity().startActivityForResult(intent, 666);
    }

    /**
     * Opens the phone-binding page without a result code, so returning from it does not refresh
     * the card.
     */
    public final void openBindPage() {
        Intent intent = new Intent(activity, HtmlDisplaySingleTopActivity.class);
        intent.putExtra("title", getString(2131821131));
        intent.putExtra("url", ResourceConfig.getBindPhoneUrl());
        intent.putExtra("type", 0);
        intent.putExtra("bindState", 1);
        activity.startActivity(intent);
    }

    @Override
    public void updateMsgNum() {
        if (msgTotalText == null) {
            return;
        }
        // Guest mode hides both badges and leaves the mall dot as it was.
        if (LoginPrefs.isGuestMode()) {
            msgTotalText.setVisibility(View.GONE);
            msgCountText.setVisibility(View.GONE);
            return;
        }
        if (AppPrefs.isMsgRelevant(loginInfo.getUserId())) {
            mallDotView.setVisibility(View.VISIBLE);
        } else {
            mallDotView.setVisibility(View.GONE);
        }
        String showSelfMsgTotalNum = NotificationNumber.getShareNotificationNum()
                .getShowSelfMsgTotalNum(mActivity, false);
        // This count comes from preferences keyed by show id and is shown separately from the
        // notification total.
        int unreadCount = AppPrefs.getSobotShowid(loginInfo.getShowid());
        if (showSelfMsgTotalNum != null) {
            msgTotalText.setText(showSelfMsgTotalNum);
            msgTotalText.setVisibility(View.VISIBLE);
        } else {
            msgTotalText.setVisibility(View.GONE);
        }
        if (unreadCount > 0) {
            // Counts above 99 are capped: 150 shows "99+", 7 shows "7"; 0 or less hides the badge.
            msgCountText.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
            msgCountText.setVisibility(View.VISIBLE);
        } else {
            msgCountText.setVisibility(View.GONE);
        }
    }

    public File uploadFile;
    public File photoFile;
    /**
     * Shared by both user-info paths and read by the live-start logic: type 1 means audio, type 2
     * means video.
     */
    public List<Integer> supportedShowTypes;
    public String mobileStatus;
    public String vUrl;
    /**
     * Compared with 2 in the video-start and no-type checks; set from MSTATUS events through
     * setAnchorStatus.
     */
    public int anchorStatus;

    /**
     * Without a thread mode this runs on the posting thread, unlike the MAIN-thread subscribers
     * above.
     */
    @Subscribe
    public void onEvent(ViewEvent event) {
        switch (event.getType()) {
            case REFRESH_CARD_DATA:
                refreshData();
                break;
            case REPLACE_ANCHOR_AUTHENTICATION:
                openVerifyPage(2);
                break;
            case START_PUSH_STREAM_AFTER_AUTHENTICATION:
                // After authentication the user detail is reloaded first, so chooseLiveMode sees
                // updated supported types.
                loadUserInfo(() -> {
                    chooseLiveMode();
                });
                break;
            case UPDATE_MALL_MSG:
                // Marks the mall as having news on screen and in preferences, then asks
                // HomeActivity to refresh its badges.
                mallDotView.setVisibility(View.VISIBLE);
                AppPrefs.saveMsgRelevant(true, loginInfo.getUserId());
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).updateMessageBadges();
                }
                break;
        }
    }

    @Override
    public void handleMessageResult(Object... args) {
        Utils.dismissProgress(null);
        int taskId = (Integer) args[0];
        HashMap<String, Object> jsonDataMap = (HashMap<String, Object>) args[1];
        // The loading flag is cleared before the null check, so a failed 1004 result with no map
        // still allows the next request.
        if (taskId == 1004) {
            userInfoLoading = false;
        }
        if (jsonDataMap != null) {
            int status = (Integer) jsonDataMap.get(ApiConfig.statusCodeKey);
            String message = (String) jsonDataMap.get(ApiConfig.messageKey);
            switch (taskId) {
                case 1005:
                    if (status == ApiConfig.errorCodeC) {
                        // Only the verification flow (uploadType 1) shows the notice; the type
                        // resets either way.
                        if (uploadType == 1) {
                            showNoticeDialog();
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    uploadType = 0;
                    break;
                // On success the uploaded file is shown at once as the background from local
                // storage, without waiting for a reload.
                case 20112:
                    if (status == ApiConfig.errorCodeC) {
                        if (null != uploadFile) {
                            ImageLoader2.loadLocalImage(appContext, uploadFile.getAbsolutePath(), bgImage);
                        } else {
                            Utils.showToast(message);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                case 1004:
                    userInfoLoading = false;
                    if (status == ApiConfig.errorCodeC) {
                        UserPageInfo userInfo = (UserPageInfo) jsonDataMap.get("user");
                        vipStatus = (Integer) jsonDataMap.get("vip_status");
                        mobileStatus = (String) jsonDataMap.get("mobilestatus");
                        // The supported types from this result replace any list set earlier by
                        // loadUserInfo.
                        supportedShowTypes = (List<Integer>) jsonDataMap.get("supportedShowTypes");
                        // A non-empty mobile status is parsed as an int and written back into the
                        // stored login info.
                        if (mobileStatus != null && !TextUtils.isEmpty(mobileStatus)) {
                            LoginResultInfo info = AppPrefs.loadLoginInfo(appContext);
                            info.setMobilestatus(Integer.parseInt(mobileStatus));
                            AppPrefs.saveLoginInfo(appContext, info);
                        }
                        // Any non-zero VIP status colours the title; the colour is never reset
                        // here when the status later becomes 0.
                        if (vipStatus != 0) {
                            titleText.setTextColor(Color.parseColor("#ffbb44"));
                        }
                        if (userInfo != null) {
                            // Same merge as loadUserInfo: the four info blocks from the previous
                            // pageInfo carry over to the new object.
                            if (pageInfo != null) {
                                userInfo.setGifts_list(pageInfo.getGifts_list());
                                userInfo.setAffinity_info(pageInfo.getAffinity_info());
                                userInfo.setBeauty_info(pageInfo.getBeauty_info());
                                userInfo.setWealth_info(pageInfo.getWealth_info());
                            }
                            pageInfo = userInfo;
                            vUrl = (String) jsonDataMap.get("v_url");
                            bindUserInfo();
                            // Only the tab instance pushes the loaded user into the shared account
                            // info.
                            if (isTab)
                                AccountInfoUpdater.updateAccountInfo(userInfo);
                            titleText.setText(pageInfo.getUsername());
                        }
                        // Achievements load only after a successful user-info result, so bindPage
                        // receives the fresh pageInfo.
                        loadAchievement();
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                default:
                    break;
            }
        }
        // Called for every task result, including failures and unknown ids.
        Utils.onRequestFinished(getActivity());
    }
}
