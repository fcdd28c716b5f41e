/*
 * Process-wide holder for account-switch state and the persisted account list. A nested-class
 * singleton keeps the registered IAccountCallBack, the current fromShowId, an optional change
 * listener and a room id. Static helpers read and rewrite the JSON account array kept in AppPrefs.
 * toAccountSwitchActivity opens the switch screen and records the room id; saveLoginAccount
 * inserts or replaces an entry and marks it current; deleteLoginAccount removes an entry by
 * showId.
 */
package com.alsania.accountswitch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.accountswitch.callback.IAccountChangeListener;
import com.alsania.domain.AccountInfo;
import com.alsania.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppPrefs;

public class SJAccountSwitchManager {

    private Application mApplication;
    private IAccountCallBack callBack;
    private String fromShowId;
    private IAccountChangeListener changeListener;
    private int roomId;

    /**
     * The instance is created when this holder class is first initialized, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static final class SJAccountSwitchManagerInner {
        private static SJAccountSwitchManager instance = new SJAccountSwitchManager();

        private SJAccountSwitchManagerInner() {
        }
    }

    private SJAccountSwitchManager() {
    }

    /**
     * getApplication returns null until this has been called.
     */
    public void init(Application application) {
        mApplication = application;
    }

    public static SJAccountSwitchManager getInstance() {
        return SJAccountSwitchManagerInner.instance;
    }

    public static void toAccountSwitchActivity(Activity activity) {
        toAccountSwitchActivity(activity, false, 0);
    }

    public static void toAccountSwitchActivity(Activity activity, boolean showAddAccount) {

        toAccountSwitchActivity(activity, showAddAccount, 0);
    }

    /**
     * startActivity returns before the new activity is created, so the room id is stored on the
     * singleton in time for later reads through getRoomId.
     */
    public static void toAccountSwitchActivity(Activity activity, boolean showAddAccount, int roomId) {
        BaseActivity.finishAccount();
        Intent intent = new Intent(activity, AccountSwitchActivity.class);
        intent.putExtra("showAddAccount", showAddAccount);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
        SJAccountSwitchManager.getInstance().setRoomId(roomId);
    }

    public Application getApplication() {
        return mApplication;
    }

    public void setIAccountCallBack(IAccountCallBack callBack) {
        this.callBack = callBack;
    }

    public IAccountCallBack getCallBack() {
        return callBack;
    }

    /**
     * 保存账号信息
     */
    public static void saveLoginAccount(AccountInfo.DataBean accountInfo) {
        // Example: with 10 entries and a new showId, index 0 is dropped and the new entry is
        // appended, so the count stays at 10. A showId already present is replaced at its index;
        // with duplicates, the last match wins because the loop does not break. An empty or
        // unparsed array is replaced by a new one holding only this entry.
        AccountInfo loginInfoArray = JsonUtil.fromJson(AppPrefs.getLoginInfoArray(), AccountInfo.class);
        if (loginInfoArray != null && loginInfoArray.data != null && loginInfoArray.data.size() > 0) {
            int pos = -1;
            for (int i = 0; i < loginInfoArray.data.size(); i++) {
                if (loginInfoArray.data.get(i).showId.equals(accountInfo.showId)) {
                    pos = i;
                }
            }
            if (pos != -1) {
                loginInfoArray.data.remove(pos);
                loginInfoArray.data.add(pos, accountInfo);
            } else {
                if (loginInfoArray.data.size() >= 10) {
                    loginInfoArray.data.remove(0);
                }
                loginInfoArray.data.add(accountInfo);
            }
        } else {
            loginInfoArray = new AccountInfo();
            loginInfoArray.data = new ArrayList<>();
            loginInfoArray.data.add(accountInfo);
        }
        AppPrefs.saveLoginInfoArray(JsonUtil.toJson(loginInfoArray));
        getInstance().setFromShowId(accountInfo.showId);
    }

    /**
     * showId must be non-null because equals is called on it. Only the first match is removed, and
     * the array is saved only when a match is found.
     */
    public static void deleteLoginAccount(String showId) {
        AccountInfo loginInfoArray = JsonUtil.fromJson(AppPrefs.getLoginInfoArray(), AccountInfo.class);
        int pos = -1;

        if (loginInfoArray != null && loginInfoArray.data != null && loginInfoArray.data.size() > 0) {
            for (int i = 0; i < loginInfoArray.data.size(); i++) {
                if (showId.equals(loginInfoArray.data.get(i).showId)) {
                    pos = i;
                    break;
                }
            }
        } else {
            return;
        }
        if (pos != -1) {
            loginInfoArray.data.remove(pos);
            AppPrefs.saveLoginInfoArray(JsonUtil.toJson(loginInfoArray));
        }
    }

    public String getFromShowId() {
        return fromShowId;
    }

    public void setFromShowId(String fromShowId) {
        this.fromShowId = fromShowId;
    }

    /**
     * Reads the separate "login_account_list" preferences file rather than the AppPrefs array. A
     * missing or empty "account_list" string yields a new empty list.
     */
    public static List<AccountInfo> getLoginAccountList(Context context) {
        SharedPreferences loginSharedPreferences = context.getSharedPreferences("login_account_list",
                Context.MODE_PRIVATE);
        String accountListString = loginSharedPreferences.getString("account_list", "");
        List<AccountInfo> lists;
        if (!TextUtils.isEmpty(accountListString)) {
            lists = new Gson().fromJson(accountListString, new TypeToken<List<AccountInfo>>() {
            }.getType());
        } else {
            lists = new ArrayList<>();
        }
        return lists;
    }

    /**
     * Does nothing when no listener is registered, for example after AccountSwitchActivity has
     * been destroyed.
     */
    public void onChangeAccount() {
        if (changeListener != null) {
            changeListener.onChange();
        }
    }

    public void setChangeListener(IAccountChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
