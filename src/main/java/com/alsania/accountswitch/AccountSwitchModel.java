/*
 * Performs the network side of an account switch. initAccount registers an IAccountCallBack on
 * SJAccountSwitchManager. Its loginAuto uses isSwitching to block overlapping switches, detaches
 * the Sobot chat session, waits 50 ms and posts the stored token to the auto-login endpoint. On
 * success it saves the login result and runs handleRequest, which zips three follow-up requests,
 * merges their results into the stored LoginResultInfo and then calls haveDone, whether the
 * requests succeed or fail. On login failure it sends the user to the login list page.
 */
package com.alsania.accountswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alsania.accountswitch.utils.SJAccountUtils;
import com.alsania.domain.AccountInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.im.IMManager;
import com.alsania.im.bean.AfterLoginBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.ZCSobotApi;

import java.util.HashMap;

import event.RoomStateEvent;
import event.AccountEvent;

import app.api.ApiConfig;
import app.api.ApiUrls;

import app.show.overlay.SobotChatHelper;

import io.reactivex.Single;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.LoginPrefs;
import app.util2.AppConstants;
import app.util2.ServiceUtils;
import app.util2.AppPrefs;

import juvenile.SupervisionConfig;

import app.config.ResourceConfig;

import org.greenrobot.eventbus.EventBus;

public class AccountSwitchModel {
    private BaseActivity mBaseActivity;
    /**
     * mLoginType and mLoginToken are saved when loginAuto starts and read later in haveDone to
     * store them with the switched-to account entry.
     */
    private int mLoginType;
    private String mLoginToken;
    /**
     * Set true when a switch starts and reset only in onResponseFinish. A second loginAuto call
     * made while it is true does nothing.
     */
    private boolean isSwitching;

    public AccountSwitchModel(BaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this model. Each
     * message's what, obj and arg1 are forwarded to refresh.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mHandler == null)
                return;

            final int what = msg.what;
            refresh(what, msg.obj, msg.arg1);
        }
    };

    public void refresh(Object... params) {

    }

    /**
     * Must run before AccountSwitchActivity calls getCallBack. Each call replaces whatever
     * callback the singleton held before.
     */
    public void initAccount() {
        SJAccountSwitchManager.getInstance().setIAccountCallBack(new IAccountCallBack() {
            @Override
            public void onDestroy(boolean showAddAccount) {

            }

            @Override
            public void logoutAccount() {
                SJAccountUtils.logoutAccount();
            }

            @Override
            public void loginAuto(String loginToken, int loginType) {
                if (isSwitching) {
                    return;
                }
                isSwitching = true;
                unregisterSobotReceiver();
                mLoginType = loginType;
                mLoginToken = loginToken;
                // The request is posted to the current thread's Looper and starts 50 ms after the
                // Sobot receiver is unregistered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        // Only the token is sent; loginType is used locally and is not part of the
                        // request.
                        map.put("loginToken", loginToken);
                        HttpClient2.request("v2/users/login/auto", map).subscribe(new ResponseSubscriber() {
                            @Override
                            public void onResponseFinish(int err, String errMsg, BaseResponse result) {
                                isSwitching = false;
                                if (err == 0) {
                                    // The token and type are persisted to LoginPrefs for every
                                    // login type except 8.
                                    if (loginType != 8) {
                                        LoginPrefs loginPrefs = LoginPrefs.getInstance();
                                        loginPrefs.setLoginType(loginType);
                                        loginPrefs.setLoginToken(loginToken);

                                    }
                                    // Runs before the Sobot init and handleRequest, which both
                                    // read AppPrefs.getLoginInfo(); getOpenfireToken also takes
                                    // the user id from it.
                                    ApiUrls.saveLoginResult(result);
                                    SobotChatHelper.getInstance().init(mBaseActivity, AppPrefs.getLoginInfo().getShowid());
                                    handleRequest();
                                } else {
                                    Utils.dismissProgressDialog();
                                    // A failed login shows the server message unless the error
                                    // equals ApiConfig.errorCodeG, and in every failure case it
                                    // goes on to the login list page.
                                    if (err != ApiConfig.errorCodeG) {
                                        Utils.showToast(errMsg);
                                    }

                                    toLoginListPage(err, errMsg);
                                }
                            }
                        });
                    }
                }, 50);
            }

            /**
             * 添加账号
             */
            @Override
            public void addAccount(Activity activity) {
                // Calls BaseActivity.finishAddAccount before opening LoginListActivity with type 1
                // and the "SwitchAccountAdd" marker.
                BaseActivity.finishAddAccount();
                Intent intent = new Intent(activity, LoginListActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("accountLoginType", "SwitchAccountAdd");
                activity.startActivity(intent);
            }
        });
    }

    private void unregisterSobotReceiver() {
        // Clears the current Sobot user info with an empty string and unregisters the chat
        // receiver before the new account logs in.
        ZCSobotApi.outCurrentUserZCLibInfo(mBaseActivity, "");
        SobotChatHelper.getInstance().unregisterReceiver();
    }

    private void handleRequest() {

        // zip subscribes to all three Singles and runs the combiner only when every one succeeds.
        // If any fails, the error consumer runs instead: haveDone still completes the switch, but
        // the merged LoginResultInfo is not saved.
        Single.zip(getUserSign(), getOpenfireToken(), getIsWhiteUser(), (a, b, c) -> {
                    // a: getUserSign 的结果
                    // b: getOpenfireToken 的结果
                    // c: getIsWhiteUser 的结果

                    LoginResultInfo mLoginResultInfo = AppPrefs.getLoginInfo();

                    // 处理 getUserSign 的结果
                    if (a != null && a.status != null && a.status.getCode() == 0) {
                        try {
                            // userSignString is used only in the log line below; the IM signature
                            // comes from the parsed AfterLoginBean.
                            String userSignString = a.data;

                            AfterLoginBean afterLoginBean = AfterLoginBean.from(a.data);
                            if (afterLoginBean != null) {
                                Log.i("AfterLoginBean", "AfterLoginBean:" + userSignString + "base:" + afterLoginBean.getImUserSig());
                                IMManager.INSTANCE.setUserSign(afterLoginBean.getImUserSig());
                            }

                        } catch (Exception e) {
                            Log.e("handleRequest", "parse after login bean error", e);
                        }
                    }

                    // 处理 getOpenfireToken 的结果
                    if (b != null && b.status != null && b.status.getCode() == 0) {
                        try {
                            // The Openfire password is overwritten only when the response's "str"
                            // field is non-empty.
                            String password = b.getString("str");
                            if (!TextUtils.isEmpty(password)) {
                                mLoginResultInfo.setOpenfirePassword(password);
                            }

                        } catch (Exception e) {
                            Log.e("handleRequest", "parse openfire token error", e);
                        }
                    }

                    // 处理 getIsWhiteUser 的结果
                    if (c != null && c.status != null && c.status.getCode() == 0) {
                        try {
                            // The white-user flag comes from the "success" field and the
                            // new-registration flag from "newReg".
                            boolean isWhiteUser = c.getBoolean("success");
                            boolean isNewReg = c.getBoolean("newReg");
                            mLoginResultInfo.setNewReg(isNewReg);
                            mLoginResultInfo.setWhiteUser(isWhiteUser);

                        } catch (Exception e) {
                            Log.e("handleRequest", "parse white user info error", e);
                        }
                    }


                    // Saves once, after all three results have been merged into the same
                    // LoginResultInfo.
                    AppPrefs.saveLoginInfo(ShowSelfApp.getInstance(), mLoginResultInfo);

                    return "success"; // 返回值供订阅使用
                })
                .subscribe(result -> {
                    Log.d("handleRequest", "all request success: " + result);

                    haveDone();
                }, throwable -> {
                    Log.e("handleRequest", "request failed", throwable);
                    // 错误处理
                    haveDone();
                });
    }

    private Single<BaseResponse> getIsWhiteUser() {
        HashMap<String, Object> params = new HashMap<>();
        return HttpClient2.requestSingle("v2/homepage/isGovernmentWhiteUser", params);
    }

    private Single<BaseResponse> getOpenfireToken() {
        HashMap<String, Object> params = new HashMap<>();
        // The user id is read when handleRequest builds the zip, which happens after
        // saveLoginResult has stored the new login.
        return HttpClient2.requestSingle(String.format("v2/users/%d/openfiretoken", AppPrefs.getLoginInfo().getUserId()), params);
    }

    private Single<BaseResponse> getUserSign() {
        HashMap<String, Object> params = new HashMap<>();
        return HttpClient2.requestSingle("v2/users/social/chat/user/sig", params);

    }

    /**
     * Broadcasts the account change and room switch events, switches the IM account and sets the
     * visitor flag from the "login.visitor.enable" config value, where 1 means enabled.
     */
    private void haveDone() {
        EventBus.getDefault().post(new AccountEvent(AccountEvent.AccountOperation.CHANGE_ACCOUNT));
        EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.SWITCH_ACCOUNT));
        IMManager.switchAccount();
        LoginPrefs.getInstance().setVisitorEnabled(ResourceConfig.getIntConstant("login.visitor.enable") == 1);
        LoginResultInfo loginInfo = AppPrefs.getLoginInfo();
        // A regular login initialises user constants on a background thread, starts
        // ShowselfService if it is not running, and saves the account to the switch list. A
        // visitor login stops that service instead.
        if (!LoginPrefs.isVisitorLogin()) {
            new Thread() {
                public void run() {
                    AppConstants appConstants = AppConstants.getInstance();
                    if (appConstants != null) {
                        appConstants.initUser(loginInfo.getUserId());
                    }
                }
            }.start();
            if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
                Intent intent = new Intent(mBaseActivity, ShowselfService.class);
                mBaseActivity.startService(intent);
            }
            // The entry holds the new account's profile plus the type and token captured in
            // loginAuto, so a later switch back can reuse that token.
            AccountInfo.DataBean accountInfo = new AccountInfo.DataBean();
            accountInfo.avatar = loginInfo.getAvatar();
            accountInfo.userName = loginInfo.getUserName();
            accountInfo.wealth = loginInfo.getCredit_level();
            accountInfo.showId = loginInfo.getShowid() + "";
            accountInfo.loginType = mLoginType;
            accountInfo.loginToken = mLoginToken;
            String showId = accountInfo.showId;
            if (!TextUtils.isEmpty(showId)) {
                // saveLoginAccount also sets fromShowId, which makes this account the current one
                // in the list.
                SJAccountSwitchManager.saveLoginAccount(accountInfo);
            }
        } else {
            if (ServiceUtils.isServiceRunning(ShowselfService.class)) {
                Intent intent = new Intent(mBaseActivity.getApplicationContext(), ShowselfService.class);
                mBaseActivity.stopService(intent);
            }
        }
        // When supervision is enabled and the loaded login info has spvswitch equal to 1, the host
        // activity is replaced by JuvenileHallActivity.
        if (SupervisionConfig.isEnabled() && AppPrefs.loadLoginInfo(mBaseActivity).getSpvswitch() == 1) {
            Intent intent = new Intent(mBaseActivity, JuvenileHallActivity.class);
            mBaseActivity.startActivity(intent);
            mBaseActivity.finish();
        }
    }

    /**
     * 去登录页
     */
    private void toLoginListPage(int err, String errMsg) {
        // Logs out and removes the account stored in fromShowId, which is the failed target, then
        // opens LoginListActivity with the manager's room id and the error extras.
        SJAccountUtils.logoutAccount();
        String fromShowid = SJAccountSwitchManager.getInstance().getFromShowId();
        SJAccountSwitchManager.deleteLoginAccount(fromShowid);
        Intent intent = new Intent();
        intent.setClass(mBaseActivity, LoginListActivity.class);
        intent.putExtra("roomid", SJAccountSwitchManager.getInstance().getRoomId());
        intent.putExtra("errorCode", err);
        intent.putExtra("errorMsg", errMsg);
        mBaseActivity.startActivity(intent);
    }

}
