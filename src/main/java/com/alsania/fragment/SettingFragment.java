/*
 * Drives the account settings screen: it builds a list of rows from one shared row layout, binds
 * switches to stored preferences or server calls, and sends taps on navigation rows to other
 * screens. onCreate stores the host activity and the application context before any view work;
 * initView then finds and labels every row, registers the upload-status receiver and starts the
 * first network loads; onResume re-reads the login info and refreshes text that other screens can
 * change. Server results come back on callbacks that update the switches, while the version check
 * returns through messageHandler into handleVersionResponse. That method fills the version fields
 * that the version-row click reads later.
 */
package com.alsania.fragment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.api.ApiConfig;
import app.api.ApiUrls;

import bus.EventDispatcher;

import app.cache.CacheProvider;

import com.android.volley.toolbox.ImageLoader;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.service.UpdateService;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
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
import com.alsania.view.PopupDialog;
import com.alsania.view.SlipButton;
import com.sobot.chat.ZCSobotApi;

import app.config.ResourceConfig;

import event.RoomStateEvent;

import http.HttpClient2;

import java.util.HashMap;
import java.util.Locale;

import juvenile.SupervisionConfig;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.garvorio.GarvoRioHelper;
import app.garvorio.PlatformCallback;

import org.json.JSONObject;

import app.show.overlay.InviteDialogHelper;
import app.show.overlay.SobotChatHelper;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import app.download2.ResourcePreloader;

import push.PushManager;

import app.requests.TaskRequest;

import stat.report.UpgradeTracker;

import app.db.AppConfig;
import app.config2.MediaUploadDatabaseHelper;

import app.util2.ActionCallback;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;
import app.util2.PhotoUtils;
import app.common.TimeUtils;

/**
 * Overrides the BaseFragment hooks setView, initView and updateMsgNum, and shares most state
 * through public fields that initView and onResume fill in.
 */
public class SettingFragment extends BaseFragment {
    /**
     * One instance serves every navigation row registered in initView; it tells the rows apart by
     * view id.
     */
    public SettingClickListener clickListener;
    /**
     * Obtained in initView from the host activity.
     */
    public ImageLoader imageLoader;

    /**
     * Passed to activity.addTask by loadAppVersion as the reply target. Any message, whatever its
     * what value, is forwarded as (what, obj, arg1), so a reply must carry the task id in what and
     * a HashMap in obj. A Handler built with no arguments binds to the looper of the thread that
     * constructs the fragment.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy clears this field, so a version reply that arrives after the fragment is
            // destroyed is dropped here and never touches released views.
            if (messageHandler == null) {
                return;
            }
            switch (msg.what) {
                default: {
                    int type = msg.what;
                    Object obj = msg.obj;
                    int arg1 = msg.arg1;
                    // Only the first two values are read by handleVersionResponse; arg1 is passed
                    // along unused there.
                    handleVersionResponse(type, obj, arg1);
                }
            }
        }
    };
    /**
     * Created lazily by requestPermissions; onRequestPermissionsResult hands the system result to
     * it.
     */
    public PermissionHelper permissionHelper;
    /**
     * Intent extra for BindPhoneActivity: 1 is sent when loginInfo already reports a bound mobile,
     * and 0 on the fallback paths of the one-key flow.
     */
    private static final String BIND_PHONE_STATUS = "bindPhoneStatus";
    /**
     * Gates network diagnosis behind READ_PHONE_STATE. An explanation hint appears first only when
     * the permission is missing, then the request is always made. A grant opens
     * NetWorkDiagnosisActivity, and a denial shows a MessageDialog naming the permission.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        // A user who already granted the permission sees no hint, and the request then goes
        // straight to onGranted through the helper.
        if (!PermissionUtil.hasPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
            permissionHelper.showHint(activity, getString(R.string.permission_hint_phone_title), getString(R.string.permission_hint_phone_content));
        }
        permissionHelper.request(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Uses the application context kept in onCreate, which is enough because
                        // startActivity is called on the fragment.
                        Intent intent = new Intent();
                        intent.setClass(context, NetWorkDiagnosisActivity.class);
                        intent.putExtra("title", "网络诊断");
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        String title = getString(R.string.permission_setting);
                        new MessageDialog(getActivity()).show(title, permission);
                    }
                });
    }

    /**
     * 加载匿名启动状态
     */
    public final void loadAnonymousStatus() {
        // Reads the stored anonymous-mode state with GET v2/users/{uid}/anonymous. Only statuscode
        // 0 with a non-null data object moves vipSwitch, to data.success with a default of false.
        // Any other reply, or data that is not a JSONObject, leaves the switch as it was. initView
        // calls this only when the anonymous config switch is 1.
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        // Locale.CHINA is given explicitly so %d always renders the user id with ASCII digits,
        // whatever the device locale.
        String url = BaseHttpRequest.getSetting(String.format(Locale.CHINA, "v2/users/%d/anonymous",
                AppPrefs.loadLoginInfo(getActivity()).getUserId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, getActivity());
        request.get(new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                if (data instanceof JSONObject) {
                    JSONObject jsonData = (JSONObject) data;
                    int statusCode = jsonData.optInt("statuscode");
                    if (statusCode == 0) {
                        JSONObject obj = jsonData.optJSONObject("data");
                        if (obj != null) {
                            boolean status = obj.optBoolean("success", false);
                            // vipSwitch's change listener sends a request only while
                            // vipSwitch.dragging is true, so this update only shows the server
                            // value.
                            vipSwitch.setState(status);
                        }
                    }
                }
            }
        });
    }

    /**
     * Splits on the stored mobile status. With a bound phone (status 1), BindPhoneActivity opens
     * directly with status 1. Otherwise the one-key flow runs through GarvoRioHelper. A token from
     * onSuccess is sent to the server; onComplete and onFailed drop to manual binding with status
     * 0; onCancel only closes the loading dialog.
     */
    public final void bindPhone() {
        if (loginInfo.getMobilestatus() == 1) {
            Intent intent = new Intent(context, BindPhoneActivity.class);
            intent.putExtra(BIND_PHONE_STATUS, 1);
            startActivity(intent);
        } else {
            PlatformCallback callback = new PlatformCallback() {
                @Override
                public void onComplete() {
                    // The loading dialog shown by onDismiss below is closed in every callback that
                    // ends the flow, so it cannot stay on screen.
                    Utils.dismissProgressDialog(getBaseActivity());
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    // When the user leaves the one-key page, or on a failure, the user falls back
                    // to manual binding with status 0.
                    intent.putExtra(BIND_PHONE_STATUS, 0);
                    startActivity(intent);
                }

                @Override
                public void onFailed(String token) {
                    Utils.dismissProgressDialog(getBaseActivity());
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    intent.putExtra(BIND_PHONE_STATUS, 0);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {Utils.dismissProgressDialog(getBaseActivity());}

                @Override
                public void onSuccess(String token) {
                    // The user id and the token handed to onSuccess both travel in the URL; the
                    // body map stays empty.
                    String url = String.format("v2/users/mobile/%s/ali/bind?aliToken=%s", loginInfo.getUserId(), token);
                    HashMap<String, Object> params = new HashMap<>();
                    HttpClient2.put(url, params)
                            .subscribe(new ResponseSubscriber() {
                                @Override
                                public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                                    Utils.dismissProgressDialog(getBaseActivity());
                                    // On statuscode 0, the returned "str" becomes the stored
                                    // mobile and the status is set to 1, then both are saved. The
                                    // next onResume then shows the number, and the next bindPhone
                                    // tap takes the direct status-1 path.
                                    if (statusCode == 0) {
                                        String str = response.getString("str");
                                        loginInfo.setMobile(str);
                                        loginInfo.setMobilestatus(1);
                                        AppPrefs.saveLoginInfo(ShowSelfApp.getContext(), loginInfo);
                                        ToastUtils.showShort("绑定成功");
                                    } else {ToastUtils.showShort(message);}
                                    // The auth page is closed whether binding succeeded or not, so
                                    // a failure also returns the user to this screen.
                                    PhoneNumberAuthHelper authHelper = PhoneNumberAuthHelper.getInstance(ShowSelfApp.getContext(), null);
                                    authHelper.quitLoginPage();
                                }
                            });
                }

                @Override
                public void onDismiss() {Utils.showLoadingDialog(getBaseActivity());}

                @Override
                public void onWarning(String result) {
                    // Empty or null warnings are not shown, so the user sees no blank toast.
                    if (!TextUtils.isEmpty(result)) {
                        ToastUtils.showShort(result);
                    }
                }
            };
            // The callback is set before oneKeyLogin starts the flow, so no result can arrive
            // before a listener is in place.
            GarvoRioHelper helper = new GarvoRioHelper(false);
            helper.setCallback(callback);
            helper.oneKeyLogin();
        }
    }

    /**
     * Resets the resource preloader and the Cocos prefs, then sets resourcesCleared on the app
     * instance. In this file it runs only from the media-cache row, on that row's worker thread.
     */
    public final void logoutLocally() {
        ResourcePreloader.resetPreload();
        AppPrefs.clearCocosPrefs();
        ShowSelfApp.getInstance().resourcesCleared = true;
    }

    /**
     * Dispatches row taps by view id. One intent variable is shared by the cases that start a
     * plain activity; ids without a case do nothing.
     */
    public class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                // The back control finishes the host activity, which also removes this fragment.
                case R.id.setting_back: // 返回
                    activity.finish();
                    break;
                case R.id.setting_msg_shudong: //匿名用户
                    // The anonymous-user tips page opens as an H5 dialog over the current top
                    // activity. It is built closeable, and then the close icon is hidden right
                    // after it is shown.
                    String url = ResourceConfig.getAnonymousUserTips();
                    NewsNoticeInfo newsNoticeInfo = new NewsNoticeInfo();
                    newsNoticeInfo.setH5url(url);
                    newsNoticeInfo.setCloseable(true);
                    H5NotificationDialog.getInstance().dialogShowNotification(BaseActivity.getTopActivity(), newsNoticeInfo, null);
                    H5NotificationDialog.getInstance().hideCloseIcon();
                    break;
                case R.id.setting_clear_cache: // 清除缓存
                    // Glide's memory cache must be cleared on the main thread, so it is done here.
                    // Its disk cache must be cleared off the main thread, so that and the photo
                    // folders go to the worker thread below.
                    final ProgressDialog pd1 = new ProgressDialog(activity);
                    pd1.setMessage("正在清除缓存...");
                    pd1.setCancelable(false);
                    pd1.setCanceledOnTouchOutside(false);
                    pd1.show();
                    Glide.get(activity).clearMemory();
                    new Thread() {
                        public void run() {
                            Glide.get(activity).clearDiskCache();
                            PhotoUtils.clearPhotoDirs();
                            PhotoUtils.clearMyPhotos();

                            pd1.dismiss();
                            // The success toast is posted back to the UI thread because this code
                            // runs on the worker thread.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showContextToast(context, "清除图片缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.setting_clear_cache_other: // 清除多媒体缓存
                    // Clears the media cache, then the local resource state through logoutLocally,
                    // then calls CacheProvider.isReady, all on a worker thread. The non-cancelable
                    // dialog keeps the user from acting on the screen meanwhile.
                    final ProgressDialog pd2 = new ProgressDialog(activity);
                    pd2.setMessage("正在清除缓存...");
                    pd2.setCancelable(false);
                    pd2.setCanceledOnTouchOutside(false);
                    pd2.show();
                    new Thread() {
                        public void run() {
                            Utils.clearMediaCache();
                            // 清除内存和文件
                            logoutLocally();
                            CacheProvider.isReady(getContext());
                            pd2.dismiss();
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Utils.showContextToast(context, "清除多媒体缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.setting_security_setting: // 安全设置
                    intent = new Intent(activity, PrivacySetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_juvenile_state:
                    //显示青少年模式界面
                    intent = new Intent(activity, JuvenileStateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_help: // 证件验证
                    intent = new Intent(activity, HtmlDisplayActivity.class);
                    // The id-card validation page gets its title from resources, its URL from
                    // ResourceConfig, type 0 and bindState 1.
                    intent.putExtra("title", SettingFragment.this.getString(R.string.setting_id_card_valid));
                    intent.putExtra("url", ResourceConfig.getIdCardValidUrl());
                    intent.putExtra("type", 0);
                    intent.putExtra("bindState", 1);
                    activity.startActivity(intent);
                    break;
                case R.id.blacklist:
                    intent = new Intent();
                    intent.setClass(context, BlacklistActivity.class);
                    SettingFragment.this.startActivity(intent);
                    break;
                case R.id.about: // 关于
                    intent = new Intent();
                    intent.setClass(context, AboutActivity.class);
                    SettingFragment.this.startActivity(intent);
                    break;
                case R.id.bindPhone: // 绑定手机
                    bindPhone();
                    break;
                case R.id.service_agreement: // 条款
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    // The terms page is a fixed URL shown in HtmlDisplayActivity with currentType
                    // 2.
                    intent.putExtra("title", "条款");
                    intent.putExtra("currentType", 2);
                    intent.putExtra("url", "https://pics.example/mobile/clause_live/clause.html");
                    startActivity(intent);
                    break;
                case R.id.parentMode:
                    intent = new Intent(context, ParentModeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.row_invite_code: {
                    intent = new Intent(context, InvitationCodeActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.setting_password: // 修改密码
                    intent = new Intent();
                    // Fast-login accounts go to the find-password flow with fastLogin set; others
                    // go to ChangePasswordActivity. onResume labels the row to match ("设置密码"
                    // versus "修改密码").
                    if (userManager.isFastLogin()) {
                        intent.setClass(context, FindPassGetIdentifyActivity.class);
                        intent.putExtra("fastLogin", true);
                    } else {
                        intent.setClass(context, ChangePasswordActivity.class);
                    }
                    SettingFragment.this.startActivity(intent);
                    break;
                case R.id.setting_advice: // 意见反馈
                    // Both values come from the "constants" resource table. The H5 feedback page
                    // is used only when h5.user.feedback.enabled equals 1 and the URL is
                    // non-empty. For example, enabled 1 with an empty URL still opens the native
                    // AdviceActivity with type 1.
                    int status = ResourceConfig.getResourceInt("constants", "key", "h5.user.feedback.enabled", "value");
                    String feedBackUrl = ResourceConfig.getResourceString("constants", "key", "h5.user.feedback", "value");
                    Intent feedBackIntent = new Intent();
                    if (status == 1 && !TextUtils.isEmpty(feedBackUrl)) {
                        feedBackIntent.setClass(context, HtmlDisplayActivity.class);
                        feedBackIntent.putExtra("type", 2);
                        feedBackIntent.putExtra("url", feedBackUrl);
                        feedBackIntent.putExtra("displayTitle", false);
                        startActivity(feedBackIntent);
                    } else {
                        feedBackIntent.putExtra("type", 1);
                        feedBackIntent.setClass(context, AdviceActivity.class);
                        startActivity(feedBackIntent);
                    }
                    break;
                case R.id.network_diagnosis: //诊断网络
                    // Network diagnosis opens only through the permission check in
                    // requestPermissions.
                    requestPermissions();
                    break;
                case R.id.setting_version_update: // 版本更新
                    //判断是否需要进行版本更新
                    if (needUpdate) {
                        // The confirm dialog shows the current and latest versions, with a grey
                        // cancel button and a blue update button. Only the update button acts: it
                        // reports the click, starts UpdateService with the app name and
                        // downloadUrl, and shows the updating toast. Cancel just closes the
                        // dialog.
                        Utils.showConfirmDialog(activity, null,
                                "您的版本号为" + currentVersion + ", 当前最新版本" + latestVersion,
                                Utils.getResString(R.string.cancel), Color.parseColor("#a3a3a3"),
                                "更新", Color.parseColor("#007aff"), new ActionCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            UpgradeTracker.reportUpgradeClick();
                                            Intent intent = new Intent(activity,
                                                    UpdateService.class);
                                            intent.putExtra(
                                                    "Key_App_Name",
                                                    activity.getResources().getString(com.sobot.chat.R.string.app_name));
                                            intent.putExtra("Key_Down_Url", downloadUrl);
                                            activity.startService(intent);
                                            Utils.showToastById(R.string.version_updating);
                                        }
                                    }
                                }, true);
                    } else {
                        Utils.showToastById(R.string.version_none_update);
                    }
                    break;
            }
        }
    }

    /**
     * Runs only while the activity is still valid, and acts only on the positive button. On
     * confirm it signs out of the support chat and its receiver, posts a LOGOUT RoomStateEvent,
     * sends DELETE v2/users/login with the token, and clears AppConfig and the saved
     * switch-account entry. Utils.logout runs last.
     */
    public void confirmLogout() {
        if (Utils.isActivityValid(activity)) {
            final String title = "退出登录";
            final String message = "退出后你将无法收到别人的信息，别人也无法找到你，" + "正在上传的视频也将取消，是否继续？";
            final String ensure = "确定";
            new AlertDialog.Builder(activity).setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton(ensure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //注销智齿客服
                            ZCSobotApi.outCurrentUserZCLibInfo(context, "");
                            SobotChatHelper.getInstance().unregisterReceiver();
                            EventDispatcher.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.LOGOUT));
                            //获取accessToken
                            HashMap<String, Object> map = new HashMap<>();
                            // The token is read here, before Utils.logout runs at the end of
                            // this handler.
                            map.put("token", LoginPrefs.getInstance().getLoginToken());
                            // The reply is ignored and not awaited, so the local logout below goes
                            // ahead even if the server call fails.
                            HttpClient2.delete("v2/users/login", map)
                                    .subscribe(new ResponseSubscriber() {
                                        @Override
                                        public void onResponseFinish(int statusCode, String message, BaseResponse response) {}
                                    });
                            AppConfig.getInstance().clear();
                            // showid is turned into a string key by concatenation, which is how
                            // the saved account entry is looked up.
                            SJAccountSwitchManager.getInstance().deleteLoginAccount(loginInfo.getShowid() + "");
                            Utils.logout();
                        }
                    }).show();
        }
    }

    /**
     * 查看隐私信息设置
     */
    public final void loadPrivateMessageStatus() {
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        String privateMessageUrl = BaseHttpRequest.getSetting(String.format(ApiConfig.privateMessageStatus, AppPrefs.loadLoginInfo(getActivity()).getUserId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(privateMessageUrl, params, config, getActivity());
        //返回获取隐私信息设置
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                if (data instanceof JSONObject) {
                    JSONObject jsonData = (JSONObject) data;
                    int statusCode = jsonData.optInt("statuscode");
                    if (statusCode == 0) {
                        JSONObject object = jsonData.optJSONObject("data");
                        if (object != null) {
                            boolean status = object.optBoolean("success", false);
                            privateMsgSwitch.setState(status);
                            // The cached value is the base that modifyPrivateMsgState flips or
                            // restores, so it must track what the switch shows.
                            userManager.setChatLimitState(loginInfo.getUserId(), status);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the switch change to the server. The new state goes through paramMap into the URL
     * built by ApiUrls.buildUrl. The reply's payload is not used beyond statuscode and the
     * message: success flips the cached state, and failure puts the switch back to it. Example:
     * cache false and the user turns it on; success gives switch true and cache true, failure sets
     * the switch back to false.
     */
    public final void modifyPrivateMsgState(boolean checkState) {
        // A repeat tap inside the double-click window returns before the dialog or the request.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // A dialog that cannot be cancelled covers the screen until the callback closes it.
        Utils.showProgressDialog(getActivity(), null, false, false);
        RequestParams params = new RequestParams();
        params.addString("status", "true");
        params.addInt("uid", AppPrefs.loadLoginInfo(getActivity()).getUserId());
        params.addString("accessToken", AppPrefs.loadLoginInfo(getActivity()).getSessionId());
        RequestConfig config = new RequestConfig(1);
        //将参数转换为map
        HashMap<Object, Object> paramMap = new HashMap<>();
        paramMap.put("status", checkState);
        paramMap.put("uid", AppPrefs.loadLoginInfo(getActivity()).getUserId());
        paramMap.put("accessToken", AppPrefs.loadLoginInfo(getActivity()).getSessionId());
        String modifyUrl = String.format(ApiConfig.privateMessageBlock, AppPrefs.loadLoginInfo(getActivity()).getUserId());
        String url = ApiUrls.getInstance().buildUrl(modifyUrl, paramMap);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, getActivity());
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                // The dialog is closed before the reply is parsed, so it closes even when data is
                // not a JSONObject.
                Utils.dismissProgressDialog(getActivity());
                if (data instanceof JSONObject) {
                    JSONObject jsonData = (JSONObject) data;
                    int statusCode = jsonData.optInt("statuscode");
                    String message = jsonData.optString(ApiConfig.messageKey);
                    boolean isRejectPvtMsg = userManager.isChatLimited(loginInfo.getUserId());
                    if (statusCode == 0) {
                        //接口请求成功
                        privateMsgSwitch.setState(!isRejectPvtMsg);
                        // The cache is updated only on success, so after a failure it still holds
                        // the last value the server confirmed.
                        userManager.setChatLimitState(loginInfo.getUserId(), !isRejectPvtMsg);
                        Utils.showToast(message);
                    } else {
                        //接口请求失败
                        privateMsgSwitch.setState(isRejectPvtMsg);
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Queues task 10032 with nt 2, the user id and the installed versionName. The reply comes back
     * through messageHandler into handleVersionResponse. initView calls this once for each view it
     * builds.
     */
    public void loadAppVersion() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("nt", 2);
        map.put("uid", loginInfo.getUserId());
        map.put("version_str", Utils.getPackageInfo(activity).versionName);
        TaskRequest request = new TaskRequest(10032, map);
        activity.addTask(request, activity, messageHandler);
    }

    /// 版本更新
    public boolean needUpdate;
    /**
     * These four fields are written only by handleVersionResponse and read by the version-row
     * click; until a reply arrives they keep their Java defaults.
     */
    public String currentVersion; // 当前版本
    public String latestVersion; // 服务器上最新版本
    public String downloadUrl; // 新版本下载
    /// 版本更新

    /**
     * 处理版本更新请求的结果
     */
    public final void handleVersionResponse(Object... message) {
        // Expects the values in the order messageHandler gives them: [task id as Integer, reply as
        // HashMap, arg1]. Any open progress dialog is dismissed first. A null reply returns early.
        // Only task 10032 with status 0 and a non-null data object changes any state.
        Utils.dismissProgressDialog(null);
        int taskId = (Integer) message[0];
        HashMap<String, Object> map = (HashMap<String, Object>) message[1];
        if (map == null) {
            return;
        }
        int status = (Integer) map.get(ApiConfig.statusCodeKey);
        String msg = (String) map.get(ApiConfig.messageKey);
        switch (taskId) {
            case 10032:
                switch (status) {
                    case 0:
                        // The four fields are set from data before the label is built, so the
                        // label and a later click read the same reply.
                        JSONObject data = (JSONObject) map.get("data");
                        if (data != null) {
                            currentVersion = data.optString("currentVersion");
                            latestVersion = data.optString("latestVersion");
                            downloadUrl = data.optString("downloadUrl");
                            needUpdate = data.optBoolean("needUpdate");
                            if (needUpdate) {
                                // The label "当前版本:" is 5 characters, so span 0..5 colours it grey.
                                // The version plus "(可升级)" is appended and coloured red from 5 to
                                // the end. Example: currentVersion "3.2.1" gives
                                // "当前版本:3.2.1(可升级)", 15 characters, with red over 5..15.
                                SpannableStringBuilder builder = new SpannableStringBuilder("当前版本:");
                                ForegroundColorSpan defaultSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
                                builder.setSpan(defaultSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(currentVersion + "(可升级)");
                                ForegroundColorSpan updateSpan = new ForegroundColorSpan(Color.parseColor("#fd4c46"));
                                builder.setSpan(updateSpan, 5, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                versionText.setText(builder);
                            } else {
                                // Without an update, the whole text is grey and there is no
                                // upgrade suffix.
                                versionText.setTextColor(Color.parseColor("#666666"));
                                versionText.setText("当前版本:" + currentVersion);
                            }
                            // The version text becomes visible only after a reply carrying data,
                            // so it stays hidden if the check fails.
                            versionText.setVisibility(View.VISIBLE);
                            versionRow.setClickable(true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Registered in initView for four refresh, finish, exception and status actions on the host
     * activity, and unregistered in onDestroy. Each broadcast recounts the current user's upload
     * rows and updates unreadBadge.
     */
    public class UnreadBadgeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge shows when any row is in state 3 or 4, or any row is in state 2; otherwise
            // it is hidden. The fragment's application context is used, not the receiver's context
            // parameter.
            if (MediaUploadDatabaseHelper.getInstance(SettingFragment.this.context).countVideosByStates(loginInfo.getUserId(), 3, 4) > 0
                    || MediaUploadDatabaseHelper.getInstance(SettingFragment.this.context).countVideosByState(loginInfo.getUserId(), 2) > 0) {
                // unreadBadge is checked on each branch, so a broadcast with no badge view only
                // runs the counts.
                if (unreadBadge != null) {
                    unreadBadge.setVisibility(View.VISIBLE);
                }
            } else {
                if (unreadBadge != null) {
                    unreadBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Filled by loadVipValidity. vipSwitch's touch interceptor passes touches through only while
     * this is above 0; otherwise it shows the purchase dialog.
     */
    public int remainSeconds;

    /**
     * 设置用户的匿名启动状态
     */
    public final void requestAnonymousState(int set) {
        // Sends PUT v2/users/{uid}/anonymous/{set}; vipSwitch sends 1 when switched on and 2 when
        // switched off. Only statuscode 0 counts as accepted. On any other outcome, including a
        // reply that is not JSON, the switch is moved back: set 1 leads to setState(false), and
        // set 2 leads to setState(true).
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        String url = BaseHttpRequest.getSetting(String.format(Locale.CHINA, "v2/users/%d/anonymous/%d",
                AppPrefs.loadLoginInfo(getActivity()).getUserId(), set), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, getActivity());
        request.putText(new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                boolean accepted = false;
                if (data instanceof JSONObject) {
                    JSONObject jsonData = (JSONObject) data;
                    int statusCode = jsonData.optInt("statuscode");
                    if (statusCode == 0) {
                        jsonData.optJSONObject("data");
                        accepted = true;
                    }
                }
                if (!accepted) {
                    // vipSwitch's listener ignores changes made while dragging is false, so this
                    // rollback sends no new request.
                    vipSwitch.setState(set != 1);
                }
            }
        });
    }

    /**
     * 获取当前 隐身人的剩余时间
     */
    public final void loadVipValidity() {
        // Reads the remaining anonymous time with GET v2/anonyvips/getValidityDay. On statuscode 0
        // with data, remainSeconds takes data.seconds, defaulting to 0. Only a positive value
        // changes validityText, to "(剩余…)" formatted by TimeUtils.formatDuration. A zero leaves
        // the text as it was and keeps the interceptor in dialog mode.
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        String url = BaseHttpRequest.getSetting(String.format(Locale.CHINA, "v2/anonyvips/getValidityDay?uid=%d",
                AppPrefs.loadLoginInfo(getActivity()).getUserId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, config, getActivity());
        request.get(new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object data) {
                if (data instanceof JSONObject) {
                    JSONObject jsonData = (JSONObject) data;
                    int statusCode = jsonData.optInt("statuscode");
                    if (statusCode == 0) {
                        JSONObject obj = jsonData.optJSONObject("data");
                        if (obj != null) {
                            remainSeconds = obj.optInt("seconds", 0);
                            if (remainSeconds > 0) {
                                validityText.setText(String.format(Locale.CHINA, "(剩余%s)", TimeUtils.formatDuration(remainSeconds)));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the anonymous-feature explanation as a centred popup that can be closed by tapping
     * outside. Its width is 0.75 of the screen width and its height wraps the content. Cancel just
     * closes it; the open button closes it and opens the mall page.
     */
    public void showAnonymousDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_vip_explanation, null);
        // Cast to int truncates, for example 1080 * 0.75 = 810 pixels.
        int width30 = (int) (Utils.getScreenWidth() * 0.75);
        PopupDialog dialog = new PopupDialog();
        // 取消按钮点击事件
        view.findViewById(R.id.tv_cancel).setOnClickListener(
                v -> dismissDialog(dialog, v));
        // 充值点击事件
        view.findViewById(R.id.tv_open).setOnClickListener(
                v -> openHtmlPage(dialog, v));
        dialog.setOutsideCancelable(true);
        dialog.show(mActivity, view, 1.0f, Gravity.CENTER, width30, ViewGroup.LayoutParams.WRAP_CONTENT
                , R.style.dialog_anim_style, R.style.dialog_style, false);
    }

    /**
     * The view parameter is ignored; it is there so the method fits the click lambda in
     * showAnonymousDialog.
     */
    public static void dismissDialog(PopupDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Closes the popup before opening the mall URL from ResourceConfig, with no title bar and
     * showType "4".
     */
    private void openHtmlPage(PopupDialog dialog, View view) {
        dialog.dismiss();
        Intent mallIntent = new Intent(context,HtmlDisplayActivity.class);
        mallIntent.putExtra("url", ResourceConfig.getMallUrl());
        mallIntent.putExtra("displayTitle", false);
        mallIntent.putExtra("showType", "4");
        startActivity(mallIntent);
    }

    /**
     * Updated by updateMsgNum from the shared notification count.
     */
    public TextView msgBadge;

    public FrameLayout bannerFrame;
    public RelativeLayout vipLayout;
    public View bannerView;

    public View extraRow;
    public View passwordRow;
    public View versionRow;
    /**
     * Set in onCreate from getActivity(); it also serves as the task host in loadAppVersion and as
     * the receiver host in initView and onDestroy.
     */
    public BaseActivity activity;
    /**
     * The application context, so intents and prefs built from it do not hold on to the activity.
     */
    public Context context;
    /**
     * Replaced with LoginPrefs.getInstance() in both initView and onResume.
     */
    public LoginPrefs userManager;
    public TextView accountText;
    public TextView mobileText;
    public TextView juvenileStatusText;
    public TextView certTitleText;
    public TextView passwordText;
    public SlipButton soundSwitch;
    public SlipButton stealthSwitch;
    public SlipButton floatWindowSwitch;
    /**
     * Its state comes from the server and is changed through requestAnonymousState; its touch is
     * gated by remainSeconds.
     */
    public SlipButton vipSwitch;
    public InviteDialogHelper.Marker noopCallback;
    public ImageView unreadBadge;
    public View passwordDivider;
    public UnreadBadgeReceiver unreadReceiver;
    public TextView versionText;
    /**
     * Shows the server value from loadPrivateMessageStatus, with a cached copy kept through
     * userManager.setChatLimitState.
     */
    public SlipButton privateMsgSwitch;
    public TextView switchAccountText;
    public TextView parentModeText;
    public TextView validityText;
    public FrameLayout passwordFrame;
    /**
     * Reloaded from AppPrefs in initView and again in each onResume; callbacks read the field when
     * they run, so they see the latest copy.
     */
    public LoginResultInfo loginInfo;
    public TextView logoutText;
    /**
     * Inflates setting_new with no parent; the returned root is the fragment's content.
     */
    @Override
    public View setView() {
        return LayoutInflater.from(context).inflate(R.layout.setting_new, null);
    }

    /**
     * Wires every row. Each row layout has setting_show_switch, iv_arrow, txt_title and
     * txt_content: toggle rows show the switch and hide the arrow, and navigation rows do the
     * reverse. It also registers the upload receiver, starts the version check, the anonymous-mode
     * loads when enabled, and the push switch.
     */
    @Override
    public void initView() {
        // loginInfo and userManager are needed first, because the receiver, the version request
        // and the switch listeners below all read them.
        loginInfo = AppPrefs.loadLoginInfo(context);
        imageLoader = ImageLoader.getInstance(activity);
        userManager = LoginPrefs.getInstance();

        // These four actions trigger UnreadBadgeReceiver, which recounts upload rows on each.
        IntentFilter filt = new IntentFilter();
        filt.addAction("com.valsatia.action_refresh_progress");
        filt.addAction("com.valsatia.action_finish");
        filt.addAction("com.valsatia.action_exception");
        filt.addAction("com.valsatia.action_status");
        unreadReceiver = new UnreadBadgeReceiver();
        // Registered on the activity, which is the same object onDestroy unregisters from.
        ContextCompat.registerReceiver(activity, unreadReceiver, filt, ContextCompat.RECEIVER_EXPORTED);


        View listenModeLayout = findViewById(R.id.layout_stealth_mode);
        View msgSoundLayout = findViewById(R.id.setting_msg_sound);
        View floatWindowLayout = findViewById(R.id.setting_float_window);
        View setting_clear_cache = findViewById(R.id.setting_clear_cache);
        View setting_clear_cache_other = findViewById(R.id.setting_clear_cache_other);
        View setting_security_setting = findViewById(R.id.setting_security_setting);
        extraRow = findViewById(R.id.supervision_split_view);
        View juvenile_state = findViewById(R.id.setting_juvenile_state);
        View setting_helpRow = findViewById(R.id.setting_help);
        View setting_loginRow = findViewById(R.id.setting_login_name);
        View setting_blacklistRow = findViewById(R.id.blacklist);
        View setting_bindPhoneRow = findViewById(R.id.bindPhone);
        View setting_row_invite_code = findViewById(R.id.row_invite_code);
        View setting_parentMode = findViewById(R.id.parentMode);
        passwordRow = findViewById(R.id.setting_password);
        View setting_advice = findViewById(R.id.setting_advice);
        versionRow = findViewById(R.id.setting_version_update);
        View setting_service_agreement = findViewById(R.id.service_agreement);
        View setting_about = findViewById(R.id.about);
        View setting_network_diagnosis = findViewById(R.id.network_diagnosis);

        // The listen-mode row is still configured and its switch bound below, but it is hidden
        // from the user.
        listenModeLayout.setVisibility(View.GONE);
        bannerFrame = (FrameLayout) findViewById(R.id.fr_notification);
        vipLayout = (RelativeLayout) findViewById(R.id.setting_msg_vip);
        bannerView = findViewById(R.id.line_notification);

        listenModeLayout.findViewById(R.id.setting_show_switch).setVisibility(View.VISIBLE);
        listenModeLayout.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        ((TextView) listenModeLayout.findViewById(R.id.txt_title)).setText("开启听筒模式");

        View privateMsgLayout = findViewById(R.id.private_msg);
        TextView privateMsgTitleText = (TextView) privateMsgLayout.findViewById(R.id.txt_title);
        privateMsgTitleText.setText("只接受我关注的人私信");
        privateMsgSwitch = (SlipButton) privateMsgLayout.findViewById(R.id.setting_show_switch);
        privateMsgLayout.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        // Each change of the private-message switch is sent to the server right away through
        // modifyPrivateMsgState.
        privateMsgSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                //修改隐私信息的设置
                modifyPrivateMsgState(checkState);
            }
        });

        msgSoundLayout.findViewById(R.id.setting_show_switch).setVisibility(View.VISIBLE);
        msgSoundLayout.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        ((TextView) msgSoundLayout.findViewById(R.id.txt_title)).setText("消息提示音");


        floatWindowLayout.findViewById(R.id.setting_show_switch).setVisibility(View.VISIBLE);
        floatWindowLayout.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        ((TextView) floatWindowLayout.findViewById(R.id.txt_title)).setText("退出直播时自动小窗播放");

        // The float-window config flag decides whether bannerFrame and bannerView are shown; the
        // float-window switch itself is set up above either way.
        if (ResourceConfig.isFloatWindowEnabled()) {
            bannerFrame.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerFrame.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        }

        setting_clear_cache.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_clear_cache.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_clear_cache.findViewById(R.id.txt_title)).setText("清除图片缓存");

        setting_clear_cache_other.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_clear_cache_other.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_clear_cache_other.findViewById(R.id.txt_title)).setText("清除多媒体缓存");
        setting_security_setting.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_security_setting.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_security_setting.findViewById(R.id.txt_title)).setText("隐私设置");
        juvenile_state.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        juvenile_state.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) juvenile_state.findViewById(R.id.txt_title)).setText(R.string.state_of_juvenile);

        // Shows on or off in onResume from loginInfo.getSpvswitch().
        juvenileStatusText = (TextView) juvenile_state.findViewById(R.id.txt_content);
        juvenileStatusText.setVisibility(View.VISIBLE);
        juvenileStatusText.setTextColor(getResources().getColor(R.color.color_007aff));
        setting_helpRow.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_helpRow.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_helpRow.findViewById(R.id.txt_title)).setText(R.string.certificate_ascertain);
        // Filled in onResume with loginInfo.getCertTitle().
        certTitleText = (TextView) setting_helpRow.findViewById(R.id.txt_content);
        certTitleText.setTextColor(Color.parseColor("#58ba4e"));
        certTitleText.setVisibility(View.VISIBLE);
        setting_loginRow.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_loginRow.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        ((TextView) setting_loginRow.findViewById(R.id.txt_title)).setText("登录名");
        setting_blacklistRow.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_blacklistRow.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_blacklistRow.findViewById(R.id.txt_title)).setText("黑名单");
        setting_bindPhoneRow.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_bindPhoneRow.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_bindPhoneRow.findViewById(R.id.txt_title)).setText("绑定手机");
        // Set in onResume to the formatted number or the unbound label.
        mobileText = (TextView) setting_bindPhoneRow.findViewById(R.id.txt_content);
        mobileText.setVisibility(View.VISIBLE);
        setting_row_invite_code.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_row_invite_code.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_row_invite_code.findViewById(R.id.txt_title)).setText("邀请码");
        setting_parentMode.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_parentMode.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_parentMode.findViewById(R.id.txt_title)).setText("家长模式");
        parentModeText = (TextView) setting_parentMode.findViewById(R.id.txt_content);
        parentModeText.setVisibility(View.VISIBLE);
        noopCallback = new InviteDialogHelper.Marker() {};

        passwordFrame = (FrameLayout) findViewById(R.id.setting_password_frame);
        passwordDivider = findViewById(R.id.setting_password_divider);
        passwordRow.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        passwordRow.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        // The password row's title is filled in onResume, because its text depends on the login
        // type and fast-login state.
        passwordText = (TextView) passwordRow.findViewById(R.id.txt_title);
        setting_advice.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_advice.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_advice.findViewById(R.id.txt_title)).setText(R.string.setting_advice);
        versionRow.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        versionRow.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) versionRow.findViewById(R.id.txt_title)).setText("软件更新");
        // Filled and shown by handleVersionResponse once the version reply arrives.
        versionText = (TextView) versionRow.findViewById(R.id.txt_content);
        versionRow.setClickable(false);
        // The version request starts only after versionText is found, so the reply always has its
        // target view.
        loadAppVersion();
        setting_service_agreement.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_service_agreement.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_service_agreement.findViewById(R.id.txt_title)).setText("条款");
        setting_about.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_about.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_about.findViewById(R.id.txt_title)).setText("关于");
        setting_network_diagnosis.findViewById(R.id.setting_show_switch).setVisibility(View.GONE);
        setting_network_diagnosis.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
        ((TextView) setting_network_diagnosis.findViewById(R.id.txt_title)).setText("网络诊断");
        TextView setting_back = (TextView) findViewById(R.id.setting_back);
        TextView setting_title = (TextView) findViewById(R.id.setting_title);
        setting_title.setText("设置");

        AppPrefs.isNeedUpdate(context);

        msgBadge = (TextView) findViewById(R.id.setting_have_new_message);

        // Created here and then attached to every navigation row near the end of this method.
        clickListener = new SettingClickListener();
        soundSwitch = (SlipButton) msgSoundLayout.findViewById(R.id.setting_show_switch);
        vipSwitch = (SlipButton) vipLayout.findViewById(2131299369);
        validityText = (TextView) vipLayout.findViewById(R.id.vip_validity_left);
        stealthSwitch = (SlipButton) listenModeLayout.findViewById(R.id.setting_show_switch);
        floatWindowSwitch = (SlipButton) floatWindowLayout.findViewById(R.id.setting_show_switch);

        // The sound switch sets the app-wide notice flag and saves the preference; onResume
        // restores it with isSoundOn.
        soundSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                ShowSelfApp.setShouldShowNotice(checkState);
                userManager.setSound(checkState);
            }
        });
        // The listen-mode switch calls ShowSelfApp.setNightMode and saves through setTele;
        // onResume restores it with isTeleOn.
        stealthSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                ShowSelfApp.setNightMode(checkState);
                userManager.setTele(checkState);
            }
        });
        floatWindowSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                userManager.setFloatingWindow(checkState);
            }
        });

        // Only a change made while the user is dragging sends a request, true as 1 and false as 2.
        // Changes from setState in loadAnonymousStatus or requestAnonymousState therefore send
        // nothing.
        vipSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                if (vipSwitch.dragging) {
                    requestAnonymousState(checkState ? 1 : 2);
                }
                return;
            }
        });

        // Returning true consumes the touch. With remainSeconds at 0 or less, for example before
        // loadVipValidity replies, the switch cannot be moved and the explanation popup opens
        // instead.
        vipSwitch.setOnTouchXListener(new SlipButton.OnTouchInterceptor() {
            @Override
            public boolean shouldIntercept() {
                if (remainSeconds > 0) {
                    return false;
                }
                showAnonymousDialog();
                return true;
            }
        });

        // All of these rows share clickListener; its switch in SettingClickListener must have a
        // case for each id, or the tap does nothing.
        setting_back.setOnClickListener(clickListener);
        setting_about.setOnClickListener(clickListener);
        setting_service_agreement.setOnClickListener(clickListener);
        setting_network_diagnosis.setOnClickListener(clickListener);
        setting_advice.setOnClickListener(clickListener);
        versionRow.setOnClickListener(clickListener);
        passwordRow.setOnClickListener(clickListener);
        setting_clear_cache.setOnClickListener(clickListener);
        setting_clear_cache_other.setOnClickListener(clickListener);
        setting_security_setting.setOnClickListener(clickListener);
        juvenile_state.setOnClickListener(clickListener);
        setting_helpRow.setOnClickListener(clickListener);
        setting_blacklistRow.setOnClickListener(clickListener);
        setting_bindPhoneRow.setOnClickListener(clickListener);
        setting_row_invite_code.setOnClickListener(clickListener);
        setting_parentMode.setOnClickListener(clickListener);
        findViewById(R.id.setting_msg_shudong).setOnClickListener(clickListener);

        accountText = (TextView) setting_loginRow.findViewById(R.id.txt_content);
        accountText.setVisibility(View.VISIBLE);
        switchAccountText = (TextView) findViewById(R.id.switch_account);
        // Fill-and-stroke with a 0.8 stroke width thickens the glyphs, so the link text looks
        // bold.
        switchAccountText.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        switchAccountText.getPaint().setStrokeWidth((float) 0.8);
        switchAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SJAccountSwitchManager.toAccountSwitchActivity(getBaseActivity(), true, 0);
            }
        });

        // Logout goes through confirmLogout, so nothing is cleared until the user confirms.
        logoutText = (TextView) findViewById(R.id.logout);
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

        // Both anonymous-mode requests start together and update different views, so they can
        // reply in either order.
        if (ResourceConfig.getAnonymousSwitch() == 1) {
            //加载隐身人状态信息
            loadAnonymousStatus();
            //获取剩余时间
            loadVipValidity();
            vipLayout.setVisibility(View.VISIBLE);
        }

        // 消息推送
        View pushLayout = findViewById(R.id.setting_push);
        pushLayout.findViewById(R.id.setting_show_switch).setVisibility(View.VISIBLE);
        pushLayout.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        ((TextView) pushLayout.findViewById(R.id.txt_title)).setText("消息推送");
        // Each change saves the push preference, then turns the push service on or off to match.
        SlipButton pushSwitchButton = (SlipButton) pushLayout.findViewById(R.id.setting_show_switch);
        pushSwitchButton.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void onChanged(boolean checkState) {
                userManager.setPush(checkState);
                if (checkState) {
                    PushManager.getInstance().turnOn(context);
                } else {
                    PushManager.getInstance().turnOff(context);
                }
            }
        });
        // The initial state comes from the stored push preference.
        pushSwitchButton.setState(userManager.isPushOn());
    }

    /**
     * The fields are set before super.onCreate, so any code that runs after this point can already
     * use activity and context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Clearing messageHandler makes its null check drop late version replies; the receiver
     * registered in initView is then removed from the same activity.
     */
    @Override
    public void onDestroy() {
        messageHandler = null;
        if (unreadReceiver != null) {
            activity.unregisterReceiver(unreadReceiver);
        }
        super.onDestroy();
    }

    /**
     * The system result is passed on to permissionHelper, which requestPermissions creates before
     * making its request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Refreshes everything other screens can change, such as the bound phone, password type and
     * supervision state. The account label depends on the login type: 0 shows the account string,
     * 1, 2 and 5 show fixed labels, 7 shows an empty text, and any other type leaves the text
     * unchanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        loginInfo = AppPrefs.loadLoginInfo(context);
        userManager = LoginPrefs.getInstance();
        int loginType = userManager.getLoginType();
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
            case 7:
                accountText.setText("");
                break;
        }

        // Only a spvswitch value of 1 shows on; any other value shows off.
        if (loginInfo.getSpvswitch() == 1) {
            juvenileStatusText.setText(R.string.on);
        } else {
            juvenileStatusText.setText(R.string.off);
        }

        // With supervision off, the child-mode section and extraRow are hidden; nothing here shows
        // them again.
        if (!SupervisionConfig.isEnabled()) {
            findViewById(R.id.setting_child_mod).setVisibility(View.GONE);
            extraRow.setVisibility(View.GONE);
        }
        // The password row appears only for login types 0 and 7, and its title follows isFastLogin
        // just as the click handler does.
        if (loginType == 0 || loginType == 7) {
            passwordFrame.setVisibility(View.VISIBLE);
            passwordDivider.setVisibility(View.VISIBLE);
            if (userManager.isFastLogin()) {
                passwordText.setText("设置密码");
            } else {
                passwordText.setText("修改密码");
            }
        } else {
            passwordFrame.setVisibility(View.GONE);
            passwordDivider.setVisibility(View.GONE);
        }
        // A bound phone shows the number formatted with its nation code in dark text; otherwise
        // the unbound label shows in red.
        if (loginInfo.getMobilestatus() == 1) {
            mobileText.setText(Utils.formatMobile(loginInfo.getNationCode(), loginInfo.getMobile()));
            mobileText.setTextColor(this.getResources().getColor(R.color.color_353535));
        } else {
            mobileText.setText(R.string.unbindPhone);
            mobileText.setTextColor(Color.parseColor("#ff4b45"));
        }

        // The private-message state is read from the server again on every resume, which also
        // refreshes the cached value.
        loadPrivateMessageStatus();

        // The local switches are restored from the preferences their listeners saved.
        stealthSwitch.setState(userManager.isTeleOn());
        soundSwitch.setState(userManager.isSoundOn());
        floatWindowSwitch.setState(userManager.isFloatingWindow());
        certTitleText.setText(loginInfo.getCertTitle());
    }

    /**
     * A null total hides the badge; any non-null value is shown exactly as given.
     */
    @Override
    public void updateMsgNum() {
        String num = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (num == null) {
            msgBadge.setVisibility(View.GONE);
        } else {
            msgBadge.setVisibility(View.VISIBLE);
            msgBadge.setText(num);
        }
    }

}
