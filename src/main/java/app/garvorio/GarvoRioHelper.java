/*
 * Drives a phone-number one-key login flow through PhoneNumberAuthHelper and reports its outcomes
 * to a PlatformCallback. The constructor builds the token listener first and hands it to the SDK.
 * oneKeyLogin then checks the environment, clears the previous page state, sets up one of two UI
 * layouts chosen by bindMode, and requests a token. The SDK reports results to the token listener,
 * which turns result codes into messages posted to mainHandler, so callback methods run on the
 * main looper. The page's click listeners share hintView and delayHandler to show a checkbox
 * reminder that hides itself after a delay.
 */
package app.garvorio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GarvoRioHelper {
    /**
     * SDK核心api入口类
     */
    public PhoneNumberAuthHelper authHelper;
    /**
     * 认证结果回调
     */
    public TokenResultListener tokenListener;

    /**
     * These are the Message.what values that mainHandler handles. Zero is also the default what of
     * a message from Message.obtain, so success codes that match no branch fall into this first
     * case.
     */
    private final static int LOGIN_RESULT_FINISH = 0;
    private final static int BIND_RESULT_FAILED = 1;
    private final static int BIND_RESULT_SUCCESS = 2;
    private final static int BIND_RESULT_FINISH = 3;

    public Context context;
    /**
     * Set once in the constructor. True selects the bottom dialog layout with its own close and
     * forgot-number controls; false selects the full page with a navigation bar and a
     * switch-account link.
     */
    public boolean bindMode;
    /**
     * Every use in this class checks for null first, so events are dropped silently until
     * setCallback is called.
     */
    public PlatformCallback callback;
    /**
     * Runs on the main looper, so callback methods fire on the main thread whatever thread the SDK
     * reports from. msg.obj carries either the token or the message text as a String.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_RESULT_FINISH:
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;
                case BIND_RESULT_FAILED:
                    if (callback != null) {
                        callback.onFailed((String) msg.obj);
                    }
                    break;
                case BIND_RESULT_SUCCESS:
                    if (callback != null) {
                        callback.onSuccess((String) msg.obj);
                    }
                    break;
                case BIND_RESULT_FINISH:
                    authHelper.hideLoginLoading();
                    if (callback != null) {
                        callback.onWarning((String) msg.obj);
                    }
                    break;
            }
        }
    };
    public ImageView hintView;//提示用户勾选协议
    //延迟控制
    public Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * 收到返回码600001后置为true
     */
    public boolean tokenSucceeded = false;

    /**
     * initTokenListener must run before getInstance, because the listener field is passed to it
     * and would otherwise still be null. The same listener is registered again through
     * setAuthListener.
     */
    public GarvoRioHelper(boolean mode) {
        bindMode = mode;
        context = ShowSelfApp.getContext();
        initTokenListener();
        // 初始化鉴权方法
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        authHelper.setAuthListener(tokenListener);
    }

    /**
     * Each call starts a fresh attempt. It calls onDismiss, then stops with onFailed on the
     * calling thread if the environment check fails. Otherwise it clears the old custom layout and
     * page, resets tokenSucceeded, installs the layout for the current mode and requests the
     * token.
     */
    public void oneKeyLogin() {
        if (callback != null) {
            callback.onDismiss();
        }
        // isEnvAvailable already shows the same text as a toast and dismisses loading, so on
        // failure the user sees the toast and the callback also receives onFailed with that text.
        if (!isEnvAvailable()) {
            if (callback != null) {
                callback.onFailed(context.getString(R.string.ua_alilogin_txt_net_unavailable));
            }
            return;
        }

        // Removing the earlier registration before adding a new one keeps repeated calls from
        // stacking custom layouts on the page.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.quitLoginPage();
        // Reset here because onTokenFailed uses this flag to choose between BIND_RESULT_FAILED and
        // BIND_RESULT_FINISH for this attempt.
        tokenSucceeded = false;

        if (bindMode) {
            // Dialog height is 80% of Utils.getScreenHeight(), e.g. 800 gives 640, before conversion by SizeUtils.px2dp.
            AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                    .setDialogBottom(true)//dialog模式下 设置Dialog底部显示 true  底部显示  false 居中显示
                    .setDialogHeight(SizeUtils.px2dp((float) (Utils.getScreenHeight() * 0.80))) // 授权页窗口高
                    .setNavHidden(true)
                    .setPageBackgroundPath("bg_one_key_bind")
                    .setLogoHidden(true)
                    .setSloganHidden(true)
                    .setNumberColor(context.getResources().getColor(R.color.white))
                    .setNumberSize(25)
                    .setNumFieldOffsetY_B(175)
                    .setNumberLayoutGravity(Gravity.LEFT)
                    .setNumberFieldOffsetX(35)
                    .setLogBtnMarginLeftAndRight(35)
                    .setLogBtnHeight(55)
                    .setLogBtnOffsetY_B(93)
                    .setLogBtnText(context.getString(R.string.ua_login))
                    .setLogBtnBackgroundPath("shape_one_key_login")
                    .setLogBtnTextColor(context.getResources().getColor(R.color.main))
                    .setLogBtnTextSize(16)
                    .setPrivacyOffsetY_B(20)//运营商协议内容底部偏移
                    .setPrivacyOffsetX(30)//左右边距  dp
                    .setProtocolGravity(Gravity.CENTER)// 设置协议内容的对齐方式
                    .setProtocolLayoutGravity(Gravity.LEFT)// 设置协议内容文字在layout 中的对齐方式
                    .setPrivacyBefore(context.getString(R.string.ua_privacy_before))
                    .setCheckboxHidden(false)
                    .setCheckedImgPath("round_check_box_selected")
                    .setUncheckedImgPath("round_check_box_unselected")
                    .setAppPrivacyColor(context.getResources().getColor(R.color.color_333333), context.getResources().getColor(R.color.color_1ABC9C))
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setLogBtnToastHidden(true)
                    .setWebNavColor(context.getResources().getColor(R.color.main))
                    .setWebNavTextColor(context.getResources().getColor(R.color.theme_color))
                    .setWebNavReturnImgPath("icon_back")
                    .setSwitchAccHidden(true)
            ;
            authHelper.setAuthUIConfig(builder.create());
            // The custom layout supplies hintView and two controls. Closing clears hintView, so
            // later hint calls become no-ops. The forgot-number control closes the page and calls
            // onComplete only when a callback is set.
            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.dialog_protocol_hint, new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View contentView) {
                            hintView = contentView.findViewById(R.id.iv_hint);
                            contentView.findViewById(R.id.ll_login_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hintView = null;
                                    authHelper.quitLoginPage(); //关闭授权页面。
                                }
                            });
                            contentView.findViewById(R.id.phoneNum_forget).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (callback != null) {
                                        authHelper.quitLoginPage(); //关闭授权页面。
                                        callback.onComplete();
                                    }
                                }
                            });
                        }
                    })
                    .build());
            //为协议添加点击监听
            authHelper.setUIClickListener(new AuthUIControlClickListener() {
                @Override
                public void onClick(String code, Context context, String jsonString) {
                    Log.d("GarvoRioAliPlatform", "onClick: code=" + code + ";msg=" + jsonString);
                    // Matched with endsWith, so any code string ending in these digits closes the
                    // page and reports onComplete. The 700002 and 700003 branches need an exact
                    // match.
                    if (code.endsWith("700001")) {
                        if (callback != null) {
                            authHelper.quitLoginPage(); //关闭授权页面。
                            callback.onComplete();
                        }
                    } else if (code.equals("700002")) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // isChecked defaults to false when it is absent, so a payload without
                            // it still shows the reminder. Malformed JSON is only logged.
                            boolean isChecked = jsonObject.optBoolean("isChecked", false);
                            if (!isChecked) {
                                //未勾选，展示提示
                                showAgreementHint();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (code.equals("700003")) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // Here a missing flag leaves the reminder as it is, because only an
                            // explicit true hides it.
                            boolean isChecked = jsonObject.optBoolean("isChecked", false);
                            if (isChecked) {
                                //已勾选，不需要再展示提示
                                hideAgreementHint();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Full-page layout with a visible navigation bar titled with the bind title text, a
            // shown logo and a switch-account link. The number and button positions are offsets
            // from the top, where the dialog layout measures from the bottom.
            AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                    .setLightColor(true)
                    .setNavHidden(false)
                    .setNavColor(context.getResources().getColor(R.color.main))
                    .setNavText(context.getResources().getString(R.string.ua_bind_title))
                    .setNavTextColor(context.getResources().getColor(R.color.white))
                    .setNavTextSize(17)
                    .setNavReturnImgPath("icon_back")
                    .setLogoHidden(false)
                    .setSloganHidden(true)
                    .setNumberColor(context.getResources().getColor(R.color.white))
                    .setNumberSize(25)
                    .setNumFieldOffsetY(243)
                    .setLogBtnMarginLeftAndRight(55)
                    .setLogBtnHeight(55)
                    .setLogBtnOffsetY(301)
                    .setLogBtnText(context.getString(R.string.ua_login))
                    .setLogBtnBackgroundPath("shape_one_key_login")
                    .setLogBtnTextColor(context.getResources().getColor(R.color.main))
                    .setLogBtnTextSize(16)
                    .setSwitchAccHidden(false)
                    .setSwitchOffsetY(372)
                    .setSwitchAccText(context.getString(R.string.ua_login_with_other_phone))
                    .setSwitchAccTextSize(14)
                    .setSwitchAccTextColor(context.getResources().getColor(R.color.color_2CCBB0))
                    .setPrivacyOffsetY_B(20)//运营商协议内容底部偏移
                    .setPrivacyOffsetX(30)//左右边距  dp
                    .setProtocolGravity(Gravity.CENTER)// 设置协议内容的对齐方式
                    .setProtocolLayoutGravity(Gravity.LEFT)// 设置协议内容文字在layout 中的对齐方式
                    .setPrivacyOffsetY_B(56)
                    .setPrivacyBefore(context.getString(R.string.ua_privacy_before))
                    .setCheckboxHidden(false)
                    .setCheckedImgPath("round_check_box_selected")
                    .setUncheckedImgPath("round_check_box_unselected")
                    .setAppPrivacyColor(context.getResources().getColor(R.color.color_333333), context.getResources().getColor(R.color.color_1ABC9C))
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setLogBtnToastHidden(true)
                    .setWebNavColor(context.getResources().getColor(R.color.main))
                    .setWebNavTextColor(context.getResources().getColor(R.color.theme_color))
                    .setWebNavReturnImgPath("icon_back")
            ;
            authHelper.setAuthUIConfig(builder.create());
            // This layout only provides hintView and has no close control. hintView is cleared by
            // the 700001 click path or by token results.
            authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.layout_protocol_hint, new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View contentView) {
                            hintView = contentView.findViewById(R.id.iv_hint);
                        }
                    })
                    .build());
            //为协议添加点击监听
            authHelper.setUIClickListener(new AuthUIControlClickListener() {
                @Override
                public void onClick(String code, Context context, String jsonString) {
                    Log.d("GarvoRioAliPlatform", "onClick: code=" + code + ";msg=" + jsonString);
                    // Unlike the dialog branch, this path also clears hintView before closing the
                    // page.
                    if (code.endsWith("700001")) {
                        if (code.endsWith("700001") && callback != null) {
                            hintView = null;
                            authHelper.quitLoginPage(); //关闭授权页面。
                            callback.onComplete();
                        }
                    }
                    if (code.equals("700002")) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            boolean isChecked = jsonObject.optBoolean("isChecked", false);
                            if (!isChecked) {
                                //未勾选，展示提示
                                showAgreementHint();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (code.equals("700003")) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            boolean isChecked = jsonObject.optBoolean("isChecked", false);
                            if (isChecked) {
                                //已勾选，不需要再展示提示
                                hideAgreementHint();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // 拉起授权页面
        authHelper.getLoginToken(context, 5000);
    }


    /**
     * Not a pure check. On false it also runs Utils.G1 with the net-unavailable text and
     * Utils.dismissLoading(context).
     */
    public final boolean isEnvAvailable() {
        if (!authHelper.checkEnvAvailable()) {
            Utils.showToastById(R.string.ua_alilogin_txt_net_unavailable);
            Utils.dismissLoading(context);
            return false;
        }
        return true;
    }

    public final void clearHint() {
    }

    /**
     * Cancels any pending auto-hide before hiding, so a timer started by showAgreementHint cannot
     * fire later.
     */
    public final void hideAgreementHint() {
        delayHandler.removeCallbacksAndMessages(null);
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the listener passed to the SDK. Failures are mapped to localized text and posted as
     * BIND_RESULT_FAILED, or as BIND_RESULT_FINISH once tokenSucceeded is set. Successes are
     * posted according to their code.
     */
    public final void initTokenListener() {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                Log.d("GarvoRioAliPlatform", "onTokenFailed: " + s);
                authHelper.hideLoginLoading();
                Message msg = new Message();
                // Stays 0 when parsing throws or when optInt finds no code. The first case goes
                // through the catch block and the second through the default branch, and both end
                // with the ua_error_init text.
                int code = 0;
                try {
                    code = new JSONObject(s).optInt("code");
                    switch (code) {
                        case 200020:
                        case -72931:
                        case 700000:
                            // For these three codes hintView is dropped and the message text is
                            // left empty.
                            hintView = null;
                            msg.obj = "";
                            break;
                        case 105021:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_params);
                            break;
                        case 103911:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_appId_or_appKey);
                            break;
                        case 200002:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_authView_close);
                            break;
                        case 200010:
                        case 600008:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_activity_release);
                            break;
                        case 200027:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_activity_anim);
                            break;
                        case 200048:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_button_conf);
                            break;
                        case -720002:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_sim);
                            break;
                        case -720001:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_protocol_unchecked);
                            break;
                        case -8004:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_mobile_data_off);
                            break;
                        case -8003:
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_open_switch);
                            break;
                        default:
                            //其他错误原因
                            clearHint();
                            msg.obj = context.getString(R.string.ua_error_init);
                            break;
                    }
                } catch (Exception ex) {
                    msg.obj = context.getString(R.string.ua_error_init);
                }
                //返回码700001不处理
                if (code == 700001) {
                    return;
                }
                // Example: 600001 arrives first and sets the flag, then a failure with -8004
                // follows. That failure is posted as BIND_RESULT_FINISH, so the loading indicator
                // is hidden again on the main thread and onWarning receives the mobile-data text.
                if (tokenSucceeded) {
                    msg.what = BIND_RESULT_FINISH;
                } else {
                    msg.what = BIND_RESULT_FAILED;
                }
                mainHandler.sendMessage(msg);
            }

            @Override
            public void onTokenSuccess(String returnToken) {
                Log.d("GarvoRioAliPlatform", "onTokenSuccess: " + returnToken);
                try {
                    // Message.obtain returns a message whose what is 0, so codes other than 600000
                    // and 600001 still post LOGIN_RESULT_FINISH and reach onCancel.
                    Message message = Message.obtain();
                    JSONObject obj = new JSONObject(returnToken);
                    String token = obj.optString("token");
                    int code = obj.optInt("code");
                    // Comparing the decimal text is the same as code == 600001. A missing code
                    // gives 0 and takes neither branch.
                    if ("600001".equals("" + code)) {
                        // Code 600001 also reaches onCancel through LOGIN_RESULT_FINISH, and it
                        // sets tokenSucceeded, which changes how later failures are reported.
                        message.what = LOGIN_RESULT_FINISH;
                        tokenSucceeded = true;
                    } else if ("600000".equals("" + code)) {
                        // Only this branch attaches the token, which onSuccess receives as its
                        // argument.
                        message.what = BIND_RESULT_SUCCESS;
                        message.obj = token;
                        authHelper.hideLoginLoading();
                        hintView = null;
                    }
                    mainHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Replaces any earlier callback. Messages already queued on mainHandler go to whichever
     * callback is set when they are handled.
     */
    public void setCallback(PlatformCallback callback) {
        this.callback = callback;
    }

    /**
     * Restarts the timer on each call. Pending hides are removed, the reminder is shown, and it is
     * hidden again 5000 ms later. If hintView is null, only the timer runs.
     */
    public final void showAgreementHint() {
        Log.d("GarvoRioAliPlatform", "showAgreementHint: " + (hintView == null));
        delayHandler.removeCallbacksAndMessages(null);
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads hintView when the timer fires, so a view cleared in the meantime is
                // skipped by the null check.
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }
}
