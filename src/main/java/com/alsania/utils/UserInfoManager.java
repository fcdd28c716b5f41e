package com.alsania.utils;

import android.content.Context;

import com.alsania.domain.LoginResultInfo;

import app.util2.AppPrefs;

/**
 * The signed-in user as the login reply stored it (AppPrefs' login_info), under the names the
 * screens ask for it by.
 */
public class UserInfoManager {

    public static LoginResultInfo getUserInfo(Context context) {
        return AppPrefs.loadLoginInfo(context);
    }

    public static LoginResultInfo getInstance(Context context) {
        return getUserInfo(context);
    }

    public static LoginResultInfo getCurrentUser(Context context) {
        return getUserInfo(context);
    }
}
