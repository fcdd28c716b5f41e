/*
 * Shows the login screen, with phone or account, WeChat, quick, Weibo and guest options, and sends
 * each chosen method through PlatformManager.login. Every login button first passes
 * isAgreementAccepted. Platform results return to handleLoginInfo. A WeChat code needs an extra
 * server exchange (requestWxLogin, then handleLoginResult) before the session is written to the
 * shared LoginStore. Each successful path ends in startLoadingActivity, which tags the login
 * source, opens LoadingActivity and closes the login pages. The isOneKeyLoginPage argument
 * switches the fragment into a one-key mode that changes layout, agreement tracking, close
 * behaviour and platform release.
 */
package com.alsania.ui.login;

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

import app.login.MainThreadListener;
import app.login.PlatformManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.sdk.openadsdk.R;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetWXLoginParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.HtmlOriginWebviewDisplayActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.PhoneRegActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppConstants;
import app.common.AppLog;
import app.common.AppPreferences;
import app.common.GrayscaleUtils;
import app.common.LoginStore;
import app.config.DialogUtils;
import app.response.ApiEndpoints;

import db.AuthToken;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页面的Fragment实现类
 */

public class LoginListFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept across onCreateView calls, so views bound in initViews stay valid
     * when the fragment view is recreated.
     */
    private View rootView; // 根View
    private Activity activity;
    /**
     * Read from arguments in onCreate. It decides which agreement flag is checked, where the tip
     * bubble goes, whether closing also quits the auth pages, and whether onDestroy releases the
     * platform.
     */
    private boolean oneKeyLoginPage = false; // 是否是一键登录页面
    private ImageView ivTopBanner; // 顶部banner View
    private LinearLayout layoutOtherLogin;
    private CheckBox cbAgreement; // 用户协议前的CheckBox
    private TextView tvUserAgreement; // 用户协议
    private TextView tvPrivacyPolicy; // 隐私条款
    private TextView tvOtherLogin; // 其他登录View
    private ImageView ivWechatLogin; // 微信登录
    private ImageView ivQuickLogin; // 快速登录
    private ImageView ivWeiboLogin; // 微博登录
    private ImageView ivVisitorLogin; // 游客登录
    private ImageView ivLoginBanner; // 显示上次登录方式logo的View
    private ImageView ivTipBubble; // 提示勾选协议条款的气泡
    private ImageView ivClose;
    /**
     * Only consulted in one-key mode, where it is set from outside through setAgreementChecked
     * instead of from cbAgreement.
     */
    private boolean agreementChecked = false; // 是否选中协议条款
    /**
     * Holds only the tip bubble's hide runnable, so removeCallbacksAndMessages(null) here simply
     * cancels a pending hide.
     */
    private Handler handler = new Handler(); // 显示tip的Handler
    /**
     * Assigned only when arguments are present, yet trackLoginSource and handleLoginInfo use it.
     */
    private LoginStore loginManager;

    /**
     * Filled from the requestWxType response. A value of 1 selects the second app id constant; any
     * other value selects the first.
     */
    private int wxType = 0; // 微信类型，决定使用哪个微信AppId
    /**
     * Updated from the login response's wx_redirect field. While it is 1, WeChat taps skip
     * requestWxType, and a successful login does not move on to the loading page.
     */
    private int wxRedirect = 0; // 为1时微信登录直接使用固定的微信AppId

    private int roomId; // 房间Id，传给登录后的加载页面
    /**
     * Stays empty until the first successful WeChat result and is sent as "unionid" on later
     * WeChat logins. Once it is set, saveWxLoginInfo stops overwriting stored tokens.
     */
    private String unionId;
    public int loginType; // 页面类型，1为添加账号
    private String errorMsg; // 错误信息,接收被封号提示
    private int errorCode; // 错误码
    private boolean showBannedDialog;// 是否展示封号弹窗
    private String accountLoginType;
    private String pushProtocol;// 推送协议
    private VideoView videoView;

    /**
     * Runs before leaving for the phone page and before the loading page, so LoginStore knows
     * whether this login added an account (type 1) or came from the plain list.
     */
    private void trackLoginSource() {
        if (loginType == 1) {
            loginManager.setLoginFrom("from_add_account_list");
        } else {
            loginManager.setLoginFrom("from_login_list");
        }
    }

    /**
     * A null bundle is replaced with a new one. Otherwise the flag is written into the caller's
     * own bundle, which then becomes the fragment arguments.
     */
    public static LoginListFragment newInstance(Bundle bundle, boolean isOneKeyLoginPage) {
        LoginListFragment fragment = new LoginListFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isOneKeyLoginPage", isOneKeyLoginPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both onAttach overloads store the host, so activity is set whichever one the platform calls.
     * The cast requires the context to be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != context) {
            this.activity = (Activity) context;
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses activity, which onAttach has already set because attachment precedes creation.
        BarUtils.transparentNavBar(activity);
        Bundle bundle = getArguments();
        Log.d("LoginListFragment", "arguments: " + bundle);
        if (null != bundle) {
            oneKeyLoginPage = bundle.getBoolean("isOneKeyLoginPage", false);
            roomId = bundle.getInt("roomid", 0);
            loginType = bundle.getInt("type", 0);
            errorCode = bundle.getInt("errorCode", 0);
            errorMsg = bundle.getString("errorMsg", "");
            // Defaults to true, so the ban dialog is shown unless the caller explicitly passes
            // false.
            showBannedDialog = bundle.getBoolean("showBannedDialog", true);
            accountLoginType = bundle.getString("accountLoginType", "");
            // No default here, so pushProtocol may be null; it is forwarded to LoadingActivity as
            // it is.
            pushProtocol = bundle.getString("PUSH_PROTOCOL");//点击通知后，获取到传过来的参数
            loginManager = LoginStore.getInstance();
        }
        // Grays the decor view of whichever activity is on top, which is not necessarily this
        // fragment's host.
        if (ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity().getWindow() != null) {
            GrayscaleUtils.grayIfNotDefault(ActivityUtils.getTopActivity().getWindow().getDecorView());
        }
        // In one-key mode the list activity is closed and any ban error from the arguments is
        // shown at once. In normal mode handleLoginError runs only after a platform login error.
        if (oneKeyLoginPage) {
            ActivityUtils.finishActivity(LoginListActivity.class);
            handleLoginError();
        }
    }

    private View createContentView() {
        return View.inflate(activity, R.layout.fragment_login_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ivTopBanner is the first view bound, so a non-null value means initViews already ran for
        // the reused rootView.
        if (ivTopBanner == null) {
            initViews();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A reused rootView must be detached from its previous container first; the framework
        // refuses to add a view that still has a parent.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = createContentView();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity) {
            this.activity = activity;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending bubble hide so it cannot touch views after destruction. Only one-key
        // mode releases the platform here; normal mode releases it in startLogin's error path.
        Utils.dismissLoading();
        handler.removeCallbacksAndMessages(null);
        if (oneKeyLoginPage) {
            PlatformManager.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Login buttons are gated by isAgreementAccepted. Close and the two agreement links are
        // not.
        switch (v.getId()) {
            case R.id.cancel_login://关闭
                finishLoginPages();
                break;
            case R.id.tv_other_login://其他登录方式（手机号或账号密码登录）
                if (isAgreementAccepted()) {
                    trackLoginSource();
                    Intent intent = new Intent(activity, PhoneRegActivity.class);
                    intent.putExtra("accountLoginType", accountLoginType);
                    intent.putExtra("isOneKeyLoginPage", oneKeyLoginPage);
                    intent.putExtra("isVisitor", false);
                    startActivity(intent);
                }
                break;
            case R.id.iv_wechat_login://微信登录
                if (isAgreementAccepted()) {
                    // Once the server has asked for a redirect, the second app id is used directly
                    // instead of asking for the WeChat type again.
                    if (wxRedirect == 1) {
                        AppConstants.wxAppId = "YOUR_WECHAT_APP_ID_2";
                        startLogin(2);
                    } else {
                        requestWxType();
                    }
                }
                break;
            case R.id.iv_quick_login://快速登录
                if (isAgreementAccepted()) {
                    startLogin(1);
                }
                break;
            case R.id.iv_weibo_login://微博登录
                if (isAgreementAccepted()) {
                    startLogin(3);
                }

                break;
            case R.id.iv_guest_login://游客模式
                if (isAgreementAccepted()) {
                    // Guest mode records login type 4 and goes straight to loading without any
                    // platform login.
                    LoginStore.getInstance().setLoginType(4);
                    startLoadingActivity();
                }
                break;
            case R.id.tv_userAgreement://用户协议
                openWebPage("https://pics.example/mobile/clause_live/userAgreement.html");
                break;
            case R.id.tv_privacyPolicy://隐私条款
                openWebPage("https://pics.example/mobile/clause_live/privacyPolicy.html");
                break;
        }
    }


    /**
     * 拉起sdk的登录页面
     *
     * @param loginType 登录方式
     */
    public void startLogin(int loginType) {
        // loginType selects the platform method: 1 quick, 2 WeChat, 3 Weibo, and 5 when initViews
        // launches it automatically. A null token is ignored. On error the platform is released,
        // and in normal mode any ban error passed in the arguments is shown. Abort does nothing
        // beyond the base behaviour.
        PlatformManager.login(loginType, activity, new MainThreadListener(activity, new MainThreadListener.AuthCallback() {
            @Override
            public void onResult(AuthToken token) {
                if (token != null) {
                    handleLoginInfo(token);
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                PlatformManager.release();
                if (!oneKeyLoginPage) {
                    handleLoginError();
                }
            }

            @Override
            public void onAbort() {
                super.onAbort();

            }
        }), accountLoginType, getArguments());
    }


    /**
     * 处理授权信息，为授权信息赋值，让后台来识别
     *
     * @param token token
     */
    private void handleLoginInfo(AuthToken token) {

        AppLog.logDebug("LoginListFragment", token.toString());

        // Type 5 carries only a WeChat code, which must be exchanged on the server, so none of the
        // token mapping below applies.
        if (token.getType() == 5) {
            // 微信登录
            requestWxLogin(token.getCode());
            return;
        }
        // Maps the token to a stored login: type 1 uses the account as key and type 1; type 2 uses
        // the openId with the default type 2; type 7 uses the openId as one-key type 7; any other
        // type becomes -1 and is dropped. For example, type 7 with access token "abc" and
        // expiresIn 3600 calls setOneKeyLogin(true) and saveLoginInfo(7, openId, "abc", "3600").
        int type = token.getType();
        int _loginType = 2;
        String secretKey;
        if (type == 1) {
            secretKey = token.getAccount();
            _loginType = 1;
        } else if (token.getType() == 2) {
            secretKey = token.getOpenId();
        } else if (token.getType() == 7) {
            secretKey = token.getOpenId();
            _loginType = 7;
        } else {
            secretKey = null;
            _loginType = -1;
        }

        String accessToken = token.getAccessToken();
        long expires_in = token.getExpiresIn();
        // An unknown type or an empty access token ends the flow silently, with no message shown
        // and no navigation.
        if (_loginType != -1 && !TextUtils.isEmpty(accessToken)) {
            if (_loginType == 7) {
                loginManager.setOneKeyLogin(true);
            } else {
                loginManager.setOneKeyLogin(false);
            }
            loginManager.setLoginType(_loginType); // 对应不同类型的登录方式
            loginManager.saveLoginInfo(_loginType, secretKey, accessToken, "" + expires_in);
            startLoadingActivity();
        }

    }

    /**
     * Asks the server which WeChat app id to use. Status 0 reads data.wxtype, keeping the previous
     * wxType if data is missing, then switches the id and starts WeChat login. A nonzero status
     * shows the server message, and a null result shows the network error.
     */
    private void requestWxType() {

        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.buildUrl(ApiEndpoints.notifMediumApi, 0);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.execute(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                JSONObject ret = (JSONObject) object;
                if (null != object) {
                    int status = ret.optInt("statuscode");
                    String message = ret.optString("message");
                    if (status == 0) {
                        JSONObject data = ret.optJSONObject("data");
                        if (data != null) {
                            wxType = data.optInt("wxtype");
                        }
                        switchWxAppId(); // 切换微信ID
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    Utils.showToastRes(R.string.neterror);
                }
            }
        });

    }

    /**
     * Writes the global AppConstants.wxAppId, which requestWxLogin later compares to decide
     * whether to send subtype 1.
     */
    private void switchWxAppId() {
        if (wxType == 1) {
            AppConstants.wxAppId = "YOUR_WECHAT_APP_ID_2";
        } else {
            AppConstants.wxAppId = "YOUR_WECHAT_APP_ID_1";

        }
        startLogin(2); // 登录类型
    }

    /**
     * 拿到微信code，换取微信信息，与数据库比对后跳转
     *
     * @param code code
     */
    private void requestWxLogin(String code) {
        // Fixed values go with the code: type 5 for WeChat and a constant account. unionid is null
        // on the first attempt.
        final RequestParams params = new RequestParams();
        params.putString("code", code);
        params.putInt("type", 5);// 微信登录是5
        params.putString("account", "1111");
        params.putString("unionid", unionId);
        // subtype 1 is added only when the first app id is active, so it follows the choice made
        // in switchWxAppId or the redirect branch.
        if (AppConstants.wxAppId.equals("YOUR_WECHAT_APP_ID_1")) {
            params.putInt("subtype", 1);
        }
        String apiUrl = BaseHttpRequest.buildUrl(ApiEndpoints.loginWeixinApi, 0);
        GetWXLoginParser parser = new GetWXLoginParser(activity);
        BaseHttpRequest request = new BaseHttpRequest(apiUrl, params, parser, activity);
        request.execute(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                // GetWXLoginParser produces a map of response fields. Null means the request
                // failed, and only a network toast is shown.
                HashMap<Object, Object> ret = (HashMap<Object, Object>) object;
                if (null == ret) {
                    Utils.showToastRes(R.string.neterror);
                    return;
                }
                handleLoginResult(ret);
            }
        });
    }

    /**
     * Success is signalled by pendingFlag. A ban status with a non-empty message opens the ban
     * dialog. Anything else shows the message as a failure toast.
     */
    private void handleLoginResult(HashMap<Object, Object> ret) {

        int status = (Integer) ret.get(ApiEndpoints.statusKey);
        String message = (String) ret.get(ApiEndpoints.messageKey);
        if (status == ApiEndpoints.pendingFlag) {
            saveWxLoginInfo(ret);
            // Reads the just-saved login from preferences to get the user id. The guide is keyed
            // by user id and app version and is marked shown only the first time.
            LoginResultInfo loginRlt = AppPreferences.loadLoginInfo(activity);
            LoginStore logInStore = LoginStore.getInstance();
            boolean isGuide = logInStore.hasShownGuide("" + loginRlt.getUserId(), SystemInfo.getShareSystem().getA_appver());
            if (!isGuide) {// 引导页
                logInStore.setGuideShown("" + loginRlt.getUserId(), SystemInfo.getShareSystem().getA_appver());
            }
            if (ret.containsKey("wx_redirect")) {
                wxRedirect = (Integer) ret.get("wx_redirect");
            }
            // With wx_redirect 1 the user stays on this page, and the next WeChat tap uses the
            // second app id directly.
            if (wxRedirect == 0) {
                Utils.showToast(ShowSelfApp.getContext().getResources().getString(R.string.login_success));
                startLoadingActivity();

            }
        } else if (status == ApiEndpoints.errorCodeNeg1122 && !TextUtils.isEmpty(message)) {
            DialogUtils.showBanDialog(activity, message);
        } else {//登录失败
            Utils.showToast(message);
        }

    }

    /**
     * The login type is always set to 5 (WeChat). Tokens are saved only when unionId is still
     * empty, so only the first success per fragment instance stores them. saveLoginInfo receives
     * the refresh token as its token and an empty expiry.
     */
    private void saveWxLoginInfo(HashMap<Object, Object> ret) {
        LoginStore loginStoreManager = LoginStore.getInstance();
        loginStoreManager.setLoginType(5); //5为微信
        loginStoreManager.setOneKeyLogin(false);
        if (TextUtils.isEmpty(unionId)) {
            unionId = (String) ret.get("union_id");
            loginStoreManager.saveLoginInfo(5, unionId, (String) ret.get("refresh_token"), "");

            loginStoreManager.saveWxAuthInfo((String) ret.get("open_id"), (String) ret.get("access_token"), (String) ret.get("refresh_token"), (String) ret.get("union_id"));
        }

    }

    /**
     * 处理是否同意用户协议操作
     *
     * @return boolean true 已同意用户协议, false 未同意用户协议
     */
    private boolean isAgreementAccepted() {
        // A failure shows the tip bubble and returns false, so the caller does nothing further for
        // that tap.
        if (oneKeyLoginPage) {
            if (!agreementChecked) {
                showTipBubble();
                return false;
            }
        } else {
            if (!cbAgreement.isChecked()) {
                showTipBubble();
                return false;
            }
        }
        return true;
    }

    /**
     * In one-key mode the auth helper's page is quit and both auth activity classes are finished
     * before the host, so none of them stays in the back stack.
     */
    private void finishLoginPages() {
        if (oneKeyLoginPage) {
            PhoneNumberAuthHelper.getInstance(activity, null).quitLoginPage();
            ActivityUtils.finishActivity(LoginAuthActivity.class);
            ActivityUtils.finishActivity(com.cmic.sso.sdk.view.LoginAuthActivity.class);
        }
        activity.finish();
    }

    /**
     * The source is tagged before leaving. The loading page receives the room id, account login
     * type and push protocol, and all login pages are closed afterwards.
     */
    private void startLoadingActivity() {
        trackLoginSource();
        Intent intent = new Intent(ShowSelfApp.getContext(), LoadingActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("accountLoginType", accountLoginType);
        intent.putExtra("PUSH_PROTOCOL", pushProtocol);
        ActivityUtils.startActivity(intent);
        finishLoginPages();
    }

    /**
     * 设置协议条款checkBox为选中状态
     *
     * @param isChecked isChecked
     */
    public void setAgreementChecked(boolean isChecked) {
        // Unchecking only updates the flag. Checking also cancels the pending hide and hides the
        // bubble at once. ivTipBubble must already be bound by initViews.
        this.agreementChecked = isChecked;
        if (isChecked) {
            handler.removeCallbacksAndMessages(null);
            ivTipBubble.setVisibility(View.GONE);
        }
    }

    /**
     * 显示用户协议提示气泡
     */
    public void showTipBubble() {
        // Cancelling first makes repeated taps restart the 5-second window instead of letting an
        // earlier runnable hide the bubble early.
        handler.removeCallbacksAndMessages(null);
        ivTipBubble.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTipBubble.getLayoutParams();
        // One-key mode pins the bubble to the screen bottom. Normal mode places it just above and
        // start-aligned with the other-login row.
        if (oneKeyLoginPage) {
            params.bottomMargin = SizeUtils.dp2px(100);
            params.leftMargin = SizeUtils.dp2px(42);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            params.leftMargin = -SizeUtils.dp2px(8);
            params.bottomMargin = SizeUtils.dp2px(2);
            params.addRule(RelativeLayout.ABOVE, R.id.layout_other_login);
            params.addRule(RelativeLayout.ALIGN_START, R.id.layout_other_login);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivTipBubble.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * 根据上次的登录方式，显示对应的标识
     */
    private void updateTipLayout() {

        // When adding an account from the account switcher, no last-login badge is shown.
        if (!TextUtils.isEmpty(accountLoginType) && accountLoginType.equals("SwitchAccountAdd")) {
            return;
        }
        // Flag 7 (last login was one-key) never positions the banner. In one-key mode it adds a
        // tip image to the host's first content child, but only if that child is a RelativeLayout.
        // A flag of -1 hides the banner.
        int flag = LoginStore.getInstance().getLastLoginType();
        if (flag == 7) {
            if (oneKeyLoginPage) {
                FrameLayout contentView = activity.findViewById(android.R.id.content);
                if (contentView.getChildCount() > 0) {
                    View mainView = contentView.getChildAt(0);
                    if (mainView instanceof RelativeLayout) {
                        RelativeLayout mainLayout = (RelativeLayout) mainView;
                        ImageView imageView = new ImageView(activity);
                        imageView.setImageResource(R.drawable.icon_login_privacy_tip);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_END);
                        params.rightMargin = SizeUtils.dp2px(55);
                        params.bottomMargin = SizeUtils.dp2px(377);
                        mainLayout.addView(imageView, params);
                    }
                }
            }
            return;
        } else {
            ivLoginBanner.setVisibility(flag == -1 ? View.GONE : View.VISIBLE);
        }

        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) ivLoginBanner.getLayoutParams();
        switch (flag) {
            // Flag 0 puts the badge at the top end of the other-login text.
            case 0:
                bannerParams.addRule(RelativeLayout.ALIGN_END, R.id.tv_other_login);
                bannerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_other_login);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                bannerParams.addRule(RelativeLayout.ALIGN_START, R.id.layout_third_login);
                bannerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_third_login);
                // The badge moves along the third-party row. 5 stays at the base SizeUtils.dp2px(5), 2 adds
                // SizeUtils.dp2px(50), 1 adds SizeUtils.dp2px(50) * 2 and 4 adds SizeUtils.dp2px(150). Flags 3 and other values keep
                // the badge visible with only its existing rules.
                int marginStart = SizeUtils.dp2px(5);
                if (flag == 2) {
                    marginStart += SizeUtils.dp2px(50);
                } else if (flag == 1) {
                    marginStart += SizeUtils.dp2px(50) * 2;
                } else if (flag == 4) {
                    marginStart += SizeUtils.dp2px(150);
                }

                // For example, on a screen where 1 dp is 2 px, flag 1 gives 10 + 200 = 210 px and
                // flag 4 gives 10 + 300 = 310 px.
                bannerParams.leftMargin = marginStart;

                break;
            default:
                break;
        }
        // Setting the params again applies the rule changes and requests a new layout.
        ivLoginBanner.setLayoutParams(bannerParams);

    }


    /**
     * Opens the in-app web page with a fixed title and currentType 2 for both agreement links.
     */
    private void openWebPage(String webUrl) {
        Intent intent = new Intent(activity, HtmlOriginWebviewDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", webUrl);
        startActivity(intent);
    }


    /**
     * Binds every view from rootView, so rootView must already be inflated in onCreateView. The
     * close button is registered here, and the tip layout and video are set up last.
     */
    private void initViews() {
        ivTopBanner = rootView.findViewById(R.id.iv_top_banner);
        layoutOtherLogin = rootView.findViewById(R.id.layout_other_login);
        cbAgreement = rootView.findViewById(R.id.cb_agreement);
        tvUserAgreement = rootView.findViewById(R.id.tv_userAgreement);
        tvUserAgreement.setOnClickListener(this);
        tvPrivacyPolicy = rootView.findViewById(R.id.tv_privacyPolicy);
        tvPrivacyPolicy.setOnClickListener(this);
        ivTopBanner.setVisibility(oneKeyLoginPage ? View.GONE : View.VISIBLE);
        layoutOtherLogin.setVisibility(oneKeyLoginPage ? View.GONE : View.VISIBLE);

        // The checkbox starts unchecked on each bind. Its listener hides the bubble as soon as the
        // user checks it.
        cbAgreement.setChecked(false);

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    handler.removeCallbacksAndMessages(null);
                    ivTipBubble.setVisibility(View.GONE);
                }
            }
        });

        tvOtherLogin = rootView.findViewById(R.id.tv_other_login);
        if (oneKeyLoginPage) {
            // The label and colours change with the mode so the button matches the one-key page.
            tvOtherLogin.setText("其他手机号或账号密码登录");
            tvOtherLogin.setBackgroundResource(R.drawable.shape_rounded_0_0_25_25_solid_193959);
            tvOtherLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvOtherLogin.setText("手机号或账号密码登录");
            tvOtherLogin.setBackgroundResource(R.drawable.shape_rounded_0_0_25_25_solid_ffffff);
            tvOtherLogin.setTextColor(getResources().getColor(R.color.color_303959));
        }
        tvOtherLogin.setOnClickListener(this);
        ivWechatLogin = rootView.findViewById(R.id.iv_wechat_login);
        ivWechatLogin.setOnClickListener(this);
        ivQuickLogin = rootView.findViewById(R.id.iv_quick_login);
        ivQuickLogin.setOnClickListener(this);
        ivWeiboLogin = rootView.findViewById(R.id.iv_weibo_login);
        ivWeiboLogin.setOnClickListener(this);
        ivVisitorLogin = rootView.findViewById(R.id.iv_guest_login);
        ivVisitorLogin.setOnClickListener(this);
        ivLoginBanner = rootView.findViewById(R.id.iv_login_banner);
        ivTipBubble = rootView.findViewById(R.id.iv_tip_bubble);
        ivClose = rootView.findViewById(R.id.cancel_login);
        ivClose.setOnClickListener(this);
        // 非一键登录页面时直接拉起登录
        if (!oneKeyLoginPage) {
            startLogin(5);
        }

        // 账号中心-切换账号 隐藏游客模式
        if (!TextUtils.isEmpty(accountLoginType) && accountLoginType.equals("SwitchAccountAdd")) {
            ivVisitorLogin.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
        updateTipLayout();

        videoView = rootView.findViewById(R.id.video_bg);
        setupVideoBackground();
    }

    private void setupVideoBackground() {
        // Builds an android.resource URI for the raw login video in this package.
        String videoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.login_video;
        videoView.setVideoPath(videoPath);

        //设置准备监听器，视频准备好后开始播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });

        // Loops the background by seeking to the start and playing again after each completion.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.seekTo(0);
                videoView.start();
            }
        });
    }

    /**
     * 处理新传入的Intent参数
     *
     * @param intent intent
     */
    protected void handleNewIntent(Intent intent) {
        // Only these fields are replaced. roomId, accountLoginType and showBannedDialog keep their
        // old values, and errorMsg may become null.
        pushProtocol = intent.getStringExtra("PUSH_PROTOCOL");
        errorCode = intent.getIntExtra("errorCode", 0);
        errorMsg = intent.getStringExtra("errorMsg");
        loginType = intent.getIntExtra("type", 0);
        // Assumes the current activity is a BaseBindingActivity in order to stop room audio.
        if (ShowSelfApp.getInstance().getCurrentActivity() != null) {
            ((BaseBindingActivity) ShowSelfApp.getInstance().getCurrentActivity()).stopRoomVoice();
        }

        // The new intent's ban error is shown directly, without the room cleanup that
        // handleLoginError does.
        if (errorCode == ApiEndpoints.errorCodeNeg1122 && !TextUtils.isEmpty(errorMsg)) {
            DialogUtils.showBanDialog(activity, errorMsg);
        }
    }

    /**
     * Only the ban code with a non-empty message is handled. Any other error is ignored here.
     */
    private void handleLoginError() {
        if (errorCode != ApiEndpoints.errorCodeNeg1122 || TextUtils.isEmpty(errorMsg)) {
            return;
        }
        if (showBannedDialog) {
            // When the login came from a room, that room activity is finished and roomId is reset
            // to 0, so a later LoadingActivity launch does not reopen it.
            if (roomId > 0) {
                if (ActivityUtils.isActivityExistsInStack(TelraFenActivity.class)) {
                    ActivityUtils.finishActivity(TelraFenActivity.class);
                }
                roomId = 0;
            }
            DialogUtils.showBanDialog(ActivityUtils.getTopActivity(), errorMsg);
        } else {
            // With the dialog disabled, a short toast reports that the account switch failed.
            Utils.showToast("切换失败，该账号已被封禁");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // videoView is bound in onViewCreated, which always precedes onResume for this fragment.
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
