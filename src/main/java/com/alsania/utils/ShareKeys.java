package com.alsania.utils;

import app.util2.LoginPrefs;

/**
 * The access token that the user's sign-in through a share platform left ("SINA": Weibo, "QQ"),
 * as the log-in keeps it; null when the user has not signed in there, "" for other platforms.
 */
public class ShareKeys {
    public static String getToken(String platform) {
        int loginType;
        if ("SINA".equals(platform)) {
            loginType = 1;
        } else if ("QQ".equals(platform)) {
            loginType = 2;
        } else {
            return "";
        }
        return (String) LoginPrefs.getInstance().getCredentials(loginType).get("accesstoken");
    }
}
