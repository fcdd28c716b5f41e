/*
 * Drives a login screen in two modes, chosen by the isOneKeyLoginPage argument: the normal list
 * page, or an overlay for the one-key authorization page. Every login button first passes
 * checkAgreed, which reads the checkbox or the agreementAccepted flag and otherwise shows a tip
 * that hides itself after 5 seconds through the shared handler. Third-party sign-in goes through
 * ShareLauncher, and a MediaInfo2 returned to the listener's onError is routed by dispatchLogin to
 * one server endpoint per type. On success the token and login type are saved in LoginPrefs, and
 * enterRoom launches the app and closes this screen. The lifecycle order matters: onAttach sets
 * activity before onCreate uses it, and initViews assigns backgroundVideo before onResume starts
 * it.
 */
package login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.R;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlOriginWebviewDisplayActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.api.ApiConfig;
import app.config.DialogUtils;
import app.garvorio.MainThreadShareListener;
import app.garvorio.ShareLauncher;

import network.BaseResponse;
import network.ResponseSubscriber;

import media.MediaInfo2;

import http.HttpClient2;

import app.util2.AppConfig;
import app.util2.LauncherIconUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;
import statusbar.StatusBarUtil;

/**
 * 描述：登录页面
 */
public class LoginListFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity, assigned by either onAttach overload. BarUtils in onCreate and every
     * dialog, intent and inflate call use this field.
     */
    public Activity activity;

    public ImageView logoImage;
    public LinearLayout bottomLayout;
    public CheckBox agreementCheckBox;
    public TextView userAgreementText;
    public TextView privacyPolicyText;
    public TextView loginButton;
    public ImageView wechatIcon;
    public ImageView weiboIcon;
    public ImageView qqIcon;
    public ImageView phoneIcon;
    public ImageView accountIcon;

    public ImageView tipImage;
    public ImageView closeButton;

    public VideoView backgroundVideo;

    /**
     * Assigned in onCreate only when arguments exist. newInstance always sets arguments, so
     * fragments built through it have this field set.
     */
    public LoginPrefs loginManager;

    /**
     * OnCreate 中获取的参数
     */
    public boolean oneKeyLoginPage = false;
    public int roomId;
    public int launchType;
    public String accountLoginType;
    public String pushProtocol;
    /**
     * 第三方登录错误码和错误信息
     */
    public int errorCode;
    public String errorMsg;
    public boolean showBannedDialog;

    public View rootView;

    /**
     * agreementAccepted:一键登录界面时，用户是否点击了同意
     */
    public boolean agreementAccepted = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. Only
     * the tip-hiding Runnable is posted here, and removeCallbacksAndMessages(null) cancels it.
     */
    public Handler handler = new Handler();

    /**
     * oldWeixinLogin:微信登录时，是否是走的旧版登录接口
     */
    public boolean oldWeixinLogin = true;
    /**
     * oldUid:微信登录时需要使用这个uid
     */
    public int oldUid = 0;

    /**
     * 返回实例
     *
     * @param bundle          包裹参数
     * @param isOneKeyLoginPage 是否是一键登录页面
     * @return LoginListFragment实例
     */
    public static LoginListFragment newInstance(Bundle bundle, boolean isOneKeyLoginPage) {
        // A null bundle is replaced with a new one. A non-null bundle is the caller's own object,
        // so the isOneKeyLoginPage flag is written into it too.
        LoginListFragment fragment = new LoginListFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isOneKeyLoginPage", isOneKeyLoginPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 当fragment与activity 发生关联时调用.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Both overloads store the host. Which one runs depends on the platform level, so each
        // must set activity.
        if (act != null) {
            activity = act;
        }
    }

    /**
     * 当Fragment与Activity发生关联时调用
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            // The cast assumes the context is an Activity, and a non-Activity host would throw
            // ClassCastException here.
            activity = (Activity) context;
        }

    }

    /**
     * 初始化Fragment。可通过参数savedInstanceState获取之前保存的值。
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on activity already being set, which holds because onAttach runs before
        // onCreate.
        BarUtils.transparentStatusBar(activity);
        Bundle arguments = getArguments();
        Log.d("LoginListFragment", "arguments: " + arguments);
        if (null != arguments) {
            oneKeyLoginPage = arguments.getBoolean("isOneKeyLoginPage", false);
            roomId = arguments.getInt("roomid", 0);
            //1:添加账号
            launchType = arguments.getInt("type", 0);
            errorCode = arguments.getInt("errorCode", 0);
            errorMsg = arguments.getString("errorMsg", "");
            // The default is true, so the ban notice is shown as a dialog unless the caller passes
            // false.
            showBannedDialog = arguments.getBoolean("showBannedDialog", true);
            accountLoginType = arguments.getString("accountLoginType", "");
            pushProtocol = arguments.getString("PUSH_PROTOCOL");
            loginManager = LoginPrefs.getInstance();
        }

        if (ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity().getWindow() != null) {
            StatusBarUtil.setupDecorView(ActivityUtils.getTopActivity().getWindow().getDecorView());
        }

        // On the one-key page, any LoginListActivity is finished, and a ban error passed in the
        // arguments is reported at once.
        if (oneKeyLoginPage) {
            ActivityUtils.finishActivity(LoginListActivity.class);
            showBanNotice();
        }
    }

    /**
     * 创建并返回Fragment的视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. A View can have only one parent, so it is removed
        // from its old one before being returned again, or attaching it would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = createRootView();
        }
        return rootView;
    }

    /**
     * 视图创建完成后初始化控件
     */
    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // backgroundVideo is assigned in initViews during onViewCreated, which precedes onResume,
        // so it is set by the time this runs.
        backgroundVideo.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        backgroundVideo.pause();
    }

    /**
     * 销毁时释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.release();
        // Clears the pending 5-second hide so it cannot run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        if (oneKeyLoginPage) {
            ShareLauncher.reset();
        }
    }

    /**
     * 处理Intent中的数据
     *
     * @param intent 新的intent
     */
    public void handleNewIntent(Intent intent) {
        // Overwrites the fields read from arguments. errorMsg may be null here, which
        // TextUtils.isEmpty treats as empty, so no dialog is shown.
        pushProtocol = intent.getStringExtra("PUSH_PROTOCOL");
        errorCode = intent.getIntExtra("errorCode", 0);
        errorMsg = intent.getStringExtra("errorMsg");
        launchType = intent.getIntExtra("type", 0);
        // The current activity is cast to BaseActivity without a type check.
        if (null != ShowSelfApp.getInstance().getCurrentActivity()) {
            ((BaseActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
        }
        if (errorCode == ApiConfig.errorCodeG && !TextUtils.isEmpty(errorMsg)) {
            DialogUtils.showMessageDialog(activity, errorMsg);
        }
    }

    /**
     * 来源埋点
     */
    public final void reportFromSource() {
        // launchType 1 is the add-account entry, and every other value, including the default 0,
        // records from_login_list.
        if (launchType == 1) {
            loginManager.setSource("from_add_account_list");
        } else {
            loginManager.setSource("from_login_list");
        }
    }

    /**
     * 设置是否同意了用户协议和隐私条款
     *
     * @param isAccepted 是否同意
     */
    public void setAgreementAccepted(boolean isAccepted) {
        agreementAccepted = isAccepted;
        // Accepting also cancels the pending hide and hides the tip immediately. Passing false
        // only clears the flag and leaves the tip as it is.
        if (isAccepted) {
            handler.removeCallbacksAndMessages(null);
            tipImage.setVisibility(View.GONE);
        }
    }

    /**
     * 创建根View
     */
    public final View createRootView() {
        return View.inflate(activity, 2131493142, null);
    }

    /**
     * 显示同意用户协议和隐私条款的提示View
     * <p>
     * 1.判断checkbox是否勾选
     * 2.如果checkbox被调用，或者一键登录情况下用户同意了协议，则隐藏该View
     */
    public void showTipImage() {
        // Cancels any earlier hide first, so repeated taps restart the 5-second timer instead of
        // hiding early.
        handler.removeCallbacksAndMessages(null);

        tipImage.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
        // On the one-key page the tip is placed against the parent bottom, because the agreement
        // row is hidden in that mode. Otherwise it sits just above agreement_layout, aligned to
        // its start.
        if (oneKeyLoginPage) {
            layoutParams.bottomMargin = SizeUtils.dp2px(100F);
            layoutParams.leftMargin = SizeUtils.dp2px(42F);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.leftMargin = -SizeUtils.dp2px(8F);
            layoutParams.bottomMargin = SizeUtils.dp2px(2F);
            //相对bottomLayout
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.agreement_layout);
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.agreement_layout);
        }

        //5秒后隐藏提示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the tip through the static accessor at run time, not a captured reference.
                getTipImage(LoginListFragment.this).setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * 提示用户当前账号已被封禁
     */
    public final void showBanNotice() {
        // Acts only when errorCode equals ApiConfig.errorCodeG and there is a message. Any other
        // code does nothing.
        if (errorCode == ApiConfig.errorCodeG && !TextUtils.isEmpty(errorMsg)) {
            // 允许弹窗时弹窗展示，否则toast展示
            if (showBannedDialog) {
                // With a room id, TelraFenActivity is finished if it is in the stack, and roomId
                // is reset to 0, so a later enterRoom passes roomid 0.
                if (roomId > 0) {
                    if (ActivityUtils.isActivityExistsInStack(TelraFenActivity.class)) {
                        ActivityUtils.finishActivity(TelraFenActivity.class);
                    }
                    roomId = 0;
                }
                DialogUtils.showMessageDialog(ActivityUtils.getTopActivity(), errorMsg);
            } else {
                Utils.showToast("切换失败，该账号已被封禁");
            }
        }
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        logoImage = rootView.findViewById(R.id.logo);
        bottomLayout = rootView.findViewById(R.id.agreement_layout);
        agreementCheckBox = rootView.findViewById(R.id.agreement_check_box);
        userAgreementText = rootView.findViewById(R.id.user_agreement);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText = rootView.findViewById(R.id.privacy_policy);
        privacyPolicyText.setOnClickListener(this);

        // The one-key page hides the logo and the checkbox row. Agreement there comes from
        // setAgreementAccepted instead of the checkbox.
        logoImage.setVisibility(oneKeyLoginPage ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(oneKeyLoginPage ? View.GONE : View.VISIBLE);

        agreementCheckBox.setChecked(false);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking hides the tip and cancels its timer. Unchecking changes nothing
                // here, and checkAgreed catches that case on the next tap.
                if (isChecked) {
                    handler.removeCallbacksAndMessages(null);
                    getTipImage(LoginListFragment.this).setVisibility(View.GONE);
                }
            }
        });

        loginButton = rootView.findViewById(R.id.phone_number_login);
        if (oneKeyLoginPage) {
            loginButton.setText("其他手机号或账号密码登录");
            loginButton.setBackgroundResource(R.drawable.shape_00000030_flat_round_20);
            loginButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            loginButton.setText("手机号或账号密码登录");
            loginButton.setBackgroundResource(R.drawable.bg_login_btn_7aff);
            loginButton.setTextColor(getResources().getColor(R.color.purple_tab_new));
        }
        loginButton.setOnClickListener(this);

        wechatIcon = rootView.findViewById(R.id.wechat_login);
        wechatIcon.setOnClickListener(this);
        weiboIcon = rootView.findViewById(R.id.weibo_login);
        weiboIcon.setOnClickListener(this);
        qqIcon = rootView.findViewById(R.id.qq_login);
        qqIcon.setOnClickListener(this);
        phoneIcon = rootView.findViewById(R.id.phone_login);
        phoneIcon.setOnClickListener(this);

        accountIcon = rootView.findViewById(R.id.account_last_login);
        tipImage = rootView.findViewById(R.id.tip);

        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        // On the normal page a ShareLauncher flow of type 5 starts as soon as the views exist,
        // before any button is tapped.
        if (!oneKeyLoginPage) {
            startThirdPartyLogin(5);
        }
        //切换账号：SwitchAccount 隐藏手机号为登陆按钮,添加账号关闭按钮显示
        if (!TextUtils.isEmpty(accountLoginType) && accountLoginType.equals("SwitchAccountAdd")) {
            phoneIcon.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        layoutAccountIcon();


        backgroundVideo = rootView.findViewById(R.id.video_view);
        initBackgroundVideo();
    }

    /**
     * 初始化视频播放控件，循环播放
     */
    public final void initBackgroundVideo() {
        // Plays a packaged raw resource, addressed by package name and resource id.
        String path = "android.resource://" + activity.getPackageName() + "/2131755011";
        backgroundVideo.setVideoPath(path);
        backgroundVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback starts once the media is prepared, so onResume's start before
                // preparation is not the only trigger.
                getVideoView(LoginListFragment.this).start();
            }
        });
        backgroundVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding and restarting on completion makes the video loop.
                getVideoView(LoginListFragment.this).seekTo(0);
                getVideoView(LoginListFragment.this).start();
            }
        });
    }

    /**
     * 用于检测是否同意用户协议和隐私条款
     *
     * @return true表示已经同意，false表示没同意
     */
    public final boolean checkAgreed() {
        // The one-key page checks agreementAccepted and the normal page checks the checkbox.
        // Either way a false result shows the tip and stops the caller's login action.
        if (oneKeyLoginPage) {
            if (!agreementAccepted) {
                showTipImage();
                return false;
            }
        } else {
            if (!agreementCheckBox.isChecked()) {
                showTipImage();
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭登录界面
     * 1.一键登录界面时先退出授权页并关闭授权Activity
     * 2.然后finish
     */
    public final void closeLoginPage() {
        if (oneKeyLoginPage) {
            // On the one-key page the authorization page is quit, and both LoginAuthActivity
            // classes, from two different packages, are finished before the host activity.
            PhoneNumberAuthHelper.getInstance(activity, null).quitLoginPage();
            ActivityUtils.finishActivity(LoginAuthActivity.class);
            ActivityUtils.finishActivity(com.cmic.sso.sdk.view.LoginAuthActivity.class);
        }
        activity.finish();
    }

    /**
     * 统一登录入口
     *
     * @param mediaInfo 第三方登录信息
     */
    public final void dispatchLogin(MediaInfo2 mediaInfo) {
        Logger.debug("LoginListFragment", mediaInfo.toString());
        // Maps MediaInfo2 types 5, 1, 2 and 7 to their login calls. Any other type is logged and
        // ignored.
        if (mediaInfo.getType() == 5) {
            loginWeixin(mediaInfo);
        } else if (mediaInfo.getType() == 1) {
            loginWeibo(mediaInfo);
        } else if (mediaInfo.getType() == 2) {
            loginQq(mediaInfo);
        } else if (mediaInfo.getType() == 7) {
            loginAliMobile(mediaInfo);
        }
    }

    /**
     * 打开用户协议/隐私协议页面
     */
    public final void openWebPage(String url) {
        Intent intent = new Intent(activity, HtmlOriginWebviewDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_number_login:
                if (checkAgreed()) {
                    reportFromSource();
                    Intent intent = new Intent(activity, PhoneRegActivity.class);
                    intent.putExtra("accountLoginType", accountLoginType);
                    intent.putExtra("isOneKeyLoginPage", oneKeyLoginPage);
                    intent.putExtra("isVisitor", false);
                    startActivity(intent);
                }
                break;

            case R.id.wechat_login:
                if (checkAgreed()) {
                    // 微信登录，兼容两种appid
                    AppConfig.wxAppId = oldWeixinLogin ? "WX_APP_ID_OLD" : "WX_APP_ID_NEW";
                    startThirdPartyLogin(2);
                }
                break;

            case R.id.weibo_login:
                if (checkAgreed()) {
                    startThirdPartyLogin(3);
                }
                break;

            case R.id.qq_login:
                if (checkAgreed()) {
                    startThirdPartyLogin(1);
                }
                break;

            case R.id.phone_login:
                if (checkAgreed()) {
                    // Records login type 4 and goes straight to enterRoom, with no server call and
                    // no new token.
                    LoginPrefs.getInstance().setLoginType(4);
                    enterRoom();
                }
                break;

            case R.id.close:
                closeLoginPage();
                break;

            // The two terms links skip checkAgreed, so they open whether or not the user has
            // agreed.
            case R.id.user_agreement:
                openWebPage("https://pics.app.example/mobile/clause_live/userAgreement.html");
                break;

            case R.id.privacy_policy:
                openWebPage("https://pics.app.example/mobile/clause_live/privacyPolicy.html");
                break;
        }
    }

    /**
     * Launches the launcher intent with roomid, accountLoginType and PUSH_PROTOCOL, then closes
     * this page. On the one-key page this also quits the authorization screens.
     */
    public final void enterRoom() {
        reportFromSource();
        Intent intent = LauncherIconUtils.getLaunchIntent();
        intent.putExtra("roomid", roomId);
        intent.putExtra("accountLoginType", accountLoginType);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        ActivityUtils.startActivity(intent);
        closeLoginPage();
    }

    /**
     * 在指定位置上展示最近登录账户的图标
     */
    public final void layoutAccountIcon() {
        //切换账号-->添加账号模式下，不展示
        if (!TextUtils.isEmpty(accountLoginType) && accountLoginType.equals("SwitchAccountAdd")) {
            return;
        }
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        int lastLoginType = loginPrefs.getLastLoginType();
        // Type 7 never touches accountIcon. Only on the one-key page is a badge added, and only
        // when the content view's first child is a RelativeLayout, since these rules need that
        // parent.
        if (lastLoginType == 7) {
            if (oneKeyLoginPage) {
                FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
                if (contentView.getChildCount() > 0) {
                    View topView = contentView.getChildAt(0);
                    if (topView instanceof RelativeLayout) {
                        RelativeLayout layout = (RelativeLayout) topView;
                        ImageView imageView = new ImageView(activity);
                        imageView.setImageResource(R.drawable.ic_last_login_1);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.rightMargin = SizeUtils.dp2px(55F);
                        params.bottomMargin = SizeUtils.dp2px(377F);
                        layout.addView(imageView, params);
                    }
                }
            }
            return;
        }
        // -1 hides the icon. Any other value shows it, but only 0, 1, 2, 4 and 5 add positioning
        // rules, so for example 3 is shown with the layout's default placement.
        accountIcon.setVisibility(lastLoginType != -1 ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountIcon.getLayoutParams();
        if (lastLoginType == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.phone_number_login);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.phone_number_login);
        } else if (lastLoginType == 1
                || lastLoginType == 2
                || lastLoginType == 4
                || lastLoginType == 5) {
            layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.bottom_panel);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottom_panel);

            // Offsets from bottom_panel's start: 5 gives 5dp, 2 gives 55dp, 1 gives 105dp and 4
            // gives 155dp. The total is applied as leftMargin.
            int marginEnd = SizeUtils.dp2px(5F);
            if (lastLoginType == 2) {
                marginEnd += SizeUtils.dp2px(50F);
            } else if (lastLoginType == 1) {
                marginEnd += SizeUtils.dp2px(50F) * 2;
            } else if (lastLoginType == 4) {
                marginEnd += SizeUtils.dp2px(150F);
            }
            layoutParams.leftMargin = marginEnd;
        }
        // Reassigning the params makes the view take the new rules and margin in its next layout.
        accountIcon.setLayoutParams(layoutParams);
    }

    /**
     * 通过互动 SDK（第三方）登录
     */
    public void startThirdPartyLogin(int currentType) {
        // The listener delivers callbacks on the main thread, so they can touch views. A non-null
        // MediaInfo2 passed to onError is sent to dispatchLogin. onSuccess resets ShareLauncher
        // and, on the normal page only, runs the ban check.
        ShareLauncher.start(currentType, activity, new MainThreadShareListener(activity, new MainThreadShareListener.ShareCallback() {
            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                ShareLauncher.reset();
                if (!LoginListFragment.isOneKeyLoginPage(LoginListFragment.this)) {
                    LoginListFragment.showBanNoticeOf(LoginListFragment.this);
                }
            }

            @Override
            public void onError(MediaInfo2 mediaInfo) {
                if (mediaInfo != null) {
                    LoginListFragment.forwardLogin(LoginListFragment.this, mediaInfo);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }), accountLoginType, getArguments());
    }

    /**
     * 阿里云一键登录
     */
    public final void loginAliMobile(MediaInfo2 mediaInfo) {

        HashMap<String, Object> params = new HashMap<>();
        // The token is read from getPhotoUrl and the username from getTitle. loginQq reads the
        // same fields, while loginWeibo takes the username from getThumbUrl.
        params.put("token", mediaInfo.getPhotoUrl());
        params.put("username", mediaInfo.getTitle());

        HttpClient2.request("v2/users/login/aliMobile", params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int flag, String message, BaseResponse response) {
                        // Flag 0 saves the token, login type 7 and fastLogin true, then enters.
                        // ApiConfig.errorCodeG shows the message in a dialog, and any other flag
                        // shows a toast.
                        if (flag == 0) {
                            String loginToken = response.getString("loginToken");
                            LoginListFragment.getLoginManager(LoginListFragment.this).setLoginToken(loginToken);
                            LoginListFragment.getLoginManager(LoginListFragment.this).setLoginType(7);
                            LoginListFragment.getLoginManager(LoginListFragment.this).setFastLogin(true);
                            LoginListFragment.enterRoomOf(LoginListFragment.this);
                        } else if (flag == ApiConfig.errorCodeG) {
                            DialogUtils.showMessageDialog(LoginListFragment.getActivityField(LoginListFragment.this), message);
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * QQ登录
     */
    public final void loginQq(MediaInfo2 mediaInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", mediaInfo.getPhotoUrl());
        params.put("username", mediaInfo.getTitle());

        HttpClient2.request("v2/users/login/qq", params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int flag, String message, BaseResponse response) {
                        if (flag == 0) {
                            String loginToken = response.getString("loginToken");
                            LoginListFragment.getLoginManager(LoginListFragment.this).setLoginToken(loginToken);
                            // Saves login type 2 with fastLogin false. The error handling matches
                            // loginAliMobile.
                            LoginListFragment.getLoginManager(LoginListFragment.this).setLoginType(2);
                            LoginListFragment.getLoginManager(LoginListFragment.this).setFastLogin(false);
                            LoginListFragment.enterRoomOf(LoginListFragment.this);
                        } else if (flag == ApiConfig.errorCodeG) {
                            DialogUtils.showMessageDialog(LoginListFragment.getActivityField(LoginListFragment.this), message);
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * 微博登录
     */
    public final void loginWeibo(MediaInfo2 mediaInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", mediaInfo.getPhotoUrl());
        params.put("username", mediaInfo.getThumbUrl());

        HttpClient2.request("v2/users/login/weibo", params)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int flag, String message, BaseResponse response) {
                        if (flag == 0) {
                            String loginToken = response.getString("loginToken");
                            LoginListFragment.getLoginManager(LoginListFragment.this).setLoginToken(loginToken);
                            // Saves login type 1 with fastLogin false.
                            LoginListFragment.getLoginManager(LoginListFragment.this).setLoginType(1);
                            LoginListFragment.getLoginManager(LoginListFragment.this).setFastLogin(false);
                            LoginListFragment.enterRoomOf(LoginListFragment.this);
                        } else if (flag == ApiConfig.errorCodeG) {
                            DialogUtils.showMessageDialog(LoginListFragment.getActivityField(LoginListFragment.this), message);
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * 微信登录
     */
    public final void loginWeixin(MediaInfo2 mediaInfo) {
        // Example of the two-step path. First call: the old endpoint answers bindStatus false and
        // uid 123, so oldWeixinLogin becomes false, oldUid becomes 123, and a retry toast appears.
        // On the next tap the new app id is used and the request carries oldUid 123.
        if (oldWeixinLogin) {
            //走旧版微信登陆接口：判断是否已绑定
            HashMap<String, Object> params = new HashMap<>();
            params.put("code", mediaInfo.getContent());
            HttpClient2.request("v2/users/login/old/weixin", params)
                    .subscribe(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int flag, String message, BaseResponse response) {
                            if (flag == 0) {
                                boolean bindStatus = response.getBoolean("bindStatus");
                                int uid = response.getInt("uid");
                                String loginToken = response.getString("loginToken");
                                if (bindStatus) {
                                    LoginListFragment.getLoginManager(LoginListFragment.this).setLoginToken(loginToken);
                                    LoginListFragment.getLoginManager(LoginListFragment.this).setLoginType(5);
                                    LoginListFragment.getLoginManager(LoginListFragment.this).setFastLogin(false);
                                    LoginListFragment.enterRoomOf(LoginListFragment.this);
                                } else {
                                    LoginListFragment.setOldWeixinLogin(LoginListFragment.this, false);
                                    LoginListFragment.setOldUid(LoginListFragment.this, uid);
                                    ToastUtils.showShort("网络请求错误，请重试！");
                                }
                            } else {
                                Utils.showToast(message);
                            }
                        }
                    });
        } else {
            //走新版微信登陆接口
            HashMap<String, Object> params = new HashMap<>();
            params.put("code", mediaInfo.getContent());
            // oldUid stays 0 unless the old endpoint reported an unbound account first.
            params.put("oldUid", oldUid);
            HttpClient2.request("v2/users/login/weixin", params)
                    .subscribe(new ResponseSubscriber() {
                        @Override
                        public void onResponseFinish(int flag, String message, BaseResponse response) {
                            if (flag == 0) {
                                String loginToken = response.getString("loginToken");
                                LoginListFragment.getLoginManager(LoginListFragment.this).setLoginToken(loginToken);
                                LoginListFragment.getLoginManager(LoginListFragment.this).setLoginType(5);
                                LoginListFragment.getLoginManager(LoginListFragment.this).setFastLogin(false);
                                LoginListFragment.enterRoomOf(LoginListFragment.this);
                            } else if (flag == ApiConfig.errorCodeG) {
                                DialogUtils.showMessageDialog(LoginListFragment.getActivityField(LoginListFragment.this), message);
                            } else {
                                Utils.showToast(message);
                            }
                        }
                    });
        }
    }

    /**
     * These static accessors give the anonymous listeners and subscribers above access to fields
     * and methods through the fragment reference. The two setters return the value they store.
     */
    public static Handler getHandler(LoginListFragment activity) {
        return activity.handler;
    }

    public static ImageView getTipImage(LoginListFragment activity) {
        return activity.tipImage;
    }

    public static Activity getActivityField(LoginListFragment activity) {
        return activity.activity;
    }

    public static VideoView getVideoView(LoginListFragment activity) {
        return activity.backgroundVideo;
    }

    public static void forwardLogin(LoginListFragment activity, MediaInfo2 mediaInfo) {
        activity.dispatchLogin(mediaInfo);
    }

    public static boolean isOneKeyLoginPage(LoginListFragment activity) {
        return activity.oneKeyLoginPage;
    }

    public static void showBanNoticeOf(LoginListFragment activity) {
        activity.showBanNotice();
    }

    public static LoginPrefs getLoginManager(LoginListFragment activity) {
        return activity.loginManager;
    }

    public static void enterRoomOf(LoginListFragment activity) {
        activity.enterRoom();
    }

    public static boolean setOldWeixinLogin(LoginListFragment fragment, boolean isOld) {
        fragment.oldWeixinLogin = isOld;
        return isOld;
    }

    public static int setOldUid(LoginListFragment fragment, int oid) {
        fragment.oldUid = oid;
        return oid;
    }
}
