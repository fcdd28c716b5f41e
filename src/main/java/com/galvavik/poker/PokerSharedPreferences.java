/*
 * Keeps the XMPP user name, password, server URL, port and a first-start flag in a singleton
 * backed by the private "ShouLuckSetting" preference file. The constructor loads every value once
 * through syncSharedPreferences, and after that the getters read only the cached fields. Each
 * setter updates its field and commits the value to disk only when it differs from the cached one,
 * so repeated identical calls write nothing. destroyInstance drops the cache, and the next
 * getInstance reloads from storage.
 */
package com.galvavik.poker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;

import java.io.Serializable;

/**
 * 用于保存一些配置或者设置. 也可以当作全局变量使用
 */
public class PokerSharedPreferences implements Serializable {
    private static final long serialVersionUID = -9205971296237813968L;
    private static final String TAG = "ShouLuckSetting";
    public static final String PREF_USER_NAME = "pref_user_name";
    public static final String PREF_PASSWORD = "pref_password";
    public static final String PREF_XMPP_URL = "pref_xmpp_url";
    public static final String PREF_XMPP_SPOT = "pref_xmpp_spot";
    public static final String PREF_LOGIN_FIRST = "pref_login_first";

    private static PokerSharedPreferences sInstance;
    /**
     * True until the first load. syncSharedPreferences clears it, so later calls do nothing and
     * the cache is never re-read for this instance.
     */
    private boolean mNeedSync;
    // 用户名
    protected String mUserName = "";
    // 密码
    protected String mPassword = "";
    // XMPP地址
    protected String mXmppUrl = "";
    // XMPP端口号
    protected int mXmppSpot = 0;
    // 是否第一次启动程序
    private boolean mFirstStart = true;

    /**
     * Protected, so other callers reach the single instance through createInstance or getInstance.
     */
    protected PokerSharedPreferences() {
        initSetting();
    }

    /**
     * 创建实例
     *
     * @return 此类的实例对象
     */
    public static PokerSharedPreferences createInstance() {
        // Lazy singleton that returns the existing instance if one is already loaded.
        if (null == sInstance) {
            sInstance = new PokerSharedPreferences();
        }
        return sInstance;
    }

    /**
     * 销毁实例
     */
    public static void destroyInstance() {
        // Callers still holding the old object keep using its cache; the next getInstance builds
        // and loads a new one.
        sInstance = null;
    }

    /**
     * 获得SharedPreferences
     *
     * @return android.content.SharedPreferences
     */
    private SharedPreferences getDakaSettingSharedPreferences() {
        // Uses the same file name as TAG. MODE_PRIVATE makes the file readable only by this app.
        return ShowSelfApp.getInstance().getSharedPreferences("ShouLuckSetting",
                Context.MODE_PRIVATE);
    }

    /**
     * 获取实例对象
     *
     * @return 获取该类实例
     */
    public static PokerSharedPreferences getInstance() {
        if (null == sInstance) {
            createInstance();
        }
        return sInstance;
    }

    /**
     * 获取编辑SharedPreferences的对象
     *
     * @return android.content.SharedPreferences.Editor
     */
    private SharedPreferences.Editor getSLSettingEditor() {
        // Each setter gets a fresh editor and calls commit, which writes synchronously on the
        // calling thread.
        return getDakaSettingSharedPreferences().edit();
    }

    /**
     * SharedPreferences的初始化
     */
    private void initSetting() {
        // Forces the first sync to run; without this flag, syncSharedPreferences would leave the
        // field defaults in place.
        mNeedSync = true;
        syncSharedPreferences();
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
    }

    public int getXmppSpot() {
        return mXmppSpot;
    }

    public String getXmppUrl() {
        return mXmppUrl;
    }

    public boolean isFirstStart() {
        return mFirstStart;
    }

    public void setFirstStart(boolean mFirstStart) {
        if (this.mFirstStart != mFirstStart) {
            this.mFirstStart = mFirstStart;
            getSLSettingEditor().putBoolean(PREF_LOGIN_FIRST, mFirstStart).commit();
        }
    }

    public void setPassword(String mPassword) {
        // When no user name is cached yet, the password is written even if it is unchanged;
        // otherwise only a different value is written. checkUserInfo calls this before
        // setUserName, so this check sees the old name.
        if (TextUtils.isEmpty(mUserName)) {
            this.mPassword = mPassword;
            getSLSettingEditor().putString(PREF_PASSWORD, mPassword).commit();
        } else if (!this.mPassword.equals(mPassword)) {
            this.mPassword = mPassword;
            getSLSettingEditor().putString(PREF_PASSWORD, mPassword).commit();
        }
    }

    public void setUserName(String pUserName) {
        // An empty cached name is always overwritten and committed; a non-empty one is replaced
        // only when pUserName differs.
        if (TextUtils.isEmpty(mUserName)) {
            this.mUserName = pUserName;
            getSLSettingEditor().putString(PREF_USER_NAME, pUserName).commit();
        } else if (!mUserName.equals(pUserName)) {
            this.mUserName = pUserName;
            getSLSettingEditor().putString(PREF_USER_NAME, pUserName).commit();
        }
    }

    public void setXmppSpot(int pXmppSpot) {
        // Port 0 is the default value read back when nothing has been saved.
        if (mXmppSpot != pXmppSpot) {
            mXmppSpot = pXmppSpot;
            getSLSettingEditor().putInt(PREF_XMPP_SPOT, pXmppSpot).commit();
        }
    }

    public void setXmppUrl(String pXmppUrl) {
        // Only a URL that differs from the cached one is stored and committed.
        if (!mXmppUrl.equals(pXmppUrl)) {
            this.mXmppUrl = pXmppUrl;
            getSLSettingEditor().putString(PREF_XMPP_URL, pXmppUrl).commit();
        }
    }

    /**
     * 从SharedPreferences读取保存的值
     */
    void syncSharedPreferences() {
        if (mNeedSync) {
            SharedPreferences sharedPre = getDakaSettingSharedPreferences();
            // Missing keys fall back to empty strings, port 0 and first-start true, which match
            // the field initialisers.
            mUserName = sharedPre.getString(PREF_USER_NAME, "");
            mPassword = sharedPre.getString(PREF_PASSWORD, "");
            mXmppUrl = sharedPre.getString(PREF_XMPP_URL, "");
            mXmppSpot = sharedPre.getInt(PREF_XMPP_SPOT, 0);
            mFirstStart = sharedPre.getBoolean(PREF_LOGIN_FIRST, true);
            mNeedSync = false;
        }
    }
}
