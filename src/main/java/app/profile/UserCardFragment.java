/*
 * Shows a user's profile card: header text, avatar, follower counts, medals, vehicles,
 * achievements, message badges and entry rows that open other screens. initViews binds the views,
 * applies the server feature switches, registers a broadcast receiver and the EventBus, and then
 * starts the data requests. Replies come back two ways: task-queue replies reach handleMessage2 by
 * task number (1004, 1005, 20016, 20112), while HTTP callbacks update the UI directly. The avatar
 * flow runs from the action sheet through a permission request, then the camera (444) or gallery
 * (333) result and a crop, into uploadPhoto. Going live depends on supportedShowTypes,
 * anchorStatus and goLiveEnabled, which arrive from separate responses and events.
 */
package app.profile;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.config.ImageLoaders;
import app.config.ProductPages;
import app.config.ResourceConfigHelper;
import app.config.UserCardHolder;
import app.common.AccountInfoUpdater;
import app.common.AppConstants;
import app.common.AppLog;
import app.common.AppPreferences;
import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.common.PhotoFileUtils;
import app.common.TextFormatter;
import app.db.MessageStore;
import http.HttpClient2;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.response.JsonResponseParser;
import app.room.track.ChatTrack;
import app.track.PangleTrackEvents;
import app.message.Token;
import app.file.FileCallback;
import app.tracking3.UiElement;
import app.cylara.dialog.BooleanChoiceDialog;
import customerservice.CustomerServiceManager;
import tracking.EventTracker;
import ads.AdProvider;
import ads.AdProviderFactory;
import ads.AdType;
import ads.RewardAdCallback;
import http.BaseResponse;
import http.ResponseCallback;
import event.AccountEvent;
import event.CardEvent;
import event.RoomUiEvent;
import app.telrafen.SafeActionChecker;
import permission.PermissionCallback;
import permission.PermissionDialog;
import permission.PermissionHelper;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.msdk.api.reward.RewardItem;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.avatarframe.AvatarFrameActivity;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetPropShallNewParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.shortvideo.activity.WorksActivity;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.show.bean.SJAd.RewardCountBean;
import com.alsania.ui.AnchorCoverActivity;
import com.alsania.ui.ArmyActivity;
import com.alsania.ui.notificationbox.ChatMenuActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlDisplaySingleTopActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.R;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.WebViewDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Personal-center fragment that acts as the main UI for viewing user-card information.
 * 用户卡片视图Fragment
 */
public class UserCardFragment extends ProfileHeaderFragment implements View.OnClickListener {
    /**
     * Cropped image produced by the camera or gallery crop callbacks in onActivityResult.
     * uploadPhoto reads it right after it is set, and it stays null until the first crop finishes.
     */
    private File pickedFile;
    /**
     * Avatar file sent with task 20112. When that reply succeeds, handleMessage2 draws this local
     * file into avatarView instead of fetching the avatar again. It is not updated on the
     * re-certification path (task 1005).
     */
    private File uploadFile;
    /**
     * Created lazily by whichever permission method runs first. onRequestPermissionsResult
     * forwards every result to it, so a request has to go through one of those methods before a
     * result can be handled.
     */
    private PermissionHelper permissionRequester;
    private String officialQq;
    private String mobileStatus;
    private String mobileNumber;
    private LinearLayout levelContainer;
    private FlexboxLayout flexLayout;
    private Dialog actionDialog;
    /**
     * Selects where the next chosen photo goes. A value of 1 sends it as a re-certification image
     * with task 1005; any other value sends it as a normal avatar upload with task 20112. The
     * photo buttons set it to 0, the not-verified dialog sets it to 1, and a 1005 reply resets it
     * to 0.
     */
    private int pendingPermissionAction;
    private RelativeLayout medalRow;
    private RelativeLayout clothesRow;
    private RelativeLayout vehicleRow;
    private RelativeLayout worksRow;
    private RelativeLayout petRow;
    private RelativeLayout chatMenuRow;
    private RelativeLayout bubbleRow;
    private RelativeLayout largeConsumerRow;
    private UserCardHolder userCardHolder;
    private View leftTabButton, rightTabButton, liveButton;
    private ImageView avatarView, liveIcon;
    private TextView introText, liveText;
    private TextView messageCountText;
    private TextView unreadCountText;
    private TextView mallBadge;
    private WebViewDialog actionSheet;
    /**
     * True until the first reloadUserCard call. That first call skips updateHeaderAlpha, and every
     * later call runs it.
     */
    private boolean firstResume = true;
    private AdProvider rewardAdLoader;
    /**
     * Only onEvent(RoomUiEvent) assigns this field, and only to true, so once set it stays true
     * for the life of the fragment.
     */
    private boolean goLiveEnabled = false;
    private int rewardStatus;
    /**
     * Starts true, so clothes load unless the server "clothes" switch is present and set to
     * something other than "1". initViews and reloadUserCard both read it.
     */
    private boolean clothesEnabled = true;
    /**
     * Stops overlapping task-1004 requests. handleMessage2 clears it as soon as a 1004 reply
     * arrives, even if the reply map is null.
     */
    private boolean rewardFetching;
    private int beautyPropId;
    private String vUrl;
    private ArrayList<WarpAnchorInfo> wardProps;
    private ArrayList<MedalListBean> userMedals;
    private ArrayList<MedalListBean> anchorMedals;
    private ArrayList<PropShallBean> vehiclePropsBean;
    private ArrayList<PropShallBean> manageRoomsBean;
    private ArrayList<PropShallBean> luckNumberPropsBean;

    /**
     * These three counters and the level URLs come from applyPropsResponse. They are only passed
     * on to CardMedalMoreActivity, so they hold the values from the last successful props
     * response.
     */
    private int anchorMedalNum;
    private int userInfoBinder;
    private int userMedalStatus;

    /**
     * Live modes the server allows: 1 means the normal mode and 2 means anchor mode. It is set
     * from the task-1004 reply or from loadUserPage. When it is null or empty, onGoLiveClicked
     * falls back to the anchor-state check and promptLiveType does nothing.
     */
    private List<Integer> supportedShowTypes;

    /**
     * Written only through setAnchorStatus, which gets its value from the total of a MSTATUS room
     * event. startAnchorLive needs this to be 2, together with is_anchor 1, to skip real-name
     * verification.
     */
    private int anchorStatus;

    private String userLevelUrl;
    private String anchorLevelUrl;

    /**
     * Both listeners are built only when the reward-ad entry is enabled, and they are handed to
     * the ad provider each time showRewardAd runs. The client listener drives the reward request;
     * the second listener handles the provider's server-side verification data.
     */
    private RewardAdCallback clientRewardListener;
    private RewardAdCallback serverVerifyListener;

    /**
     * Refreshes the message badges whenever one of the two notification actions is broadcast.
     * onResume itself broadcasts the first of those actions, so every resume triggers this
     * receiver as well.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConstants.notificationAction.equals(intent.getAction()) ||
                "com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
                refreshMessageBadges();
            }
        }
    };

    /**
     * Used after loadUserPage when a push stream is requested following authentication. It skips
     * the anchor-state checks and goes straight to the permission request. A single allowed type
     * of 1 starts normal mode and 2 starts anchor mode, while any other single value does nothing.
     * Two or more types open a choice dialog whose boolean result is passed to startLiveStream.
     */
    private void promptLiveType() {
        if (supportedShowTypes != null && !supportedShowTypes.isEmpty()) {
            if (supportedShowTypes.size() == 1) {
                if (supportedShowTypes.get(0) == 1) {
                    startLiveStream(false);
                } else if (supportedShowTypes.get(0) == 2) {
                    startLiveStream(true);
                }
            } else {
                new BooleanChoiceDialog(hostActivity, this::onLiveTypeSelected).show();
            }
        }
    }

    /**
     * The floating view carries its target URL as its tag. A quick repeat tap is ignored so only
     * one web dialog opens.
     */
    private void onFloatMessageClick(android.view.View v) {
        if (!Utils.isDoubleClick()) {
            openWebDialog((String)v.getTag());
        }
    }

    /**
     * Turns interaction back on after openWebDialog turned it off, once the web dialog is
     * dismissed.
     */
    private void onPickerDismiss(DialogInterface di) {
        setInteractive(true);
    }

    /**
     * Choice callback for the dialog in onGoLiveClicked. True takes the anchor path and false the
     * normal path; both paths still apply the anchor checks before any permission request.
     */
    private Unit onLiveModeSelected(Boolean liveType) {
        if (liveType) {
            startAnchorLive();
        } else {
            startDefaultLive();
        }
        return null;
    }

    /**
     * Choice callback for the dialog in promptLiveType. The boolean becomes the anchor-mode flag
     * with no further checks.
     */
    private Unit onLiveTypeSelected(Boolean liveType) {
        startLiveStream(liveType);
        return null;
    }

    /**
     * Claims the reward after an ad reports verification, sending the device's advertising id. It
     * shows the server's message as a toast, and when the code is 0 it refreshes the user data
     * through requestRewardStatus. A network error shows a generic failure toast instead.
     */
    private void requestAdvertAward() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("idfa", SystemInfo.getShareSystem().getIdfa());
        HttpClient2.post("v2/users/advertAward", map,this)
                .subscribe(new MaybeObserver<BaseResponse>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse response) {
                        // A missing response or status ends the call quietly, with no toast and no
                        // refresh.
                        if (null == response || response.status == null) {
                            return;
                        }

                        Utils.showCenterToast(response.status.message);
                        if (response.status.code == 0) {
                            requestRewardStatus();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Utils.showCenterToast(getString(R.string.get_reward_failed));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Shown before replacing the photo of an approved user (approve 1), using the warning text
     * from userPageInfo. Confirming continues with action 1 to the gallery or action 2 to the
     * camera; any other action value does nothing. Cancel just closes the dialog.
     */
    private void showVerifyDialog(int action) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.title);
        builder.setMessage(userPageInfo.getIs_v_str());
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                if (action == 1) {
                    requestAlbumPermission();
                } else if (action == 2) {
                    requestPermissions();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
        builder.create().show();
    }

    /**
     * Fetches the profile for userId and runs the callback only when the status equals
     * pendingFlag. A loading dialog is shown on subscribe and dismissed as soon as any response
     * arrives.
     */
    private void loadUserPage(final Runnable callback) {
        HttpClient2.get(ApiEndpoints.profileApi, new HashMap<String, Object>() {
            {
                put("fuid", userId);
            }
        }).subscribe(new ResponseCallback() {

            @Override
            public void onSubscribe(Disposable disposable) {
                Utils.showLoadingDialog(hostActivity);
            }

            @Override
            public void onResponse(int status, String message, BaseResponse entity) {
                Utils.dismissLoading(hostActivity);
                if (status == ApiEndpoints.pendingFlag) {
                    Map<String, Object> map = JsonResponseParser.parseUserPage(entity.message);
                    // The list is replaced even when the map has no such key. In that case it
                    // becomes null, and promptLiveType then does nothing.
                    supportedShowTypes = (List<Integer>) map.get("supportedShowTypes");

                    UserPageInfo userPageInfoParam = (UserPageInfo) map.get("user");
                    if (userPageInfoParam != null) {
                        // The gifts, affinity, beauty and wealth sections are carried over from
                        // the old object onto the new one. If the response has no user, the
                        // previous userPageInfo stays as it is.
                        if (userPageInfo != null) {
                            userPageInfoParam.setGifts_list(userPageInfo.getGifts_list());
                            userPageInfoParam.setAffinity_info(userPageInfo.getAffinity_info());
                            userPageInfoParam.setBeauty_info(userPageInfo.getBeauty_info());
                            userPageInfoParam.setWealth_info(userPageInfo.getWealth_info());
                        }
                        userPageInfo = userPageInfoParam;
                    }
                    callback.run();
                } else {
                    // On failure the server message is shown and the callback is not run, so no
                    // live prompt follows.
                    ToastUtils.showLong(message);
                }
            }
        });

    }

    /**
     * Camera flow for the avatar. If the camera permission is not yet held, a rationale is shown
     * before the request. On grant, capture starts with request code 444, which onActivityResult
     * sends to the crop step. On denial, a dialog lists the denied permission.
     */
    private void requestPermissions() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this.getActivity());
        }
        if (!PermissionUtil.hasPermissions(hostActivity, PermissionHelper.getCameraPermissions())) {
            permissionRequester.showRationale(hostActivity, hostActivity.getString(R.string.permission_camera_denied_title), hostActivity.getString(R.string.permission_camera_denied_hint));
        }
        permissionRequester.request(this, PermissionHelper.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.captureImage(getHostActivity(), 444);
            }

            @Override
            public void onDenied(String denied) {
                String permission_denied_tip = getString(R.string.permission_take_photo_denied);
                new PermissionDialog(getHostActivity()).show(permission_denied_tip, denied);
            }
        });
    }

    /**
     * Subscribes messageReceiver to both actions it checks. onDestroy unregisters it, so the two
     * calls must stay paired over the fragment's life.
     */
    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.notificationAction);
        filter.addAction("com.valsatia.receive_openfiremsg");
        ContextCompat.registerReceiver(context, messageReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Needs both camera and microphone permission. After the grant, it separately checks that the
     * camera is actually usable and that audio recording is allowed, each with its own toast. Only
     * then does it enter the push room with the profile's room id, request code 666 and mode 2 for
     * anchor or 1 for normal. onActivityResult maps code 666 to reloadUserCard.
     */
    private void startLiveStream(boolean anchorMode) {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this.getActivity());
        }
        if (!PermissionUtil.hasPermissions(hostActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            permissionRequester.showRationale(hostActivity, hostActivity.getString(R.string.permission_camera_denied_title), hostActivity.getString(R.string.permission_camera_denied_hint));
        }
        permissionRequester.request(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (!permissionRequester.isCameraAvailable()) {
                    Utils.showToast("您的相机不可用，请检查相机是否被禁用");
                } else if (!permissionRequester.hasRecordAudioPermission()) {
                    Utils.showToast("您未开启录音权限，请先开启后再试！");
                } else {
                    // userPageInfo must already be loaded here; every caller runs after the
                    // profile data is set.
                    RoomEnterHelper.enterPushRoom(hostActivity, userPageInfo.getRoomid(), 666,anchorMode ? 2 : 1);
                }
            }

            @Override
            public void onDenied(String denied) {
                String permission_denied_tip = getString(R.string.permission_camera_denied);
                new PermissionDialog(getHostActivity()).show(permission_denied_tip, denied);
            }
        });
    }

    /**
     * Requests an empty permission list, so its only job is to reach onGranted. That opens the
     * real-name page (type 1) through openRealNameOrFaceCheck.
     */
    private void verifyRealName() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this.getActivity());
        }
        permissionRequester.request(this, new String[0], new PermissionCallback() {
            @Override
            public void onGranted() {
                openRealNameOrFaceCheck(1);
            }

            @Override
            public void onDenied(String denied) {
                String permission_denied_tip = getString(R.string.permission_camera_denied);
                new PermissionDialog(getHostActivity()).show(permission_denied_tip, denied);
            }
        });
    }

    /**
     * Gallery flow for the avatar. It mirrors requestPermissions but uses the album permissions
     * and request code 333.
     */
    private void requestAlbumPermission() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(this.getActivity());
        }
        if (!PermissionUtil.hasPermissions(hostActivity, PermissionHelper.getAlbumPermissions())) {
            permissionRequester.showRationale(hostActivity, hostActivity.getString(R.string.permission_album_denied_title), hostActivity.getString(R.string.permission_album_denied_hint));
        }
        permissionRequester.request(this, PermissionHelper.getAlbumPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.pickImageFromGallery(hostActivity, 333);
            }

            @Override
            public void onDenied(String denied) {
                String permission_denied_tip = getString(R.string.permission_storage_denied);
                new PermissionDialog(getHostActivity()).show(permission_denied_tip, denied);
            }
        });
    }

    /**
     * Keeps the dialog in actionSheet so that onActivityResult can forward results to it while it
     * is showing. Interaction stays off until the dialog is dismissed.
     */
    private void openWebDialog(String url) {
        actionSheet = new WebViewDialog(getHostActivity(), di -> onPickerDismiss(di));
        actionSheet.loadAndShow(url);
        setInteractive(false);
    }

    /**
     * The order of these steps matters. All views must be found before applyServerSwitches, which
     * hides rows, and before initListener, which attaches click handlers. userCardHolder must
     * exist before the switches call its setters. The requests at the end rely on loginInfo and
     * userId already being set by the base class.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        super.initViews();
        levelContainer = (LinearLayout) findViewById(R.id.usercard_tag_list);
        flexLayout = (FlexboxLayout) findViewById(R.id.flexbox_header);
        messageCountText = (TextView) findViewById(R.id.tv_card_message);
        unreadCountText = (TextView) findViewById(R.id.tv_card_unread);
        mallBadge = (TextView) findViewById(R.id.tv_mall_bdage);
        medalRow = (RelativeLayout) findViewById(R.id.rl_usercard_usermedal);
        clothesRow = (RelativeLayout) findViewById(R.id.rl_card_clothes);
        vehicleRow = (RelativeLayout) findViewById(R.id.rl_usercard_vehicle);
        worksRow = (RelativeLayout) findViewById(R.id.rl_usercard_works);
        chatMenuRow = (RelativeLayout) findViewById(R.id.rl_card_chat);
        petRow = (RelativeLayout) findViewById(R.id.rl_card_pet);
        bubbleRow = (RelativeLayout) findViewById(R.id.rl_card_bubble);
        largeConsumerRow = (RelativeLayout) findViewById(R.id.rl_large_consumer);
        leftTabButton = findViewById(R.id.rl_card_setting);
        rightTabButton = findViewById(R.id.rl_card_statistics);
        avatarView = (ImageView) findViewById(R.id.iv_user_is_approve);
        liveButton = findViewById(R.id.btn_live_go_url);
        liveIcon = (ImageView) findViewById(R.id.iv_live_go_url);
        liveText = (TextView) findViewById(R.id.tv_live_go_url);
        introText = (TextView) findViewById(R.id.tv_card_intro);
        // The flexbox width is the screen width minus 16dp. For example, a 1080px screen at
        // density 3 gives 1080 - 48 = 1032px.
        flexLayout.getLayoutParams().width = Utils.getScreenWidth() - DensityUtils.dpToPx(16.0F);

        userCardHolder = new UserCardHolder((com.alsania.ui.BaseActivity) hostActivity, levelContainer, true,loginInfo,userId);
        applyServerSwitches();
        // Layout mode is applied after the switches, so it sees the enabled state they set.
        userCardHolder.applyLayoutMode(this);

        registerMessageReceiver();

        // isTab marks the user's own tab. That version uses the bound header art, takes its title
        // from the login info and shows the setting and statistics buttons. Otherwise the title is
        // blank and both buttons are removed.
        if (isTab) {
            titleTextView.setText(loginInfo.getUserName());
            backgroundImage.setBackgroundResource(R.drawable.bg_user_card_header_bind);
            statusBarView.setBackgroundResource(R.drawable.bg_user_card_header_statusbar_bind);
            leftTabButton.setVisibility(View.VISIBLE);
            rightTabButton.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText("");
            backgroundImage.setBackgroundResource(R.drawable.bg_user_card_header);
            statusBarView.setBackgroundResource(R.drawable.user_card_statusbar);
            leftTabButton.setVisibility(View.GONE);
            rightTabButton.setVisibility(View.GONE);
        }


        showProgress();


        // The header starts fully transparent; updateHeaderAlpha changes it later.
        setViewAlpha(headerLayout, 0);
        initListener();
        refreshMessageBadges();
        // This is task 1004. Its reply fills userPageInfo and then chains requestCardInfo (task
        // 20016), so the card page is bound only after the user data arrives.
        requestRewardStatus();
        requestVehicleProps();
        requestAchievement();
        initRewardAdEntry();
        if (clothesEnabled) {
            loadClothes();
        }
        // The mall badge reflects a flag saved per user, which is set by UPDATE_MALL_MSG and
        // cleared when the mall row is clicked.
        if (AppPreferences.isMsgRelevantOn(loginInfo.getUserId())) {
            mallBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Normal-mode live. Users with is_anchor 1 go to the permission request; everyone else goes to
     * real-name verification first.
     */
    private void startDefaultLive() {
        if (userPageInfo.getIs_anchor() == 1) {
            startLiveStream(false);
        } else {
            verifyRealName();
        }
    }

    /**
     * Anchor-mode live needs is_anchor 1 and anchorStatus 2. For example, is_anchor 1 with
     * anchorStatus 0 goes to verifyRealName, and is_anchor 1 with anchorStatus 2 starts the stream
     * in anchor mode.
     */
    private void startAnchorLive() {
        if (userPageInfo.getIs_anchor() != 1 || anchorStatus != 2) {
            verifyRealName();
        } else {
            startLiveStream(true);
        }
    }

    @Override
    protected View createRootView() {
        return View.inflate(context, R.layout.fragment_card, null);
    }

    /**
     * Every row bound here sends its clicks to onClick, which branches on the view id.
     */
    private void initListener() {
        leftTabButton.setOnClickListener(this);
        rightTabButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        medalRow.setOnClickListener(this);
        clothesRow.setOnClickListener(this);
        vehicleRow.setOnClickListener(this);
        worksRow.setOnClickListener(this);
        chatMenuRow.setOnClickListener(this);
        petRow.setOnClickListener(this);
        bubbleRow.setOnClickListener(this);
        largeConsumerRow.setOnClickListener(this);
        findViewById(R.id.rl_card_mallfuncation).setOnClickListener(this);
        findViewById(R.id.rl_card_customer_service).setOnClickListener(this);
        findViewById(R.id.rl_card_army).setOnClickListener(this);
        findViewById(R.id.rl_card_avatar_frame).setOnClickListener(this);
    }

    /**
     * Confirming sets pendingPermissionAction to 1 before opening the camera. The photo taken is
     * then sent as a re-certification image (task 1005) rather than as a new avatar.
     */
    private void showNotVerifiedDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.title);
        builder.setMessage(userPageInfo.getNot_v_str());
        builder.setPositiveButton(R.string.sure_recertification, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                pendingPermissionAction = 1;
                requestPermissions();
            }
        });
        builder.setNegativeButton(R.string.cancel_1, (DialogInterface.OnClickListener) null);
        builder.create().show();
    }

    /**
     * Shown after a successful task-1005 upload started from the not-verified dialog. It has only
     * a dismiss button.
     */
    private void showNoticeDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.title);
        builder.setMessage(R.string.card_approve_update_mall_headimg);
        builder.setNegativeButton(R.string.busy_ensure, (DialogInterface.OnClickListener) null);
        builder.create().show();
    }

    /**
     * Nothing happens while pickedFile is null. Action 1 queues task 1005 with aid 0 and type 1.
     * Otherwise it records uploadFile and queues task 20112 with the user id, showing a loading
     * dialog that handleMessage2 dismisses. Any exception is printed, and no upload is queued.
     */
    private void uploadPhoto() {
        try {
            if (pickedFile != null) {
                if (pendingPermissionAction == 1) {
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put("aid", 0);
                    map.put("type", 1);
                    map.put("imagePath", pickedFile.getPath());
                    MessageTask messageTask = new MessageTask(1005, map);
                    hostActivity.addTask(messageTask, context, handler);
                } else {
                    uploadFile = pickedFile;
                    HashMap<Object, Object> map2 = new HashMap<>();
                    map2.put("imagePath", pickedFile.getPath());
                    map2.put("uid", loginInfo.getUserId());
                    MessageTask messageTask2 = new MessageTask(20112, map2);
                    hostActivity.addTask(messageTask2, context, handler);
                    Utils.showLoadingDialog(hostActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the ward switch value from the props response in preferences.
     */
    private void saveWardSwitch(int status) {
        AppPreferences.saveCardSwitch(status);
    }

    /**
     * Reads two comma lists paired by position: feature keys and their values, where "1" means on
     * for the rows this class toggles itself. For example, keys "messages,vehicles" with values
     * "1,0" show the chat row and hide the vehicle row. Unknown keys are skipped. The value list
     * needs at least as many entries as the key list.
     */
    private void applyServerSwitches() {
        String shallNameStr = ResourceConfigHelper.getPersonalItemsKeys();
        String shallValueStr = ResourceConfigHelper.getPersonalItemsEnabled();

        // If either list is empty, every default layout state is kept, including clothesEnabled
        // staying true.
        if (TextUtils.isEmpty(shallNameStr) || TextUtils.isEmpty(shallValueStr)) {
            return;
        }

        String[] shallNames = shallNameStr.split(",");
        String[] shallValues = shallValueStr.split(",");

        for (int i = 0; i < shallNames.length; i++) {
            switch (shallNames[i]) {
                case "guards":
                {
                    userCardHolder.setGuardVisible(shallValues[i]);
                }
                break;
                case "medals":
                {
                    userCardHolder.setDailyEnabled(shallValues[i]);
                }
                break;
                case "roommanager":
                    userCardHolder.setManageVisible(shallValues[i]);
                    break;
                case "armies":
                    userCardHolder.setArmyVisible(shallValues[i]);
                    break;
                case "vips":
                {
                    userCardHolder.setPrivilegeVisible(shallValues[i]);
                }
                break;
                case "anchorlevels":
                    userCardHolder.setAnchorEnabled(shallValues[i]);
                    break;
                case "messages":
                {
                    chatMenuRow.setVisibility("1".equals(shallValues[i]) ? View.VISIBLE : View.GONE);
                }
                break;
                case "flowers":
                {
                    userCardHolder.setFlowerEnabled(shallValues[i]);
                }
                break;
                case "clothes":
                {
                    // initViews reads clothesEnabled right after this method to decide whether to
                    // load clothes, so this switch must be applied before that check.
                    clothesEnabled = "1".equals(shallValues[i]);
                    bannerLayout.setVisibility(clothesEnabled ? View.VISIBLE : View.GONE);
                    userCardHolder.setRankEnabled(shallValues[i]);
                }
                break;
                case "vehicles":
                {
                    vehicleRow.setVisibility("1".equals(shallValues[i]) ? View.VISIBLE : View.GONE);
                }
                break;
                case "coins":
                {
                    userCardHolder.setBannerEnabled(shallValues[i]);
                }
                break;
                case "userlevels":
                {
                    userCardHolder.setWealthEnabled(shallValues[i]);
                }
                break;
                case "idcards":
                {
                    userCardHolder.setCheckInEnabled(shallValues[i]);
                }
                break;
            }
        }
    }

    /**
     * Builds a bottom action sheet: -1/-2 are MATCH_PARENT/WRAP_CONTENT and gravity 80 is
     * Gravity.BOTTOM. The buttons route to onClick, and each branch there dismisses actionDialog.
     * The sample button and its divider are hidden.
     */
    private void showApproveDialog() {
        this.actionDialog = new Dialog(hostActivity, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_card_actionsheet_wrap, null);
        Button takePhotoBtn = (Button) contentView.findViewById(R.id.btn_take_photo);
        Button pickPhotoBtn = (Button) contentView.findViewById(R.id.btn_choose_photo);
        Button sianpleBtn = (Button) contentView.findViewById(R.id.btn_sianple);
        View simpleLineView = contentView.findViewById(R.id.sianple_line);
        sianpleBtn.setVisibility(View.GONE);
        simpleLineView.setVisibility(View.GONE);
        ((Button) contentView.findViewById(com.sobot.chat.R.id.btn_cancel)).setOnClickListener(this);
        this.actionDialog.setContentView(contentView);
        this.actionDialog.getWindow().setLayout(-1, -2);
        this.actionDialog.getWindow().setGravity(80);
        this.actionDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        this.actionDialog.setCanceledOnTouchOutside(true);
        this.actionDialog.show();
        pickPhotoBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        sianpleBtn.setOnClickListener(this);
    }
    /**
     * Queues task 20016 for userId. Its reply binds the page in userCardHolder using the current
     * userPageInfo and the reply's data JSON.
     */
    private void requestCardInfo() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("fuid", userId);
        MessageTask messageTask = new MessageTask(20016, map);
        hostActivity.addTask(messageTask, context, handler);
    }

    /**
     * Stores uid as "id", bid as "tab" and the isTab flag in the arguments bundle.
     */
    public static UserCardFragment newInstance(int uid, int bid, boolean isTab, boolean mIsTab) {
        UserCardFragment fragment = new UserCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", uid);
        bundle.putInt("tab", bid);
        bundle.putBoolean("isTab", isTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Queues task 1004, whose reply loads the profile data, mobile info and live types for userId.
     * Calls made while a request is outstanding return at once, so one reply serves them all.
     */
    private void requestRewardStatus() {
        if (this.rewardFetching) {
            return;
        }
        this.rewardFetching = true;
        HashMap<Object, Object> map = new HashMap<>();
        map.put("fuid", userId);
        MessageTask messageTask = new MessageTask(1004, map);
        hostActivity.addTask(messageTask, context, handler);
    }

    /**
     * GET request on a path built from the user id; for example, id 42 gives
     * "v2/users/42/achievement" before convertText with mode 1. On success it binds the
     * achievements and the personal task banner, toggles the large-consumer row and loads the
     * avatar frame. A null result does nothing.
     */
    private void requestAchievement() {
        RequestParams params = new RequestParams();

        String url = String.format("v2/users/%d/achievement", userId);
        url = BaseHttpRequest.convertText(url, 1);

        GetPropShallNewParser parser = new GetPropShallNewParser();

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getHostActivity());
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                if (map == null) {
                    return;
                }

                int status = (int) map.get(ApiEndpoints.statusKey);
                if (status == ApiEndpoints.pendingFlag) {
                    UserCardAchievementInfo achievementInfo = (UserCardAchievementInfo) map.get("UserCardAchievementInfo");
                    userCardHolder.bindAchievements(achievementInfo);

                    JSONObject task = (JSONObject)map.get("personalTaskInfo");
                    userCardHolder.bindBanner(task);

                    // A missing largeConsumer counts as 0. The isShown checks limit visibility
                    // changes to cases where the row's on-screen state disagrees with the value.
                    int largeConsumer = map.get("largeConsumer") == null ? 0 : (int)map.get("largeConsumer");
                    if (largeConsumer == 1 && !largeConsumerRow.isShown()) {
                        largeConsumerRow.setVisibility(View.VISIBLE);
                    } else if (largeConsumer == 0 && largeConsumerRow.isShown()) {
                        largeConsumerRow.setVisibility(View.GONE);
                    }

                    int propid = (int)map.get("avatarFrame");
                    loadAvatarFrame(propid);
                }
            }
        });
    }

    /**
     * JSON POST for props of type 2, starting at index 0 and capped at 20 records. The parsed map
     * goes to applyPropsResponse.
     */
    private void requestVehicleProps() {
        RequestParams params = new RequestParams();
        params.putInt("anchor_uid", userId);
        params.putInt("type", 2);
        params.putInt("startindex", 0);
        params.putInt("recordnum", 20);

        String url = "serv_getprop_shall.php";
        url = BaseHttpRequest.convertText(url, 0);

        GetPropShallParser parser = new GetPropShallParser();

        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getHostActivity());
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                applyPropsResponse(map);
            }
        });
    }

    /**
     * Stores the medal, vehicle and level data used later by the medal and vehicle screens on
     * every success. The manage, ward and luck lists are bound to the holder only when the first
     * entry of shall_privilege_switch is non-zero. For example, [0] stores the lists but does not
     * bind them. A failure status shows the server message.
     */
    private void applyPropsResponse(HashMap<Object, Object> map) {
        if (map != null) {
            int status = (int) map.get(ApiEndpoints.statusKey);
            String message = (String) map.get(ApiEndpoints.messageKey);
            if (status == ApiEndpoints.pendingFlag) {
                int ward_switch = (Integer)map.get("ward_switch");
                saveWardSwitch(ward_switch);

                anchorMedals = (ArrayList<MedalListBean>) map.get("anchor_medal");
                userMedals = (ArrayList<MedalListBean>) map.get("user_medal");

                wardProps = (ArrayList<WarpAnchorInfo>) map.get("wardPropsBean");
                vehiclePropsBean = (ArrayList<PropShallBean>) map.get("vehiclePropsBean");
                luckNumberPropsBean = (ArrayList<PropShallBean>) map.get("luckNumberPropsBean");
                manageRoomsBean = (ArrayList<PropShallBean>) map.get("manageRoomsBean");

                ArrayList<Integer> shallSwitch = (ArrayList<Integer>) map.get("shall_privilege_switch");

                anchorLevelUrl = (String)map.get("anchor_level_url");
                userMedalStatus = (int)map.get("usermedal_totalstatus");
                userLevelUrl = (String) map.get("user_level_url");

                anchorMedalNum = (int)map.get("anchor_medal_num");
                userInfoBinder = (int)map.get("user_medal_num");

                if (shallSwitch == null || shallSwitch.get(0) == 0) {
                    return;
                }

                userCardHolder.bindPropLists(manageRoomsBean,wardProps,luckNumberPropsBean);
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Active only when the configured constant equals 1. The listeners are created before the
     * cover image is bound, so they exist by the time any tap shows an ad. Each tap asks the
     * server for today's claim count and compares it with the daily limit. For example, with a
     * limit of 5, a total of 4 shows the ad and a total of 5 shows a "not enough" toast.
     */
    private void initRewardAdEntry() {
        int adEnable = ResourceConfigHelper.getConstantInt("user.center.advert.enabled");
        if (adEnable != 1) {
            return;
        }

        createRewardAdListeners();

        String imageUrl = ResourceConfigHelper.getConstant("user.center.advert.img");
        userCardHolder.bindCoverImage(imageUrl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logDebug("PangleRewardAd", "Card click reward ad");
                PangleTrackEvents.reportRewardAdButtonClick();

                HashMap<String, Object> map = new HashMap<>();
                map.put("idfa", SystemInfo.getShareSystem().getIdfa());

                HttpClient2.post("v2/users/advertAwardTimes", map, UserCardFragment.this)
                    .subscribe(new MaybeObserver<BaseResponse>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable disposable) {}

                        @Override
                        public void onSuccess(@NonNull BaseResponse response) {
                            try {
                                // Requires code 0 and non-empty data, then parses the whole
                                // message JSON into RewardCountBean. Any exception is swallowed,
                                // so a parse failure shows nothing.
                                if (response.status.code == 0 && !TextUtils.isEmpty(response.data)) {
                                    RewardCountBean bean = new Gson().fromJson(response.message, RewardCountBean.class);

                                    if (bean != null && bean.getData() != null) {
                                        int advertDayLimit = ResourceConfigHelper.getConstantInt("advert.award.day.limit.times");
                                        if (bean.getData().getTotalCount() < advertDayLimit) {
                                            showRewardAd();
                                        } else {
                                            Utils.showCenterToast(getString(R.string.get_reward_count_noenough));
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Utils.showCenterToast(getString(R.string.get_reward_times_failed));
                        }

                        @Override
                        public void onComplete() {}
                    });
            }
        });
    }

    /**
     * Client listener: a verification claims the reward through requestAdvertAward, while a
     * failure, a close or a video error calls start on the provider created in showRewardAd. The
     * second listener handles the provider's custom verification data.
     */
    private void createRewardAdListeners() {
        clientRewardListener = new RewardAdCallback() {
            @Override
            public void onRewardFailed(int errorCode, String errorMsg) {
                Utils.showCenterToast(getString(R.string.get_reward_show_failed));
                // rewardAdLoader is assigned in showRewardAd before show is called, so it is
                // already set when these callbacks run.
                rewardAdLoader.start();
            }

            @Override
            public void onRewardClick() {

            }

            @Override
            public void onRewardVerify(RewardItem item) {
                requestAdvertAward();

                AppLog.logError("PangleRewardAd","onRewardVerify");
            }

            @Override
            public void onRewardedAdShow() {
                AppLog.logError("PangleRewardAd","onRewardedAdShow");
            }

            @Override
            public void onRewardedAdClosed() {
                AppLog.logError("PangleRewardAd","onRewardedAdClosed");

                rewardAdLoader.start();
                rewardStatus = 0;
            }

            @Override
            public void onVideoError() {
                AppLog.logError("PangleRewardAd","onVideoError");
                rewardAdLoader.start();
            }

            @Override
            public void onVideoComplete() {
                AppLog.logError("PangleRewardAd","onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {

            }
        };

        serverVerifyListener = new RewardAdCallback() {
            @Override
            public void onRewardFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onRewardClick() {

            }

            @Override
            public void onRewardedAdShow() {

            }

            @Override
            public void onRewardedAdClosed() {
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }

            // Only when the custom data marks server-side verification as true does this call
            // item.rewardVerify(). It does not change fragment state.
            @Override
            public void onRewardVerify(RewardItem item) {
                Map<String, Object> bundle = item.getCustomData();
                if (bundle != null) {
                    Boolean verifyResult = (Boolean) bundle.get("isGroMoreServerSideVerify");
                    if (verifyResult == null || !verifyResult) {
                        String adnName = (String) bundle.get("adnName");
                        switch (!TextUtils.isEmpty(adnName) ? adnName : "") {
                            case "gdt":
                                break;
                            default:
                                break;
                        }
                        String rewardType = (String) bundle.get("rewardType");
                        Bundle customBundle = (Bundle) bundle.get("extraInfo");
                        float rewardProvide = customBundle.getFloat("reward_extra_key_reward_propose");
                    } else {
                        item.rewardVerify();
                        Integer reason = (Integer) bundle.get("reason");
                        Integer codeReturn = (Integer) bundle.get("errorCode");
                        if (null != codeReturn) {
                            String error = (String) bundle.get("errorMsg");
                        }
                        String gromoreExtra = (String) bundle.get("gromoreExtra");
                        String transId = (String) bundle.get("transId");
                    }
                }
            }
        };
    }

    /**
     * Creates a fresh provider on every show and identifies the viewer by the login user id. Both
     * listeners are passed in, so the client and server-side callbacks come from the same ad.
     */
    private void showRewardAd() {
        AppLog.logDebug("PangleRewardAd", "Card show ad");
        rewardAdLoader = AdProviderFactory.createProvider(AdType.AD_TYPE_PANGLE);
        rewardAdLoader.show("YOUR_PANGLE_REWARD_SLOT_ID", String.valueOf(loginInfo.getUserId()), clientRewardListener, serverVerifyListener);
    }

    /**
     * Type 1 opens the real-name page under the H5 base URL with display type 1. Type 2 opens the
     * configured face-check URL with display type 11. Any other type opens an empty URL. The page
     * starts from the host activity with code 666, so the result reaches the activity first.
     */
    private void openRealNameOrFaceCheck(final int type) {
        String url = "";
        int displayType = 1;
        if (type == 1) {
            url = Utils.getH5BaseUrl() + "/realNameId";
        } else if (type == 2) {
            url = ResourceConfigHelper.getConstant("h5.anchor.facecheck");
            displayType = 11;
        }

        Intent intent = new Intent(getActivity(), HtmlDisplaySingleTopActivity.class);
        intent.putExtra("title", getString(R.string.webview_title_pleasesetting_verify));
        intent.putExtra("type", displayType);
        intent.putExtra("displayTitle",false);
        intent.putExtra("url", url);
        getActivity().startActivityForResult(intent, 666);
    }

    /**
     * Opens the id-card settings web page with bindState 1, without waiting for a result.
     */
    private void openWebPage() {
        Intent intent = new Intent(hostActivity, HtmlDisplaySingleTopActivity.class);
        intent.putExtra("title", getString(R.string.card_btn_setting_new));
        intent.putExtra("url", ResourceConfigHelper.getIdCardValidUrl());
        intent.putExtra("type", 0);
        intent.putExtra("bindState", 1);
        hostActivity.startActivity(intent);
    }

    /**
     * Receives task replies: msgs[0] is the task number and msgs[1] the result map. Loading is
     * dismissed first for every reply. rewardFetching is cleared before the null-map check, so a
     * failed 1004 reply does not block later requests.
     */
    @Override
    public void handleMessage2(Object... msgs) {
        Utils.dismissLoading(null);
        int nRet = (Integer) msgs[0];
        HashMap<Object, Object> map2 = (HashMap) msgs[1];
        if (nRet == 1004) {
            rewardFetching = false;
        }
        if (map2 != null) {
            int status = (Integer) map2.get(ApiEndpoints.statusKey);
            String message = (String) map2.get(ApiEndpoints.messageKey);
            switch (nRet) {
                case 1004: {
                    rewardFetching = false;
                    if (status == ApiEndpoints.pendingFlag) {
                        UserPageInfo info = (UserPageInfo) map2.get("user");
                        // A non-zero vip_status turns the title gold further down. relationState
                        // is also passed on when ProfileActivity opens.
                        relationState = (int) map2.get("vip_status");

                        beautyPropId = (int) map2.get("beauty_propid");

                        officialQq = (String) map2.get("official_qq");

                        mobileStatus = (String) map2.get("mobilestatus");
                        mobileNumber = (String) map2.get("mobile");
                        supportedShowTypes = (List<Integer>) map2.get("supportedShowTypes");
                        // The mobile status arrives as a string and is saved as an int in the
                        // stored login info, for example "1" becomes 1. The mobile number is saved
                        // separately, and each save loads a fresh copy first.
                        if (!(mobileStatus == null || TextUtils.isEmpty(mobileStatus))) {
                            LoginResultInfo savedLoginInfo = AppPreferences.loadLoginInfo(context);
                            savedLoginInfo.setMobilestatus(Integer.parseInt(mobileStatus));
                            AppPreferences.saveLoginInfo(context, savedLoginInfo);
                        }

                        if (!(mobileNumber == null || TextUtils.isEmpty(mobileNumber))) {
                            LoginResultInfo savedLoginInfo = AppPreferences.loadLoginInfo(context);
                            savedLoginInfo.setMobile(mobileNumber);
                            AppPreferences.saveLoginInfo(context, savedLoginInfo);
                        }

                        if (relationState != 0) {
                            titleTextView.setTextColor(Color.parseColor("#ffbb44"));
                        }

                        // Same merge as loadUserPage: the four sections carry over, then the new
                        // object replaces userPageInfo and the header is redrawn.
                        if (info != null) {
                            if (userPageInfo != null) {
                                info.setGifts_list(userPageInfo.getGifts_list());
                                info.setAffinity_info(userPageInfo.getAffinity_info());
                                info.setBeauty_info(userPageInfo.getBeauty_info());
                                info.setWealth_info(userPageInfo.getWealth_info());
                            }
                            userPageInfo = info;
                            vUrl = (String) map2.get("v_url");
                            renderUserInfo();
                            // Only the user's own tab pushes the new info into the stored account
                            // data.
                            if (isTab) {
                                AccountInfoUpdater.updateAccountInfo(info);
                            }
                            titleTextView.setText(this.userPageInfo.getUsername());
                        }
                        // Chained on every successful 1004 reply, so the 20016 reply binds against
                        // the userPageInfo just set.
                        requestCardInfo();

                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }

                // The notice dialog appears only for re-certification uploads. The action is reset
                // either way, so the next photo defaults to an avatar upload.
                case 1005: {
                    if (status == ApiEndpoints.pendingFlag) {
                        if (pendingPermissionAction == 1) {
                            showNoticeDialog();
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    pendingPermissionAction = 0;

                    break;
                }

                case 20016:
                    if (status == ApiEndpoints.pendingFlag) {
                        JSONObject obj = (JSONObject)map2.get("data");
                        userCardHolder.bindPage(userPageInfo, obj, userId);
                    }
                    break;
                // On success, the local uploadFile is drawn as the new round avatar. If uploadFile
                // is null, the server message is shown instead.
                case 20112: {
                    if (status == ApiEndpoints.pendingFlag) {
                        if (uploadFile != null) {
                            ImageLoaders.loadCircleImage(context, uploadFile.getAbsolutePath(), avatarView);
                        } else {
                            Utils.showToast(message);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                    break;
                }
            }
        }

        // Runs after every reply, including ones with a null map.
        Utils.checkAppVersion(getActivity());
    }

    /**
     * Reloads the login info from preferences, gives the new user to the holder and repeats the
     * data requests from initViews. It does not redo receiver, ad or view setup. Account events,
     * CardEvent refreshes and results with code 666 call it.
     */
    public void reloadUserCard() {
        loginInfo = AppPreferences.loadLoginInfo(context);
        userId = loginInfo.getUserId();

        userCardHolder.updateUser(loginInfo, userId);
        requestRewardStatus();
        requestVehicleProps();
        requestAchievement();
        if (clothesEnabled) {
            loadClothes();
        }

        if (!firstResume) {
            updateHeaderAlpha(false);
        }

        firstResume = false;
    }

    /**
     * Like promptLiveType, but it goes through startDefaultLive or startAnchorLive, so anchor
     * checks still apply. With no known types, users who are not approved anchors (is_anchor 1 and
     * status 2) go to verification. An approved anchor with no types gets no action.
     */
    public void onGoLiveClicked() {
        if (supportedShowTypes != null && !supportedShowTypes.isEmpty()) {
            if (supportedShowTypes.size() == 1) {
                if (supportedShowTypes.get(0) == 1) {
                    startDefaultLive();
                } else if (supportedShowTypes.get(0) == 2) {
                    startAnchorLive();
                }
            } else {
                new BooleanChoiceDialog(hostActivity, this::onLiveModeSelected).show();
            }
        } else if (userPageInfo.getIs_anchor() != 1 || anchorStatus != 2) {
            verifyRealName();
        }
    }

    /**
     * Does nothing until profile data exists. It refreshes the live button through setAnchorStatus
     * with the current status, then fills the name, id, avatar, counts and intro. Gender 1 shows
     * the boy icon; any other value shows the girl icon.
     */
    public void renderUserInfo() {
        if (userPageInfo == null) {
            return;
        }

        setAnchorStatus(anchorStatus);

        nameText.setText(userPageInfo.getUsername());
        idText.setText("ID:  " + userPageInfo.getReferee_showid());
        ImageLoaders.loadCircleImageWithSize(context, userPageInfo.getAvatar(), R.drawable.default_head, R.drawable.default_head, avatarView);
        friendsCountText.setText(formatCount(userPageInfo.getFollowings()));
        fansCountText.setText(formatCount(userPageInfo.getFollowers()));
        praiseCountText.setText(formatCount(userPageInfo.getPraiseNum()));
        if (userPageInfo.getGender() == 1) {
            genderImage.setImageDrawable(getResources().getDrawable(R.drawable.userinfor_boy));
        } else {
            genderImage.setImageDrawable(getResources().getDrawable(R.drawable.girl));
        }

        introText.setText(TextFormatter.getInstance().format(userPageInfo.getIntro()));
    }

    /**
     * Saves the status first, even before views or data exist, so later checks see it. The button
     * is restyled only when both the data and the button are ready, and the style does not depend
     * on the status.
     */
    public void setAnchorStatus(int status) {
        anchorStatus = status;
        if(userPageInfo!=null&&liveButton!=null){
            liveText.setTextColor(hostActivity.getResources().getColor(R.color.color_1AB6FF));
            liveButton.setBackgroundResource(R.drawable.bg_card_white_white);
            liveIcon.setImageDrawable(null);
            liveText.setText("我要开播");
        }
    }

    /**
     * A recalled message refreshes the badges; changing or adding an account reloads the whole
     * card for the new login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent event2) {
        switch (event2.getType()) {
            case RECALLED_MESSAGE:
                refreshMessageBadges();
                break;
            case CHANGE_ACCOUNT:
            case ADD_ACCOUNT:
                reloadUserCard();
                break;
            default:
                break;
        }
    }

    /**
     * A web dialog that is showing gets the result first. Then each request code with RESULT_OK
     * (-1) is handled: 333 gallery, 444 camera, 111 crop temp file, 555 card info, 222 clothes,
     * 666 full reload, 777 props and achievement, 888 user data.
     */
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.handleActivityResult(arg0, arg1, arg2);
        }

        // The gallery Uri is turned into a file path and cropped; the crop callback stores the
        // file and uploads it. A null Uri shows an upload-failure toast.
        if (arg1 == -1 && arg0 == 333) {
            Uri selectedPhotoUri = arg2.getData();
            if (selectedPhotoUri != null) {
                String photoPath = PhotoFileUtils.getImagePath(getHostActivity(), selectedPhotoUri);
                Utils.loadImageForCrop(getHostActivity(), photoPath, new FileCallback() {
                    @Override
                    public void onFileReady(File imageFile) {
                        pickedFile = imageFile;
                        uploadPhoto();
                    }
                });
            } else {
                Utils.showToastById(R.string.status_upload_headimg_fail);
            }
        } else if (arg1 == -1 && arg0 == 444) {
            // The camera wrote to the path saved in PhotoFileUtils.lastCameraPhotoPath when
            // capture started, so that path is cropped.
            Utils.loadImageForCrop(hostActivity, PhotoFileUtils.lastCameraPhotoPath, new FileCallback() {
                @Override
                public void onFileReady(File imageFile) {
                    pickedFile = imageFile;
                    uploadPhoto();
                }
            });
        } else if (arg1 == -1 && arg0 == 111) {
            // Reads the crop temp file under the pictures directory and saves it rotated with mode
            // -1. It then follows the same two upload branches as uploadPhoto; any exception is
            // printed.
            try {
                String filePath = Utils.getExternalPicturesPath() + "/myPhoto/croptemp";
                File bitmap = PhotoFileUtils.rotateAndSavePhoto(context, filePath, -1);
                if (pendingPermissionAction == 1) {
                    HashMap<Object, Object> map2 = new HashMap<>();
                    map2.put("aid", 0);
                    map2.put("type", 1);
                    map2.put("imagePath", bitmap.getPath());
                    MessageTask messageTask2 = new MessageTask(1005, map2);
                    hostActivity.addTask(messageTask2, context, handler);
                } else {
                    uploadFile = bitmap;
                    HashMap<Object, Object> map3 = new HashMap<>();
                    map3.put("imagePath", bitmap.getPath());
                    map3.put("uid", loginInfo.getUserId());
                    MessageTask messageTask3 = new MessageTask(20112, map3);
                    hostActivity.addTask(messageTask3, context, handler);
                    Utils.showLoadingDialog(hostActivity);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (arg0 == 555 && arg1 == -1) {
            // The card data is refreshed only when the result carries an Intent.
            if (arg2 != null) {
                requestCardInfo();
            }
        } else if (arg0 == 222 && arg1 == -1) {
            loadClothes();
        } else if (arg0 == 666 && arg1 == -1) {
            reloadUserCard();
        } else if (arg0 == 777 && arg1 == -1) {
            requestVehicleProps();
            requestAchievement();
        } else if (arg0 == 888 && arg1 == -1) {
            requestRewardStatus();
        }

    }

    /**
     * Handles all rows bound in initListener and the action-sheet buttons. Most branches ignore a
     * quick repeat tap through Utils.isDoubleClick before opening a screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_take_photo:
                // Both photo buttons reset the action to a plain avatar upload. An approved user
                // (approve 1) gets a confirmation dialog first; otherwise the permission request
                // starts directly.
                pendingPermissionAction = 0;
                int authState = userPageInfo.getApprove();
                if (authState == 1) {
                    actionDialog.dismiss();
                    showVerifyDialog(2);
                    return;
                }
                requestPermissions();
                actionDialog.dismiss();
                break;
            case R.id.btn_choose_photo:
                pendingPermissionAction = 0;
                int state = userPageInfo.getApprove();
                if (state == 1) {
                    actionDialog.dismiss();
                    showVerifyDialog(1);
                    return;
                }
                requestAlbumPermission();
                actionDialog.dismiss();
                break;
            case R.id.btn_sianple:
                showNotVerifiedDialog();
                actionDialog.dismiss();
                break;
            case com.sobot.chat.R.id.btn_cancel:
                actionDialog.dismiss();
                break;
            case R.id.iv_user_is_approve:
                // The action sheet opens only once profile data is loaded, because its buttons
                // read userPageInfo.
                if (userPageInfo != null) {
                    if (Utils.isDoubleClick()) {
                        return;
                    }
                    showApproveDialog();
                    return;
                }
                return;
            case R.id.rl_card_follow_num_new:
            case R.id.rl_card_fans_num_new:
                if (userPageInfo != null) {
                    if (Utils.isDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(context, ProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", userId);
                    bundle.putInt("vip_status", relationState);
                    bundle.putString("v_url", vUrl);
                    bundle.putSerializable("pageInfo", userPageInfo);
                    intent.putExtras(bundle);
                    // The user's own profile opens for result 666, so returning from it reloads
                    // the card. Other users' profiles open without a result.
                    if (userId == loginInfo.getUserId()) {
                        hostActivity.startActivityForResult(intent, 666);
                        return;
                    } else {
                        startActivity(intent);
                        return;
                    }
                } else {
                    return;
                }
            case R.id.btn_live_go_url:
                if (userPageInfo != null) {
                    // goLiveEnabled becomes true only after a MSTATUS RoomUiEvent, so taps before
                    // that do nothing.
                    if (!goLiveEnabled) {
                        return;
                    }
                    if (Utils.isDoubleClick()) {
                        return;
                    }
                    onGoLiveClicked();
                    return;
                }
                return;
            case R.id.card_top_up:
                // SafeActionChecker can block top-up. Otherwise recharge opens either the H5
                // product page or the native products screen, both with code 666.
                if (SafeActionChecker.interceptIfDisabled(hostActivity)) {
                    return;
                }
                if (Utils.isDoubleClick()) {
                    return;
                }
                if (ResourceConfigHelper.isRechargeUseH5()) {
                    ProductPages.openProductPage(hostActivity, 666);
                } else {
                    Intent products = new Intent(hostActivity, ProductsActivity.class);
                    hostActivity.startActivityForResult(products, 666);
                }
                break;
            case R.id.tv_audit_status:
                verifyRealName();
                break;
            case R.id.rl_card_setting:
                if (Utils.isDoubleClick()) {
                    return;
                }
                openWebPage();
                break;
            case R.id.rl_card_statistics: {
                if (Utils.isDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(hostActivity, HtmlDisplayActivity.class);
                intent.putExtra("title", getString(R.string.webview_title_statistics));
                intent.putExtra("url", Utils.getH5BaseUrl() + "/userInfo/tongji");
                hostActivity.startActivity(intent);
                break;
            }
            case R.id.rl_card_army:
                startActivity(new Intent(hostActivity, ArmyActivity.class));
                break;
            case R.id.rl_large_consumer: {
                Intent intent = DeepLinkRouter.createIntent("showself://largeConsumer/" + loginInfo.getShowid(), this.context);
                DeepLinkRouter.startActivity(context, intent);
                break;
            }
            case R.id.rl_usercard_usermedal:
                if (userPageInfo != null) {
                    if (Utils.isDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(context, CardMedalMoreActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("user_list", userMedals);
                    bundle2.putSerializable("anchor_list", anchorMedals);
                    bundle2.putInt("usermedal_totalstatus", userMedalStatus);
                    bundle2.putInt("id", userId);
                    // The user counts as an anchor for the medal screen when the profile has a
                    // room id above 0.
                    bundle2.putBoolean("isAnchor", userPageInfo.getRoomid() > 0 ? true : false);
                    bundle2.putInt("mType", 1);

                    bundle2.putString("user_level_url",userLevelUrl);
                    bundle2.putInt("user_medal_num",userInfoBinder);

                    bundle2.putString("anchor_level_url",anchorLevelUrl);
                    bundle2.putInt("anchor_medal_num",anchorMedalNum);

                    intent.putExtras(bundle2);
                    hostActivity.startActivityForResult(intent, 777);
                    return;
                } else {
                    return;
                }
            case R.id.rl_card_clothes: {
                if (Utils.isDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", "时装");
                intent.putExtra("displayTitle", false);
                // The user id is added as a query parameter: "page" becomes "page?uid=42" and
                // "page?a=1" becomes "page?a=1&uid=42", then appendMyselfParam adds more. An empty
                // configured URL opens nothing.
                String url = ResourceConfigHelper.getPersonalClothesH5Url();
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("?")) {
                        url = url + "&uid=";
                    } else {
                        url = url + "?uid=";
                    }

                    url = url + userId;
                    url = Utils.appendMyselfParam(0, url);

                    intent.putExtra("url", url);
                    hostActivity.startActivityForResult(intent, 222);
                }
            }
            break;
            case R.id.rl_usercard_vehicle:
                if (Utils.isDoubleClick()) {
                    return;
                }
                // Uses the H5 vehicle page when enabled, otherwise the native list built from
                // vehiclePropsBean. Both open with code 777, so returning refreshes the props and
                // achievements.
                if (ResourceConfigHelper.isUserProfileVehicleH5Enabled()) {
                    Intent intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", "座驾");
                    intent.putExtra("type", 2);

                    String url = ResourceConfigHelper.getVehicleUrl(true);
                    if (!TextUtils.isEmpty(url)) {
                        if (url.contains("?")) {
                            url = url + "&uid=";
                        } else {
                            url = url + "?uid=";
                        }

                        url = url + userId;
                        url = Utils.appendTerminalParams(url);
                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle", false);

                        hostActivity.startActivityForResult(intent, 777);
                    }
                } else {
                    Intent intent = new Intent(context, MotoringMoreActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("list", vehiclePropsBean);
                    bundle2.putInt("id", userId);
                    intent.putExtras(bundle2);
                    hostActivity.startActivityForResult(intent, 777);
                }
                break;
            case R.id.rl_usercard_works: {
                Intent intent = new Intent(hostActivity, WorksActivity.class);
                intent.putExtra("uid", this.userId);
                startActivity(intent);
                return;
            }
            case R.id.rl_card_chat:
                if (Utils.isDoubleClick()) {
                    return;
                }
                Intent chatIntent = new Intent(context, ChatMenuActivity.class);
                hostActivity.startActivity(chatIntent);
                break;
            case R.id.rl_card_pet: {
                EventTracker.trackPetClick();

                Intent intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", "宠物");
                intent.putExtra("displayTitle", false);
                // Same uid query building as the clothes row, but the pet page opens without
                // waiting for a result.
                String url = ResourceConfigHelper.getPersonalPetsH5Url();

                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("?")) {
                        url = url + "&uid=";
                    } else {
                        url = url + "?uid=";
                    }

                    url = url + userId;
                    url = Utils.appendMyselfParam(0, url);

                    intent.putExtra("url", url);
                    hostActivity.startActivity(intent);
                }
            }
            break;
            case R.id.rl_card_avatar_frame: {
                if (Utils.isDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, AvatarFrameActivity.class);
                // Code 777 makes the return refresh the props and achievements, which includes
                // reloading the avatar frame.
                hostActivity.startActivityForResult(intent, 777);
            }
            break;
            case R.id.rl_card_avatar_box: {
                if (Utils.isDoubleClick()) {
                    return;
                }

                Intent intent = new Intent(hostActivity, AnchorCoverActivity.class);
                hostActivity.startActivity(intent);
            }
            break;
            case R.id.rl_card_bubble: {
                if (Utils.isDoubleClick()) {
                    return;
                }

                ChatTrack.reportChatBubbleClick(1);

                Intent intent = new Intent(context, PublicBubbleActivity.class);
                hostActivity.startActivity(intent);
            }
            break;
            case R.id.rl_card_customer_service: {
                // Opens customer service using the show id from the cached login info.
                CustomerServiceManager.getInstance().openCustomerUser(hostActivity, 1, AppPreferences.getCachedLoginInfo().getShowid());
            }
            break;
            case R.id.rl_card_mallfuncation:
            {
                Intent intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", getResources().getText(R.string.mall_title));
                intent.putExtra("url", ResourceConfigHelper.getMallUrl());
                intent.putExtra("displayTitle", false);
                startActivity(intent);
                // Opening the mall clears both the badge and the saved per-user flag, then asks
                // HomeActivity, if that is the host, to recount its badges.
                mallBadge.setVisibility(View.GONE);
                AppPreferences.saveMsgRelevant(false, loginInfo.getUserId());
                if (hostActivity instanceof HomeActivity) ((HomeActivity) hostActivity).updateMessageBadges();

                EventTracker.trackMallClick(UiElement.Mall);
                break;
            }
        }

    }

    /**
     * Undoes the receiver and EventBus registrations made in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageReceiver != null) {
            context.unregisterReceiver(messageReceiver);
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * A MSTATUS event with an operation sets the anchor status from its total and enables the live
     * button. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomUiEvent event2) {
        RoomUiEvent.UserInfo2 subEvent = event2.getOperation();
        switch (event2.getType()) {
            case MSTATUS:
                if (subEvent != null) {
                    setAnchorStatus(subEvent.getTotal());
                    goLiveEnabled = true;
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * As a sticky subscriber, this gets the last Token posted even if it was posted before
     * registration. The token value becomes a floating image in the chat float container at size
     * 50, and tapping it opens a web dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetFloatMessage(Token token) {
        addFloatingImage(token.value, (RelativeLayout) findViewById(R.id.rl_card_chat_float), 50, (View v) -> onFloatMessageClick(v));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results come only from requests made through permissionRequester, so it is already set
        // when this runs.
        permissionRequester.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Recounts unread chat messages for the saved login user. It then broadcasts the notification
     * action, which this fragment's receiver also catches, before refreshing the badges directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        NotificationNumber.getShareNotificationNum().setChatNum(new MessageStore().getUnreadTotal(AppPreferences.loadLoginInfo(hostActivity).getUserId()));
        hostActivity.sendBroadcast(new Intent(AppConstants.notificationAction));
        refreshMessageBadges();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The profile is saved under "pageInfo", the same key used when ProfileActivity opens.
        if (userPageInfo != null) {
            outState.putSerializable("pageInfo", userPageInfo);
        }

    }

    /**
     * With no thread mode, this subscriber runs on the posting thread. A request to push a stream
     * after authentication first reloads the profile, so that promptLiveType sees the latest live
     * types.
     */
    @Subscribe
    public void onEvent(CardEvent subEvent) {
        switch (subEvent.getType()) {
            case REFRESH_CARD_DATA:
                reloadUserCard();
                break;
            case START_PUSH_STREAM_AFTER_AUTHENTICATION:
                loadUserPage(() -> promptLiveType());
                break;
            case REPLACE_ANCHOR_AUTHENTICATION:
                openRealNameOrFaceCheck(2);
                break;
            case UPDATE_MALL_MSG:
                mallBadge.setVisibility(View.VISIBLE);
                AppPreferences.saveMsgRelevant(true, loginInfo.getUserId());
                if (hostActivity instanceof HomeActivity) {
                    ((HomeActivity) hostActivity).updateMessageBadges();
                }
                break;
            default:
                break;
        }
    }

    public void refreshMessageBadges() {
        // Broadcasts and events can arrive before initViews has bound the views, so nothing is
        // done until then.
        if (messageCountText == null) {
            return;
        }

        // Visitor logins hide both counters. The mall badge is left as it is.
        if (LoginStore.isVisitorLogin()) {
            messageCountText.setVisibility(View.GONE);
            unreadCountText.setVisibility(View.GONE);
            return;
        }

        if (AppPreferences.isMsgRelevantOn(loginInfo.getUserId())) {
            mallBadge.setVisibility(View.VISIBLE);
        } else {
            mallBadge.setVisibility(View.GONE);
        }

        // The general message total comes as a ready string and is hidden when null. The second
        // counter is read from preferences by show id and capped for display, so 7 shows "7" and
        // 120 shows "99+".
        String availableMessage = NotificationNumber.getShareNotificationNum().getShowSelfMsgTotalNum(hostActivity, false);
        int unreadMessage = AppPreferences.getSobotShowId(loginInfo.getShowid());
        if (availableMessage != null) {
            messageCountText.setText(availableMessage);
            messageCountText.setVisibility(View.VISIBLE);
        } else {
            messageCountText.setVisibility(View.GONE);
        }

        if (unreadMessage > 0) {
            unreadCountText.setText(unreadMessage > 99 ? "99+" : "" + unreadMessage);
            unreadCountText.setVisibility(View.VISIBLE);
        } else {
            unreadCountText.setVisibility(View.GONE);
        }
    }
}
