/*
 * Runs a settings screen that shows and changes account, privacy, media and update options for the
 * signed-in user. initViews sets up each row, switch listener and click target once, registers a
 * broadcast receiver and starts a version check. onResume re-reads the stored login info on every
 * return and refreshes the account, password, phone and switch rows. Switch changes are saved
 * through the LoginStore singleton, and several rows load or push remote state through
 * BaseHttpRequest callbacks that write back into views. The version reply comes back through
 * messageHandler to handleVersionResponse, and every row click goes through MenuClickListener,
 * which dispatches on the view id.
 */
package fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.common.AppPreferences;
import app.common.LoginStore;
import app.common.PhotoFileUtils;
import app.common.StateListener;
import app.common.TimeUtils;
import app.config.ResourceConfigHelper;
import app.db.AppConfig;
import app.db.MediaDbHelper;
import app.login.GarvoRioPlatform;
import app.login.PlatformNotifier;
import app.preload.ResourcePreloader;
import http.HttpClient2;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.response.RequestManager;
import app.telrafen.BoxDialogHelper;
import app.telrafen.SobotManager;
import app.cache.CacheProvider;
import event.AppStateEvent;
import feature.FeatureSwitch;
import http.BaseResponse;
import http.ResponseCallback;
import permission.PermissionCallback;
import permission.PermissionDialog;
import permission.PermissionHelper;
import push.PushManager;
import tracking.UpgradeTracker;

import com.android.volley.toolbox.ImageLoader;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.service.UpdateService;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.ChangePasswordActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.InvitationCodeActivity;
import com.alsania.ui.NetWorkDiagnosisActivity;
import com.alsania.ui.ParentModeActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoginDialog;
import com.alsania.view.PopupDialog;
import com.alsania.view.SlipButton;
import com.sobot.chat.ZCSobotApi;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Lifecycle methods share the activity, appContext, loginInfo and settingsManager fields. onCreate
 * sets the first two, and createRootView and initViews both read appContext, so onCreate has to
 * run before either of them.
 */
public class SettingsFragment extends BaseDataBindingFragment {

    ImageLoader imageLoader;
    /**
     * The LoginStore singleton holds the saved switch states, the login type and the per-user
     * chat-limit flag. initViews and onResume both assign it, so listeners always see the current
     * instance.
     */
    private LoginStore settingsManager;
    private SlipButton soundSwitch;
    private MenuClickListener menuClickListener;
    private FrameLayout passwordContainer;
    private Context appContext;
    private FrameLayout floatContainer;
    private View listenModeView;
    private RelativeLayout anonymousLayout;
    private SlipButton anonymousSwitch;
    private TextView anonymousCountdownText;
    /**
     * Holds the anonymous-mode time left, in seconds, as returned by loadAnonymousValidity. It
     * starts at 0, so the touch interceptor blocks the anonymous switch until a positive value
     * arrives.
     */
    private int anonymousRemainSeconds;
    private SlipButton privateMessageSwitch;
    private TextView accountText;
    private TextView accountSwitchText;
    private TextView logoutText;
    private TextView certTitleText;
    private SlipButton fullscreenSwitch;
    private View updateItem;
    /**
     * latestVersion, needUpdate and downloadUrl are only filled by a successful version reply.
     * Until then needUpdate stays false and the update_item click shows the up-to-date toast.
     */
    private String latestVersion;
    private boolean needUpdate;
    private String downloadUrl;
    private TextView mobileText;
    private View passwordDivider;
    private SlipButton floatPlaySwitch;
    private TextView unreadCountText;
    private TextView parentModeText;
    private TextView spvStatusText;
    private View privacyDivider;
    private TextView passwordText;
    private BoxDialogHelper.DialogCallback settingChangeListener;
    /**
     * Registered in initViews and unregistered in onDestroy through the same activity. The null
     * check there covers a destroy that happens before initViews ran.
     */
    private RefreshReceiver refreshReceiver;
    private ImageView unreadDot;
    private TextView versionText;
    private String currentVersion;
    private View passwordItem;
    /**
     * Created lazily by requestPermissions. onRequestPermissionsResult forwards results to it, so
     * the callback passed in requestPermissions receives the grant or denial.
     */
    private PermissionHelper permissionRequester;
    /**
     * Cast from getActivity in onCreate, so the host must be a BaseBindingActivity or the cast
     * throws. It supplies addTask for the message tasks and the receiver registration.
     */
    private BaseBindingActivity activity;
    /**
     * Snapshot of the stored login info, reloaded on each onResume. bindPhone changes and saves
     * this same object, and RefreshReceiver, checkVersion and the logout flow read the user id or
     * show id from it.
     */
    private LoginResultInfo loginInfo;

    /**
     * Created without a Looper argument, so the Handler binds to the Looper of the thread that
     * builds the fragment. It receives the replies to tasks queued with activity.addTask.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets this field to null, so a reply that arrives after the fragment is
            // destroyed is dropped instead of touching released views.
            if (messageHandler == null)
                return;
            switch (msg.what) {
                default:
                    // Every message goes here whatever its what value. The arguments become
                    // protocol = what, result map = obj, then arg1, matching the args[0] and
                    // args[1] reads in handleVersionResponse.
                    handleVersionResponse(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };

    /**
     * Fetches whether anonymous mode is on with a GET to the per-user anonymous path. The user id
     * is formatted with Locale.CHINA so %d always yields plain ASCII digits. The result is passed
     * through convertText before the request is built.
     */
    private void loadAnonymousStatus() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = String.format(Locale.CHINA, "v2/users/%d/anonymous", AppPreferences.getLoginInfo(getActivity()).getUserId());
        url = BaseHttpRequest.convertText(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    // Only a JSON reply with statuscode 0 and a data object moves the switch;
                    // data.success defaults to false. Any other reply leaves the switch as it was.
                    // The switch's change listener only sends a request while
                    // anonymousSwitch.dragging is true.
                    if (status == 0 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");
                        boolean isAnonymous = data.optBoolean("success", false);
                        anonymousSwitch.setState(isAnonymous);
                    }
                }

            }

        });
    }

    /**
     * With mobilestatus 1 the phone is already bound, so BindPhoneActivity opens with
     * bindPhoneStatus 1. Otherwise a gateway sign-in flow starts, and its callbacks either bind
     * through a returned token or fall back to BindPhoneActivity with bindPhoneStatus 0.
     */
    private void bindPhone() {
        if (loginInfo.getMobilestatus() == 1) {
            Intent intent = new Intent(appContext, BindPhoneActivity.class);
            intent.putExtra("bindPhoneStatus", 1);
            startActivity(intent);
        } else {// 没有绑定手机
            GarvoRioPlatform notifier = new GarvoRioPlatform(false);
            notifier.setCallback(new PlatformNotifier() {
                @Override
                public void onStart() {
                    // onStart opens the manual binding screen with status 0, the same screen
                    // onNotify falls back to.
                    Intent intent = new Intent(appContext, BindPhoneActivity.class);
                    intent.putExtra("bindPhoneStatus", 0);
                    startActivity(intent);
                }

                @Override
                public void onResult(String aliToken) {
                    // The token and the user id are both formatted into the bind path with %s. The
                    // request carries an empty parameter map.
                    HttpClient2 client = HttpClient2.request(String.format("v2/users/mobile/%s/ali/bind?aliToken=%s", loginInfo.getUserId(), aliToken), new HashMap<>());
                    client.enqueue(new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String message, BaseResponse response) {
                            // On code 0 the server's str field becomes the mobile number and
                            // mobilestatus becomes 1. The info is saved, so the next onResume
                            // shows the number in the bind row instead of the unknown label.
                            if (code == 0) {
                                String mobile = response.getStringField("str");
                                loginInfo.setMobile(mobile);
                                loginInfo.setMobilestatus(1);
                                AppPreferences.saveLoginInfo(ShowSelfApp.getContext(), loginInfo);
                                ToastUtils.showShort("绑定成功");
                            } else {
                                ToastUtils.showShort(message);
                            }
                            // The gateway login page is closed after the response whether binding
                            // succeeded or failed.
                            PhoneNumberAuthHelper.getInstance(ShowSelfApp.getContext(), null).quitLoginPage();
                        }
                    });
                }

                @Override
                public void onWarn(String warn) {
                    // Empty or null warnings are skipped, so only real text reaches the toast.
                    if (!TextUtils.isEmpty(warn))
                        ToastUtils.showShort(warn);
                }

                @Override
                public void onDismiss() {
                    Utils.dismissLoading(getTaskActivity());
                }

                // onFinish shows the loading dialog and onDismiss hides it. onNotify hides it too
                // before opening the manual screen, so the spinner is not left showing on that
                // path.
                @Override
                public void onFinish() {
                    Utils.showLoadingDialog(getTaskActivity());
                }

                @Override
                public void onNotify(String code) {
                    Utils.dismissLoading(getTaskActivity());
                    Intent intent = new Intent(appContext, BindPhoneActivity.class);
                    intent.putExtra("bindPhoneStatus", 0);
                    startActivity(intent);
                }

            });
            // Starts the flow. Every outcome after this arrives through the callbacks set above.
            notifier.login();
        }
    }

    /**
     * Called on the worker thread of the clear_audio_cache click, after Utils.clearMediaCache. It
     * clears the preloader caches and the related preferences, then sets the app's
     * serviceBoundFlag to true.
     */
    private void clearCaches() {
        ResourcePreloader.clearCaches();
        AppPreferences.clearCocosPrefs();
        ShowSelfApp.getInstance().serviceBoundFlag = true;
    }

    /**
     * Fetches how long anonymous mode stays valid, using the same GET, convertText and statuscode
     * checks as loadAnonymousStatus.
     */
    private void loadAnonymousValidity() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = String.format(Locale.CHINA, "v2/anonyvips/getValidityDay?uid=%d", AppPreferences.getLoginInfo(getActivity()).getUserId());
        url = BaseHttpRequest.convertText(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    if (status == 0 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing seconds field gives 0. Only a positive value updates the
                        // countdown label. For example, seconds 3600 stores 3600 and shows
                        // TimeUtils.formatDuration(3600) inside the parenthesised remaining-time
                        // text. With 0 the label keeps its text and the switch stays locked behind
                        // the tip dialog.
                        anonymousRemainSeconds = data.optInt("seconds", 0);
                        if (anonymousRemainSeconds > 0) {
                            anonymousCountdownText.setText(String.format(Locale.CHINA, "(剩余%s)", TimeUtils.formatDuration(anonymousRemainSeconds)));
                        }
                    }
                }

            }

        });
    }

    /**
     * 获取私信状态设置
     */
    private void loadPrivateMessageSetting() {
        // The URL comes from the privateMessageStatusApi template with the user id. Runs on every
        // onResume, so the switch matches the server each time the screen returns.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = String.format(ApiEndpoints.privateMessageStatusApi, AppPreferences.getLoginInfo(getActivity()).getUserId());
        url = BaseHttpRequest.convertText(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.executeGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    if (status == 0 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");
                        // data.success is written both to the switch and to LoginStore under this
                        // user id. setPrivateMessageEnabled later reads that stored flag to decide
                        // the switch's final state.
                        boolean isBlock = data.optBoolean("success", false);
                        privateMessageSwitch.setState(isBlock);
                        settingsManager.setChatLimitState(loginInfo.getUserId(), isBlock);
                    }
                }

            }

        });
    }

    /**
     * 切换私信状态
     */
    private void setPrivateMessageEnabled(boolean enabled) {
        // A rapid second toggle returns here before the loading dialog or a request is made.
        if (Utils.isDoubleClick()) {
            return;
        }
        // The dialog cannot be cancelled by touch or back. It is dismissed first thing in the
        // callback, before the result type is checked, so a non-JSON result still clears it.
        Utils.showLoadingDialogWithFlags(getActivity(), null, false, false);
        RequestParams params = new RequestParams();
        params.putString("status", "true");
        params.putInt("uid", AppPreferences.getLoginInfo(getActivity()).getUserId());
        params.putString("accessToken", AppPreferences.getLoginInfo(getActivity()).getSessionId());
        ResponseParser parser = new ResponseParser(1);

        // The requested state travels only in postData, together with the uid and access token.
        // buildRequestUrl combines postData with the formatted block endpoint to give the URL for
        // the JSON POST.
        HashMap<Object, Object> postData = new HashMap<>();
        postData.put("status", enabled);
        postData.put("uid", AppPreferences.getLoginInfo(getActivity()).getUserId());
        postData.put("accessToken", AppPreferences.getLoginInfo(getActivity()).getSessionId());
        String url = RequestManager.getInstance().buildRequestUrl(
                String.format(ApiEndpoints.privateMessageBlockApi, AppPreferences.getLoginInfo(getActivity()).getUserId()),
                postData);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.executeJsonPost(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                Utils.dismissLoading(getActivity());
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    String message = json.optString(ApiEndpoints.MESSAGE_KEY);
                    // The outcome is derived from the stored limit flag, not from the enabled
                    // argument. Example: stored false and statuscode 0 sets both the switch and
                    // the store to true. With a nonzero statuscode the switch is put back to the
                    // stored false, undoing the user's toggle. The server message is shown either
                    // way.
                    boolean isLimited = settingsManager.isChatLimited(loginInfo.getUserId());
                    if (status == 0) {// 设置成功
                        privateMessageSwitch.setState(!isLimited);
                        settingsManager.setChatLimitState(loginInfo.getUserId(), !isLimited);
                        Utils.showToast(message);
                    } else {// 设置失败
                        privateMessageSwitch.setState(isLimited);
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * The View parameter is unused; the signature matches the click lambdas in
     * showAnonymousTipDialog.
     */
    private static void dismissPopup(PopupDialog popupDialog, View view) {
        popupDialog.dismiss();
    }

    /**
     * Closes the tip dialog before opening the mall page in HtmlDisplayActivity with the title bar
     * hidden and showType "4".
     */
    private void openHtmlPage(PopupDialog popupDialog, View view) {
        popupDialog.dismiss();
        Intent intent = new Intent(appContext, HtmlDisplayActivity.class);
        intent.putExtra("url", ResourceConfigHelper.getMallUrl());
        intent.putExtra("displayTitle", false);
        intent.putExtra("showType", "4");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and appContext are set before super.onCreate runs, so any setup after it can
        // use them.
        activity = (BaseBindingActivity) getActivity();
        appContext = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The handler is cleared before super.onDestroy, so a version reply still in flight is
        // ignored.
        messageHandler = null;
        if (refreshReceiver != null)
            activity.unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super is called before the helper, and the helper passes the result to the callback
        // registered in requestPermissions.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login info and the LoginStore instance are re-read on every resume, so changes saved
        // elsewhere, such as a newly bound phone, show up on return.
        loginInfo = AppPreferences.getLoginInfo(appContext);
        settingsManager = LoginStore.getInstance();
        int loginType = settingsManager.getLoginType();
        // Type 0 shows the account string, and types 1, 2 and 5 show fixed third-party sign-in
        // labels. Type 7 empties the field. Any other type leaves whatever text the row already
        // had.
        switch (loginType) {
            case 0:
                accountText.setText(loginInfo.getAccountString());
                break;
            case 1:
                accountText.setText("@新浪微博");
                break;
            case 2:
                accountText.setText("QQ空间");
                break;
            case 5:
                accountText.setText("微信登录");
                break;

            default:
                if (loginType == 7) {
                    accountText.setText("");
                }
                break;
        }

        // spvswitch 1 selects the opened string resource; any other value selects the opening one.
        if (loginInfo.getSpvswitch() == 1) {
            spvStatusText.setText(R.string.opened);
        } else {
            spvStatusText.setText(R.string.opening);
        }

        // With the feature off, the works row and the privacy divider are hidden. Nothing in this
        // screen shows them again.
        if (!FeatureSwitch.isEnabled()) {
            findViewById2(R.id.provide_works_item)
                    .setVisibility(View.GONE);
            privacyDivider.setVisibility(View.GONE);
        }

        // The password row appears only for login types 0 and 7. Fast-login accounts get the
        // set-password label and the others get the change-password label. The click handler makes
        // the same fast-login split.
        if (loginType == 0 || loginType == 7) {
            passwordContainer.setVisibility(View.VISIBLE);
            passwordDivider.setVisibility(View.VISIBLE);
            if (settingsManager.isFastLogin()) {
                passwordText.setText("设置密码");
            } else {
                passwordText.setText("修改密码");
            }
        } else {
            passwordContainer.setVisibility(View.GONE);
            passwordDivider.setVisibility(View.GONE);
        }

        // A bound phone shows its number in the theme colour; an unbound one shows the unknown
        // string in red.
        if (loginInfo.getMobilestatus() == 1) {
            mobileText.setText(loginInfo.getMobile());
            mobileText.setTextColor(getResources().getColor(R.color.text_color_02185c));
        } else {
            mobileText.setText(R.string.unknow);
            mobileText.setTextColor(Color.parseColor("#ff4b45"));
        }
        loadPrivateMessageSetting();

        // Switches are restored from LoginStore. fullscreenSwitch is the switch inside the
        // earpiece-mode row, whose row initViews hides.
        fullscreenSwitch.setState(settingsManager.isTeleEnabled());
        soundSwitch.setState(settingsManager.isSoundEnabled());
        floatPlaySwitch.setState(settingsManager.isFloatingWindow());
        certTitleText.setText(loginInfo.getCertTitle());
    }

    @Override
    protected void initViews() {
        loginInfo = AppPreferences.getLoginInfo(appContext);
        imageLoader = ImageLoader.getInstance(activity);
        settingsManager = LoginStore.getInstance();
        // The receiver listens for four refresh, finish, exception and status actions and recounts
        // the upload states on each one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.action_refresh_progress");
        filter.addAction("com.valsatia.action_finish");
        filter.addAction("com.valsatia.action_exception");
        filter.addAction("com.valsatia.action_status");
        refreshReceiver = new RefreshReceiver();
        // ContextCompat requires an export flag for receivers registered at runtime.
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach this receiver too.
        ContextCompat.registerReceiver(activity, refreshReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        // Each row is the same item layout with preference_switch, go_arrow, item_title_left and
        // item_tip_desc. The blocks below show either the switch or the arrow per row and fill in
        // the title and the optional tip text.
        View provideListenerItem = findViewById2(R.id.provide_listener_item);
        View newMessageSoundItem = findViewById2(R.id.new_message_sound);
        View floatWindowItem = findViewById2(R.id.float_window_item);
        View clearImageCacheItem = findViewById2(R.id.clear_image_cache);
        View clearAudioCacheItem = findViewById2(R.id.clear_audio_cache);
        View privacySettingItem = findViewById2(R.id.privacy_setting_item);
        privacyDivider = findViewById2(R.id.privacy_setting_divider);
        View juvenileModeItem = findViewById2(R.id.juvenile_mode_item);
        View accountLoginNameItem = findViewById2(R.id.account_login_name_item);
        View anchorAuthItem = findViewById2(R.id.anchor_auth_item);
        View blacklistItem = findViewById2(R.id.blacklist_item);
        View bindPhoneItem = findViewById2(R.id.bind_phone_item);
        View inviteCodeItem = findViewById2(R.id.invitation_code_item);
        View parentModeItem = findViewById2(R.id.parent_mode_item);
        passwordItem = findViewById2(R.id.set_password_item);
        View otherItem = findViewById2(R.id.other_item);
        updateItem = findViewById2(R.id.update_item);
        View termsItem = findViewById2(R.id.terms_item);
        View aboutItem = findViewById2(R.id.about_item);
        View netDiagnosisItem = findViewById2(R.id.net_diagnosis_item);
        // The earpiece-mode row is hidden at once, yet its switch is still configured and given a
        // listener below.
        provideListenerItem.setVisibility(View.GONE);

        floatContainer = (FrameLayout) findViewById2(R.id.float_play_layout);
        anonymousLayout = (RelativeLayout) findViewById2(R.id.preference_anonymous_layout);
        listenModeView = findViewById2(R.id.listen_mode_line);
        provideListenerItem.findViewById(R.id.preference_switch).setVisibility(View.VISIBLE);
        provideListenerItem.findViewById(R.id.go_arrow).setVisibility(View.GONE);
        TextView provideListener = (TextView) provideListenerItem.findViewById(R.id.item_title_left);
        provideListener.setText("开启听筒模式");

        View privateMessageSettingsItem = findViewById2(R.id.private_message_settings_item);
        TextView privateMessageSettingsTitle = (TextView) privateMessageSettingsItem.findViewById(R.id.item_title_left);
        privateMessageSettingsTitle.setText("只接受我关注的人私信");
        privateMessageSwitch = (SlipButton) privateMessageSettingsItem.findViewById(R.id.preference_switch);
        privateMessageSettingsItem.findViewById(R.id.go_arrow).setVisibility(View.GONE);
        // Every state change of this switch sends a server request, throttled by the double-click
        // check.
        privateMessageSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean newState) {
                setPrivateMessageEnabled(newState);
            }

        });

        newMessageSoundItem.findViewById(R.id.preference_switch).setVisibility(View.VISIBLE);
        newMessageSoundItem.findViewById(R.id.go_arrow).setVisibility(View.GONE);
        TextView newMessageSound = (TextView) newMessageSoundItem.findViewById(R.id.item_title_left);
        newMessageSound.setText("消息提示音");
        floatWindowItem.findViewById(R.id.preference_switch).setVisibility(View.VISIBLE);
        floatWindowItem.findViewById(R.id.go_arrow).setVisibility(View.GONE);
        TextView floatWindowTip = (TextView) floatWindowItem.findViewById(R.id.item_title_left);
        floatWindowTip.setText("退出直播时自动小窗播放");
        // The float-play row and its separator line appear only when the remote config enables
        // floating windows.
        if (ResourceConfigHelper.isFloatWindowEnabled()) {
            floatContainer.setVisibility(View.VISIBLE);
            listenModeView.setVisibility(View.VISIBLE);
        } else {
            floatContainer.setVisibility(View.GONE);
            listenModeView.setVisibility(View.GONE);
        }

        clearImageCacheItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        clearImageCacheItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView clearImageCache = (TextView) clearImageCacheItem.findViewById(R.id.item_title_left);
        clearImageCache.setText("清除图片缓存");

        clearAudioCacheItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        clearAudioCacheItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView clearAudioCache = (TextView) clearAudioCacheItem.findViewById(R.id.item_title_left);
        clearAudioCache.setText("清除多媒体缓存");

        privacySettingItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        privacySettingItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView privacySettingTitle = (TextView) privacySettingItem.findViewById(R.id.item_title_left);
        privacySettingTitle.setText("隐私设置");

        juvenileModeItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        juvenileModeItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView juvenileModeTitle = (TextView) juvenileModeItem.findViewById(R.id.item_title_left);
        juvenileModeTitle.setText(R.string.juvenile_mode);
        // The tip text is filled in by onResume from spvswitch; here only its visibility and grey
        // colour are set.
        spvStatusText = (TextView) juvenileModeItem.findViewById(R.id.item_tip_desc);
        spvStatusText.setVisibility(View.VISIBLE);
        spvStatusText.setTextColor(getResources().getColor(R.color.text_color_9191a0));

        anchorAuthItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        anchorAuthItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView anchorAuthItemTitle = (TextView) anchorAuthItem.findViewById(R.id.item_title_left);
        anchorAuthItemTitle.setText(R.string.set_anchor_auth_title);
        // The green tip under the anchor row shows the certification title, set on each onResume.
        certTitleText = (TextView) anchorAuthItem.findViewById(R.id.item_tip_desc);
        certTitleText.setTextColor(Color.parseColor("#58ba4e"));
        certTitleText.setVisibility(View.VISIBLE);

        accountLoginNameItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        accountLoginNameItem.findViewById(R.id.go_arrow).setVisibility(View.GONE);
        TextView accountLoginNameTitle = (TextView) accountLoginNameItem.findViewById(R.id.item_title_left);
        accountLoginNameTitle.setText("登录名");

        blacklistItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        blacklistItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView blacklistTitle = (TextView) blacklistItem.findViewById(R.id.item_title_left);
        blacklistTitle.setText("黑名单");

        bindPhoneItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        bindPhoneItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView bindPhoneTitle = (TextView) bindPhoneItem.findViewById(R.id.item_title_left);
        bindPhoneTitle.setText("绑定手机");
        mobileText = (TextView) bindPhoneItem.findViewById(R.id.item_tip_desc);
        mobileText.setVisibility(View.VISIBLE);

        inviteCodeItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        inviteCodeItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView inviteCodeTitle = (TextView) inviteCodeItem.findViewById(R.id.item_title_left);
        inviteCodeTitle.setText("邀请码");

        parentModeItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        parentModeItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView parentModeTitle = (TextView) parentModeItem.findViewById(R.id.item_title_left);
        parentModeTitle.setText("家长模式");
        parentModeText = (TextView) parentModeItem.findViewById(R.id.item_tip_desc);
        parentModeText.setVisibility(View.VISIBLE);

        settingChangeListener = new BoxDialogHelper.DialogCallback() {
        };

        // passwordContainer and passwordDivider are shown or hidden by onResume according to the
        // login type.
        passwordContainer = (FrameLayout) findViewById2(R.id.setting_password_layout);
        passwordDivider = findViewById2(R.id.password_divider);
        passwordItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        passwordItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        passwordText = (TextView) passwordItem.findViewById(R.id.item_title_left);

        otherItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        otherItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView other = (TextView) otherItem.findViewById(R.id.item_title_left);
        other.setText(R.string.advice_problem);

        updateItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        updateItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView update = (TextView) updateItem.findViewById(R.id.item_title_left);
        versionText = (TextView) updateItem.findViewById(R.id.item_tip_desc);
        // The update row stays unclickable until a successful version reply. checkVersion reads
        // loginInfo, which is loaded at the top of this method, so the call must stay after that
        // load.
        updateItem.setClickable(false);
        update.setText("软件更新");
        checkVersion();

        termsItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        termsItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView terms = (TextView) termsItem.findViewById(R.id.item_title_left);
        terms.setText("条款");

        aboutItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        aboutItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView about = (TextView) aboutItem.findViewById(R.id.item_title_left);
        about.setText("关于");

        netDiagnosisItem.findViewById(R.id.preference_switch).setVisibility(View.GONE);
        netDiagnosisItem.findViewById(R.id.go_arrow).setVisibility(View.VISIBLE);
        TextView netDiagnosisTitle = (TextView) netDiagnosisItem.findViewById(R.id.item_title_left);
        netDiagnosisTitle.setText("网络诊断");

        TextView back = (TextView) findViewById2(R.id.iv_back);
        TextView titleView = (TextView) findViewById2(R.id.tv_title);
        titleView.setText("设置");

        AppPreferences.isNeedUpdate(appContext);
        unreadCountText = (TextView) findViewById2(R.id.unread_number);
        menuClickListener = new MenuClickListener();
        soundSwitch = (SlipButton) newMessageSoundItem.findViewById(R.id.preference_switch);
        anonymousSwitch = (SlipButton) anonymousLayout.findViewById(R.id.anonymous_switch);
        anonymousCountdownText = (TextView) anonymousLayout.findViewById(R.id.anonymous_countdown_text);

        fullscreenSwitch = (SlipButton) provideListenerItem.findViewById(R.id.preference_switch);
        floatPlaySwitch = (SlipButton) floatWindowItem.findViewById(R.id.preference_switch);

        // The sound switch updates both the app-wide flag and the saved preference. The earpiece
        // switch below does the same with its own pair.
        soundSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean newState) {
                ShowSelfApp.setFlagU(newState);
                settingsManager.setSoundEnabled(newState);
            }


        });
        fullscreenSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean newState) {
                ShowSelfApp.setFlagV(newState);
                settingsManager.setTeleEnabled(newState);
            }


        });
        floatPlaySwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean newState) {
                settingsManager.setFloatingWindow(newState);
            }

        });

        // Only a change made by dragging sends a request: on becomes status 1 and off becomes
        // status 2. Changes made in code, such as loadAnonymousStatus calling setState, send
        // nothing unless the dragging flag is set.
        anonymousSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean newState) {
                if (anonymousSwitch.dragging) {
                    int status = newState ? 1 : 2;
                    setAnonymousMode(status);
                }
            }

        });
        // Returning true blocks the touch. When no validity time is left, which includes the time
        // before loadAnonymousValidity answers, the tip dialog is shown instead of letting the
        // switch move.
        anonymousSwitch.setOnTouchXListener(new SlipButton.OnTouchInterceptor() {

            @Override
            public boolean shouldIntercept() {
                if (anonymousRemainSeconds > 0) {
                    return false;
                }
                showAnonymousTipDialog();
                return true;
            }

        });
        // All these rows share one listener, which dispatches on the clicked view's id.
        back.setOnClickListener(menuClickListener);
        aboutItem.setOnClickListener(menuClickListener);
        termsItem.setOnClickListener(menuClickListener);
        inviteCodeItem.setOnClickListener(menuClickListener);
        netDiagnosisItem.setOnClickListener(menuClickListener);
        otherItem.setOnClickListener(menuClickListener);
        updateItem.setOnClickListener(menuClickListener);
        passwordItem.setOnClickListener(menuClickListener);
        clearImageCacheItem.setOnClickListener(menuClickListener);
        clearAudioCacheItem.setOnClickListener(menuClickListener);
        privacySettingItem.setOnClickListener(menuClickListener);
        juvenileModeItem.setOnClickListener(menuClickListener);
        anchorAuthItem.setOnClickListener(menuClickListener);
        blacklistItem.setOnClickListener(menuClickListener);
        bindPhoneItem.setOnClickListener(menuClickListener);
        parentModeItem.setOnClickListener(menuClickListener);
        findViewById2(R.id.tv_anonymous_tip).setOnClickListener(menuClickListener);

        accountText = (TextView) accountLoginNameItem.findViewById(R.id.item_tip_desc);
        accountText.setVisibility(View.VISIBLE);
        // 设置加粗效果
        accountSwitchText = (TextView) findViewById2(R.id.account_switch_tv);
        // Drawing with fill plus a 0.8 px stroke thickens the glyphs to give a bold look without
        // changing the typeface.
        accountSwitchText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        accountSwitchText.getPaint().setStrokeWidth(0.8f);
        accountSwitchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SJAccountSwitchManager.toAccountSwitchActivity(getTaskActivity(), true, 0);
            }
        });

        logoutText = (TextView) findViewById2(R.id.item_logout);
        logoutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showLogoutDialog();
            }
        });
        // Remote flag 1 starts both anonymous requests and shows the layout. Any other value
        // leaves the layout's visibility as inflated.
        if (ResourceConfigHelper.getAnonymousFlag() == 1) {
            loadAnonymousStatus();
            loadAnonymousValidity();
            anonymousLayout.setVisibility(View.VISIBLE);
        }

        View newMessagePushItem = findViewById2(R.id.new_message_push_item);
        newMessagePushItem.findViewById(R.id.preference_switch).setVisibility(View.VISIBLE);
        newMessagePushItem.findViewById(R.id.go_arrow).setVisibility(View.GONE);
        TextView newMessagePush = (TextView) newMessagePushItem.findViewById(R.id.item_title_left);
        newMessagePush.setText("消息推送");
        SlipButton chat = (SlipButton) newMessagePushItem.findViewById(R.id.preference_switch);
        // The push switch saves its state and turns the push service on or off through the
        // application context.
        chat.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean newState) {
                settingsManager.setPushEnabled(newState);
                if (newState) {
                    PushManager.getInstance().turnOn(appContext);
                } else {
                    PushManager.getInstance().turnOff(appContext);
                }
            }

        });
        chat.setState(settingsManager.isPushEnabled());
    }

    @Override
    protected View createRootView() {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied here.
        return LayoutInflater.from(appContext).inflate(R.layout.preference, null);
    }

    @Override
    public void onFirstVisible() {
        // A null total hides the badge. Any non-null string is shown exactly as given.
        String notificationDesc = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (notificationDesc == null) {
            unreadCountText.setVisibility(View.GONE);
        } else {
            unreadCountText.setVisibility(View.VISIBLE);
            unreadCountText.setText(notificationDesc);
        }
    }

    /**
     * The helper is built on first use. The explanation is shown only while READ_PHONE_STATE is
     * missing, but the request is made every time. A grant opens network diagnosis, and a denial
     * shows a tip naming what was denied.
     */
    private void requestPermissions() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionHelper(getActivity());
        }
        if (!PermissionUtil.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
            permissionRequester.showExplanation(activity, getString(R.string.network_diagnosis_permission_explanation), getString(R.string.network_diagnosis_permission_fail));
        }
        permissionRequester.request(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionCallback() {

            @Override
            public void onGranted() {
                Intent intent = new Intent();
                intent.setClass(appContext, NetWorkDiagnosisActivity.class);
                intent.putExtra("title", "网络诊断");
                startActivity(intent);
            }

            @Override
            public void onDenied(String denied) {
                String tip = getString(R.string.need_open_permission_common);
                PermissionDialog permissionDialog = new PermissionDialog(getActivity());
                permissionDialog.showTip(tip, denied);
            }
        });
    }

    /**
     * Queues protocol 10032 with nt 2, the user id and the installed versionName. The reply
     * reaches messageHandler and then handleVersionResponse.
     */
    public void checkVersion() {
        HashMap<Object, Object> postData = new HashMap<Object, Object>();
        postData.put("nt", 2);
        postData.put("uid", loginInfo.getUserId());
        postData.put("version_str", Utils.getPackageInfoSafe(activity).versionName);
        MessageTask messageTask = new MessageTask(10032, postData);
        activity.addTask(messageTask, activity, messageHandler);
    }

    private void handleVersionResponse(Object... args) {
        // The loading dialog is dismissed before any checks, so every reply clears it. args[0]
        // must unbox to Integer and args[1] must be a HashMap, as messageHandler passes them.
        Utils.dismissLoading(null);
        int protocol = (Integer) args[0];
        HashMap resultMap = (HashMap) args[1];
        if (resultMap != null) {
            int statusCode = (Integer) resultMap.get(ApiEndpoints.STATUS_CODE_KEY);
            String message = (String) resultMap.get(ApiEndpoints.MESSAGE_KEY);
            // Only protocol 10032 with statuscode 0 and a non-null data object changes the version
            // fields; any other reply leaves the row unclickable.
            if (protocol == 10032) {
                if (statusCode == 0) {// 返回成功
                    JSONObject jsonObject = (JSONObject) resultMap.get("data");
                    if (jsonObject != null) {
                        currentVersion = jsonObject.optString("currentVersion");
                        latestVersion = jsonObject.optString("latestVersion");
                        downloadUrl = jsonObject.optString("downloadUrl");
                        needUpdate = jsonObject.optBoolean("needUpdate");
                        if (needUpdate) {
                            // The current-version label is 5 characters, so span 0 to 5 colours it
                            // grey and span 5 to the end colours the rest red. Example:
                            // currentVersion "3.2.1" gives label + "3.2.1" + the upgradable tag,
                            // with only the first five characters grey.
                            SpannableStringBuilder builder = new SpannableStringBuilder("当前版本:");
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 5,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(currentVersion + "(可升级)");
                            builder.setSpan(
                                    new ForegroundColorSpan(Color.parseColor("#fd4c46")), 5,
                                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            versionText.setText(builder);
                        } else {
                            versionText.setTextColor(Color.parseColor("#666666"));
                            versionText.setText("当前版本:" + currentVersion);
                        }
                        versionText.setVisibility(View.VISIBLE);
                        // The row only becomes clickable here, so update_item clicks always see
                        // the values just stored.
                        updateItem.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * Sends a PUT with status 1 (on) or 2 (off) in the path. Nothing in the callback changes the
     * switch, so it keeps the position the user dragged it to whatever the reply.
     */
    private void setAnonymousMode(final int status) {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = String.format(Locale.CHINA, "v2/users/%d/anonymous/%d", AppPreferences.getLoginInfo(getActivity()).getUserId(), status);
        url = BaseHttpRequest.convertText(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getActivity());
        request.executeJsonPut(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int status = json.optInt("statuscode");
                    if (status == 0) {
                        JSONObject data = json.optJSONObject("data");
                    }
                }

            }

        });
    }

    private void showAnonymousTipDialog() {
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.anonymous_notice_tip_dialog, null);
        // The dialog is 75 percent of the screen width; on a 1080 px screen that is (int) 810.0 =
        // 810. Its height wraps the content.
        int width = (int) (Utils.getScreenWidth() * 0.75);
        PopupDialog dialog = new PopupDialog();
        view.findViewById(R.id.close_dialog_button).setOnClickListener((view1) -> {
            dismissPopup(dialog, view1);
        });
        view.findViewById(R.id.rules_tv).setOnClickListener((view1) -> {
            openHtmlPage(dialog, view1);
        });
        dialog.setCancelOnTouchOutside(true);
        dialog.show(hostActivity, view, 1.0f, Gravity.CENTER, width, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.OpenFromBottomAnimation, R.style.ExitToBottomAnimation, false);
    }

    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.iv_back:
                    activity.finish();
                    break;
                // The progress dialog cannot be cancelled. The worker thread clears media files,
                // then the caches, then calls CacheProvider.isReady. It dismisses the dialog, and
                // the success toast is posted back to the UI thread.
                case R.id.clear_audio_cache://清除视频播放缓存
                    final ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage("正在清除缓存...");
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    new Thread() {
                        public void run() {
                            Utils.clearMediaCache();
                            clearCaches();
                            CacheProvider.isReady(getContext());
                            dialog.dismiss();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showToastSafe(appContext, "清除多媒体缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.clear_image_cache:   //清除照片缓存
                    final ProgressDialog clearMediaDialog = new ProgressDialog(activity);
                    clearMediaDialog.setMessage("正在清除缓存...");
                    clearMediaDialog.setCancelable(false);
                    clearMediaDialog.setCanceledOnTouchOutside(false);
                    clearMediaDialog.show();
                    // Glide's memory cache is cleared on the main thread, while clearDiskCache
                    // runs on the worker thread because Glide requires each call on that kind of
                    // thread.
                    Glide.get(activity).clearMemory();
                    new Thread() {
                        public void run() {
                            Glide.get(activity).clearDiskCache();
                            PhotoFileUtils.clearPhotoCache();
                            PhotoFileUtils.clearMyPhotos();
                            clearMediaDialog.dismiss();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showToastSafe(appContext, "清除图片缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.about_item:
                    Intent intent = new Intent();
                    intent.setClass(appContext, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.invitation_code_item:
                    Intent intent3 = new Intent(appContext, InvitationCodeActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.terms_item:
                    Intent intent4 = new Intent();
                    intent4.setClass(appContext, HtmlDisplayActivity.class);
                    intent4.putExtra("title", "条款");
                    intent4.putExtra("currentType", 2);
                    intent4.putExtra("url",
                            "https://pics.showlive.example/mobile/clause_live/clause.html");
                    startActivity(intent4);
                    break;
                case R.id.set_password_item:
                    // With alterpwd 1, LoginDialog in mode 0 is shown instead of the password
                    // screens. Otherwise fast-login accounts go to the identify flow with
                    // fastLogin true, and other accounts go to ChangePasswordActivity.
                    if (AppPreferences.getLoginInfo(appContext.getApplicationContext()).getAlterpwd() == 1) {
                        LoginDialog loginDialog = new LoginDialog(getActivity(), 0);
                        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        loginDialog.show();
                    } else {
                        // This reuses the intent variable declared in the about_item case. The
                        // switch shares one scope, and the variable is assigned here before any
                        // use.
                        intent = new Intent();
                        if (settingsManager.isFastLogin()) {
                            intent.setClass(appContext, FindPassGetIdentifyActivity.class);
                            intent.putExtra("fastLogin", true);
                        } else {
                            intent.setClass(appContext, ChangePasswordActivity.class);
                        }
                        startActivity(intent);
                    }
                    break;
                case R.id.other_item:// 意见建议
                    // The H5 feedback page is used only when the flag is exactly 1 and the URL is
                    // non-empty. A missing flag returns -1, so the native AdviceActivity opens
                    // with type 1.
                    int isOpen = ResourceConfigHelper.getConstantIntOrMinusOne("constants",
                            "key", "h5.user.feedback.enabled",
                            "value");

                    String message = ResourceConfigHelper.getConstantString("constants",
                            "key", "h5.user.feedback",
                            "value");
                    intent = new Intent();
                    if (isOpen == 1 && !TextUtils.isEmpty(message)) {
                        intent.setClass(appContext, HtmlDisplayActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("url", message);
                        intent.putExtra("displayTitle", false);
                        startActivity(intent);
                    } else {
                        intent.putExtra("type", 1);
                        intent.setClass(appContext, AdviceActivity.class);
                        startActivity(intent);
                    }

                    break;
                case R.id.update_item:
                    // needUpdate comes from the last version reply. When true, a confirm dialog
                    // lists the current and latest versions, and confirming records the click and
                    // starts UpdateService with the app name and download URL. When false, the
                    // newest-version toast is shown.
                    if (needUpdate) {
                        Utils.startTask(activity,
                                null,
                                ("您的版本号为" + currentVersion + ", 当前最新版本" + latestVersion),
                                Utils.getStringById(R.string.cancel), Color.parseColor("#a3a3a3"), "更新",
                                Color.parseColor("#007aff"),
                                new StateListener() {

                                    @Override
                                    public void onStateChanged(boolean newState) {
                                        if (newState) {
                                            UpgradeTracker.trackUpgradeClick();
                                            Intent it = new Intent(activity, UpdateService.class);
                                            it.putExtra("Key_App_Name", activity.getResources().getString(com.sobot.chat.R.string.app_name));
                                            it.putExtra("Key_Down_Url", downloadUrl);
                                            activity.startService(it);
                                            Utils.showToastById(R.string.start_download);
                                        }
                                    }


                                }, true);
                    } else {
                        Utils.showToastById(R.string.newest_version);
                    }
                    break;
                case R.id.bind_phone_item:
                    bindPhone();
                    break;
                case R.id.net_diagnosis_item:
                    requestPermissions();
                    break;
                case R.id.privacy_setting_item:
                    intent = new Intent(activity, PrivacySetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.juvenile_mode_item:
                    intent = new Intent(activity, JuvenileStateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.anchor_auth_item:
                    intent = new Intent(activity, HtmlDisplayActivity.class);
                    intent.putExtra("title", getString(R.string.iauthentication));
                    intent.putExtra("url", ResourceConfigHelper.getIdCardValidUrl());
                    intent.putExtra("type", 0);
                    intent.putExtra("bindState", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.parent_mode_item:
                    intent = new Intent(appContext, ParentModeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.blacklist_item:
                    intent = new Intent();
                    intent.setClass(appContext, BlacklistActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_anonymous_tip:
                    // The configured tips URL opens as a closeable H5 notice on the top activity,
                    // then its close icon is hidden.
                    String anonymousTip = ResourceConfigHelper.getAnonymousUserTips();
                    NewsNoticeInfo noticeInfo = new NewsNoticeInfo();
                    noticeInfo.setH5url(anonymousTip);
                    noticeInfo.setCloseable(true);
                    H5NotificationDialog.getInstance().dialogShowNotification(BaseBindingActivity.getTopActivity(), noticeInfo, null);
                    H5NotificationDialog.getInstance().hideCloseIcon();
                    break;
                default:
                    break;
            }

        }

    }

    public void showLogoutDialog() {
        // With alterpwd 1, LoginDialog in mode 1 replaces the confirmation. Otherwise an alert
        // asks for confirmation before signing out.
        if (AppPreferences.getLoginInfo(appContext.getApplicationContext()).getAlterpwd() == 1) {
            LoginDialog loginDialog = new LoginDialog(getActivity(), 1);
            loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loginDialog.show();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("退出登录").setMessage(
                    "退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？")
                    .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, the chat SDK's user info is cleared and its manager
                            // unregistered, and a LOGOUT event is posted. Protocol 10128 is queued
                            // with no handler, so its reply is not read. Local config is cleared
                            // and the saved account is removed by show id before Utils.logout runs
                            // last.
                            ZCSobotApi.outCurrentUserZCLibInfo(appContext, "");
                            SobotManager.getInstance().unregister();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new AppStateEvent(AppStateEvent.AppStateEventType.LOGOUT));
                            MessageTask task = new MessageTask(10128,
                                    new HashMap<Object, Object>());
                            activity.addTask(task, appContext, null);
                            AppConfig.getInstance().clear();
                            SJAccountSwitchManager.getInstance();
                            SJAccountSwitchManager.deleteLoginAccount(loginInfo.getShowid() + "");
                            Utils.logout();
                        }

                    }).show();
        }
    }

    /**
     * Recounts this user's uploads on every registered action. If both the state 3 or 4 count and
     * the state 2 count are zero, the dot is hidden; otherwise it is shown. The null checks skip
     * the dot when it has not been assigned.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MediaDbHelper.getInstance(appContext)
                    .countUploadsByUserAndStates(loginInfo.getUserId(),
                            3,
                            4) <= 0
                    && MediaDbHelper.getInstance(appContext)
                    .countUploadsByUserAndState(loginInfo.getUserId(), 2) <= 0) {
                if (unreadDot != null)
                    unreadDot.setVisibility(View.GONE);
            } else {
                if (unreadDot != null)
                    unreadDot.setVisibility(View.VISIBLE);
            }
        }

    }
}
