/*
 * Lists the accounts saved in AppPrefs' multi-login JSON and lets the user switch to one by
 * replaying its stored credentials, or log out through the list footer. Tapping an account that is
 * not current posts logout events, clears the customer-support session and queues request 10000
 * (password, type 0) or 10003 (token, types 1, 2, 5 and 7); refresh handles both replies. On
 * success it refreshes resources, rewrites the saved list with the new account marked current,
 * restarts background services and may open the juvenile hall. On failure it either logs out with
 * an error or returns to the login list. The switching flag blocks a second switch, and exiting
 * with back, while a login is in flight.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.AccountAdapter;
import bus.EventDispatcher;
import app.util2.AppPrefs;
import app.common.LoginStore;
import app.chat2.NetworkUtils;
import app.config.ResourceConfigHelper;
import app.request.dispatch.MessageTask;
import event.AppStateEvent;
import event.EmptyEvent;
import feature.FeatureSwitch;
import app.message.Token;
import app.preload.ResourcePreloader;
import app.response.ApiEndpoints;
import app.telrafen.SobotManager;

import com.galvavik.core.util.JsonUtil;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.AccountInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.ZCSobotApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountActivity extends BaseActivity implements
        View.OnClickListener {
    private ListView listView;
    /**
     * Backing list for accountAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same instance and only needs notifyDataSetChanged.
     */
    private ArrayList<AccountInfo.DataBean> accounts = new ArrayList<AccountInfo.DataBean>();
    private AccountAdapter accountAdapter;
    /**
     * Set just before a login request is queued and cleared in refresh when the 10000 or 10003
     * reply arrives.
     */
    private boolean switching;

    /**
     * Queries the white-user status with a GET. Only a result code equal to pendingFlag is used:
     * data.success is written into the saved login info and an EmptyEvent is posted. Other codes
     * are ignored, and a missing data object is printed and ignored.
     */
    private void checkWhiteUser() {
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.convertText("v2/homepage/isGovernmentWhiteUser", 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), this);
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object content) {
                JSONObject jsonObject = (JSONObject) content;
                int resultCode = jsonObject.optInt(ApiEndpoints.resultCode);
                if (resultCode == ApiEndpoints.pendingFlag) {
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        boolean success = data.optBoolean("success");
                        LoginResultInfo loginInfo = AppPrefs.getLoginInfo();
                        loginInfo.setWhiteUser(success);
                        AppPrefs.saveLoginInfo(ShowSelfApp.getInstance(), loginInfo);
                        EventDispatcher.getDefault().post(new EmptyEvent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Compares the local resource version with the remote one. A remote version of -1, or the same
     * version, fetches nothing. If the local version is newer than the remote, 0 is passed as the
     * base instead. For example, local 8 and remote 10 fetches 10 from base 8, while local 12 and
     * remote 10 fetches 10 from base 0.
     */
    private void updateResources() {
        final DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
        final int localVersion = resourceProvider.refreshAndgetVersion(this);
        final DefaultResourceProvider.GetVersionCallBack versionCallBack = new DefaultResourceProvider.GetVersionCallBack() {

            @Override
            public void callBackVersion(int version) {
                if (version == -1) {
                    return;
                }
                if (version == localVersion) {
                    return;
                }
                int localV = localVersion;
                if (localVersion > version) {
                    localV = 0;
                }
                resourceProvider.getRsData(SwitchAccountActivity.this, version, localV, new DefaultResourceProvider.GetDataCallBack() {

                    @Override
                    public void callBackData() {
                    }
                });
            }
        };
        resourceProvider.getRsVersion(this, versionCallBack);
    }


    /**
     * Back is ignored while a switch is in flight, so the reply still reaches this activity.
     */
    private void exitIfIdle() {
        if (switching) {
            return;
        }
        finish();
    }

    /**
     * Password login, request 10000, using the account and password saved in the entry.
     */
    private void loginWithPassword(AccountInfo.DataBean user) {
        HashMap<Object, Object> msg = new HashMap<Object, Object>();
        msg.put("account", user.account);
        msg.put("password", user.password);
        addTask(new MessageTask(10000, msg), this);
    }

    /**
     * Token login, request 10003, using the entry's login type, account and saved access token,
     * with expiretime fixed at 0.
     */
    private void loginWithToken(AccountInfo.DataBean user) {
        HashMap<Object, Object> msg = new HashMap<Object, Object>();
        msg.put("type", user.loginType);
        msg.put("account", user.account);
        msg.put("expiretime", Long.valueOf(0));
        msg.put("accesstoken", user.accesstoken);
        addTask(new MessageTask(10003, msg), this);
    }

    /**
     * Marks the app ready before opening the login list; this activity itself is not finished
     * here.
     */
    private void goToLogin() {
        ShowSelfApp.getInstance().setReady(true);
        Intent intent = new Intent(getApplicationContext(),
                LoginListActivity.class);
        startActivity(intent);
    }

    /**
     * Runs after a successful login reply. It starts the white-user check, announces
     * SWITCH_ACCOUNT, then rewrites the saved account list so the new login is the single current
     * entry.
     */
    private void saveLoginAccount(HashMap<Object, Object> data) {
        checkWhiteUser();
        EventDispatcher.getDefault().post(new AppStateEvent(AppStateEvent.AppStateEventType.SWITCH_ACCOUNT));
        LoginResultInfo loginResult = (LoginResultInfo) data.get("loginresult");


        AccountInfo accountData = JsonUtil.fromJson(AppPrefs.getMultipleLoginInfoArray(), AccountInfo.class);
        int index = -1;

        // An unreadable or empty saved list starts fresh. Otherwise every entry is marked not
        // logged in, and the first entry whose showId matches the new login is found and removed,
        // so it can be replaced at the same spot.
        if (accountData == null || accountData.data == null || accountData.data.size() == 0) {
            accountData = new AccountInfo();
            accountData.data = new ArrayList<AccountInfo.DataBean>();
        } else if (accountData != null && accountData.data != null && accountData.data.size() != 0) {
            for (int i = 0; i < accountData.data.size(); i++) {
                accountData.data.get(i).isLogin = false;
                if (index == -1 && accountData.data.get(i).showId.equals(loginResult.getShowid() + ""))
                    index = i;

            }
            if (index != -1) {
                accountData.data.remove(index);
            }
        }

        AccountInfo.DataBean dataBean = new AccountInfo.DataBean();
        dataBean.avatar = loginResult.getAvatar();
        dataBean.wealth = loginResult.getWealth_credit();
        // The password is taken only when the reply map carries one; otherwise the new entry has
        // no password.
        if (data.get("password") != null)
            dataBean.password = (String) data.get("password");
        dataBean.userName = loginResult.getUserName();
        dataBean.showId = loginResult.getShowid() + "";
        dataBean.isLogin = true;
        dataBean.expiretime = 0;
        dataBean.loginType = loginResult.getLoginType();
        dataBean.accesstoken = loginResult.getAccessToken();
        // For type 7 the stored account is the one-key open id from LoginStore, not the account
        // string in the login result.
        if (dataBean.loginType == 7) {
            dataBean.account = LoginStore.getInstance().getOneKeyOpenId();
        } else {
            dataBean.account = loginResult.getAccountString();
        }

        // Reinserting at the old index keeps the order. For example, with [A, B, C] and B logging
        // in, B is removed at 1 and the new B is inserted at 1. A new account goes to the end.
        if (index != -1) {
            accountData.data.add(index, dataBean);
        } else {
            accountData.data.add(dataBean);
        }

        // Keeps at most 10 entries by dropping the oldest (index 0). One removal is enough as long
        // as the stored list already held no more than 10.
        if (accountData.data.size() > 10) {
            accountData.data.remove(0);
        }

        AppPrefs.saveMultipleLoginInfoArray(JsonUtil.toJson(accountData));

        LoginStore store = LoginStore.getInstance();
        // Password logins (type 0) save account and password; other types save the third-party
        // account, token and the expiretime "0".
        store.setLoginType(loginResult.getLoginType());
        if (loginResult.getLoginType() == 0) {
            store.saveAccountByType(loginResult.getLoginType(), loginResult.getAccountString(), dataBean.password);
        } else {
            store.saveThirdPartyLogin(loginResult.getLoginType(), dataBean.account, loginResult.getAccessToken(), "" + dataBean.expiretime);
        }

        // 重启后台服务
        stopService(new Intent(SwitchAccountActivity.this,
                ShowselfService.class));
        startService(new Intent(SwitchAccountActivity.this,
                ShowselfService.class));
        // The download service is always stopped, and then started again only when preloading is
        // enabled and storage is not full.
        stopService(new Intent(SwitchAccountActivity.this,
                DownloadService.class));

        //启动预加载
        if (ResourceConfigHelper.isPreLoadEnabled() && !ResourcePreloader.isStorageFull()) {
            startService(new Intent(SwitchAccountActivity.this, DownloadService.class));
        }

        // Refreshes the on-screen list from the list just saved, so the new account shows as
        // current.
        accounts.clear();
        accounts.addAll(accountData.data);
        accountAdapter.notifyDataSetChanged();

        // With the juvenile feature on, a saved spvswitch of 1 or 2 opens JuvenileHallActivity and
        // passes that value along.
        if (FeatureSwitch.isJuvenileEnabled()) {
            if (AppPrefs.loadLoginInfo(SwitchAccountActivity.this).getSpvswitch() == 1 || AppPrefs.loadLoginInfo(SwitchAccountActivity.this).getSpvswitch() == 2) {
                Intent intent3 = new Intent(SwitchAccountActivity.this,
                        JuvenileHallActivity.class);
                intent3.putExtra("spvSwitch", AppPrefs.loadLoginInfo(SwitchAccountActivity.this).getSpvswitch());
                startActivity(intent3);
            }

        }

    }

    /**
     * Ends the current user's session with the support chat SDK before switching; refresh
     * re-initialises it with the new showid after a successful login.
     */
    private void clearSupportInfo() {
        ZCSobotApi.outCurrentUserZCLibInfo(this, "");
        SobotManager.getInstance().unregister();
    }

    /**
     * Called from onResume so the list reflects changes made while another screen was on top; an
     * unreadable saved list leaves it empty.
     */
    private void reloadAccounts() {
        AccountInfo accountData = JsonUtil.fromJson(AppPrefs.getMultipleLoginInfoArray(), AccountInfo.class);

        accounts.clear();
        if (accountData != null && accountData.data != null) {
            accounts.addAll(accountData.data);
        }
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    public void init() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        Button backButton = (Button) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.lv_accounts);
        title.setText("切换账号");
        backButton.setOnClickListener(this);
        // The saved list is read once here for the first fill; onResume reloads it again.
        AccountInfo accountData = JsonUtil.fromJson(AppPrefs.getMultipleLoginInfoArray(), AccountInfo.class);
        View footerView = getLayoutInflater().inflate(R.layout.item_switch,
                null);
        // The footer logs out regardless of the switching flag and opens the login list.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //真正触发注销
                EventDispatcher.getDefault().post(new AppStateEvent(AppStateEvent.AppStateEventType.LOGOUT));
                EventDispatcher.getDefault().postSticky(new Token("login_out"));
                goToLogin();
            }
        });
        accounts.clear();
        if (accountData != null && accountData.data != null) {
            accounts.addAll(accountData.data);
        }
        accountAdapter = new AccountAdapter(this, accounts);
        listView.setAdapter(accountAdapter);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Tapping the account already logged in does nothing.
                if (accounts.get(position).isLogin) {
                    return;
                }
                if (Utils.isNetworkAvailable(SwitchAccountActivity.this) == false) {
                    Utils.showToast("网络不可用，请检查网络状态");
                    return;
                }
                // The logout events are posted once the tapped account passes the network check,
                // before the login type is examined.
                EventDispatcher.getDefault().post(new AppStateEvent(AppStateEvent.AppStateEventType.LOGOUT));
                EventDispatcher.getDefault().postSticky(new Token("login_out"));

                int loginType = accounts.get(position).loginType;
                // Login types not listed here queue no request and leave switching unset.
                switch (loginType) {
                    case 0:
                        if (!switching) {
                            switching = true;
                            clearSupportInfo();
                            Utils.showLoadingDialog(SwitchAccountActivity.this);
                            loginWithPassword(accounts.get(position));
                        }
                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 7: {
                        if (!switching) {
                            switching = true;
                            clearSupportInfo();
                            Utils.showLoadingDialog(SwitchAccountActivity.this);
                            loginWithToken(accounts.get(position));
                        }
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                exitIfIdle();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        setLightMode();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitIfIdle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadAccounts();
    }

    @Override
    public void refresh(Object... params) {
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
        if (null == data) {
            return;
        }
        String resultMessage = (String) data.get(ApiEndpoints.resultMessage);
        switch (id) {
            case 10000: {
                switching = false;
                Utils.dismissLoading(this);
                int resultCode = (Integer) data.get(ApiEndpoints.resultCode);
                // Password login treats code 0 as success. Resources are checked, the account list
                // is saved, and then support chat is started with the showid of the login info
                // just stored.
                if (0 == resultCode) {
                    updateResources();
                    Utils.showToast("账号切换成功");
                    saveLoginAccount(data);
                    SobotManager.getInstance().init(this, AppPrefs.getLoginInfo().getShowid());
                } else {
                    // errorCodeNeg1122 goes through the error logout path; any other failure shows
                    // the message and opens the login list.
                    if (resultCode == ApiEndpoints.errorCodeNeg1122) {
                        Utils.logoutWithError(resultMessage, resultCode);
                    } else {
                        Utils.showToast(resultMessage);
                        this.goToLogin();
                    }
                }
            }
            break;
            case 10003: {
                switching = false;
                Utils.dismissLoading(this);
                int resultCode = (Integer) data.get(ApiEndpoints.resultCode);
                // Token login treats pendingFlag as success, unlike the 0 used for password login;
                // the rest follows the same steps.
                if (ApiEndpoints.pendingFlag == resultCode) {
                    updateResources();
                    Utils.showToast("账号切换成功");
                    saveLoginAccount(data);
                    SobotManager.getInstance().init(this, AppPrefs.getLoginInfo().getShowid());
                } else {
                    if (resultCode == ApiEndpoints.errorCodeNeg1122) {
                        Utils.logoutWithError(resultMessage, resultCode);
                    } else {
                        Utils.showToast(resultMessage);
                        this.goToLogin();
                    }
                }
            }
            break;
        }
    }
}
