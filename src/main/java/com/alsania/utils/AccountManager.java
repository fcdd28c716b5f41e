package com.alsania.utils;

import android.content.SharedPreferences;

import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;

import app.util2.LoginPrefs;

/**
 * The signed-in account as the pay screen reads it, over the credentials LoginPrefs keeps.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public int getLoginType() {
        return LoginPrefs.getInstance().getLoginType();
    }

    public HashMap<Object, Object> getAccountInfo(int loginType) {
        return LoginPrefs.getInstance().getCredentials(loginType);
    }

    /**
     * The QQ sign-in as kept at log-in: its openid is the QQ account and its openkey the access
     * token. Pay token, pf and pfkey are not kept, so they are absent.
     */
    public HashMap<Object, Object> getLoginInfo() {
        HashMap<Object, Object> qq = getAccountInfo(2);
        HashMap<Object, Object> info = new HashMap<Object, Object>();
        info.put("openid", qq.get("account"));
        info.put("openkey", qq.get("accesstoken"));
        return info;
    }

    /** The longest clip in seconds, as the server's settings give it at log-in ("max_video"). */
    public int getMaxVideoDuration() {
        return prefs().getInt("max_video", 0);
    }

    /** The recorder's camera: 2 the front one, 1 the back one, 0 until one is chosen. */
    public int getCameraFacing() {
        return prefs().getInt("camera_facing", 0);
    }

    public void setCameraFacing(int facing) {
        prefs().edit().putInt("camera_facing", facing).commit();
    }

    private static SharedPreferences prefs() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
    }
}
