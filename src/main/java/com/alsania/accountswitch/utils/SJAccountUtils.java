/*
 * Static helpers for the account-switch feature. They cover the login-type codes that adapters
 * compare against, a fast-click check on one shared clock, and a digits-only test. There is also a
 * logout that clears login state, cookies and services, plus toast wrappers that drop empty
 * messages.
 */
package com.alsania.accountswitch.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.alsania.view.DialogManager;

import java.util.regex.Pattern;

import app.api.ApiUrls;

import app.util2.LoginPrefs;
import app.util2.AppConstants;
import app.util2.AppPrefs;

/**
 * 账号切换工具类
 */
public class SJAccountUtils {

    /**
     * These codes are compared against AccountInfo.DataBean.loginType, and ChangeAccountAdapter
     * maps COMMON, ONE_KEY, SINA, QQ and WX to icons.
     */
    public static final int COMMON_LOGIN_TYPE = 0;// 普通登录
    public static final int SINA_LOGIN_TYPE = 1;// 微博登录
    public static final int QQ_LOGIN_TYPE = 2;// QQ登录
    public static final int RENREN_LOGIN_TYPE = 3;// 人人登录
    public static final int VISITOR_LOGIN_TYPE = 4;// 游客登录
    public static final int WX_LOGIN_TYPE = 5;// 微信登录
    public static final int PHONE_LOGIN_TYPE = 6;// 手机号登录
    public static final int ONE_KEY_LOGIN_TYPE = 7;// 一键登录
    public static final int ONE_KEY_LOGIN_TYPE_ALI = 8;// 阿里一键登录

    /**
     * Shared by every caller of isFastClick, so a tap on one button counts against a tap on
     * another.
     */
    private static long lastClickTime;
    /**
     * 检测是否连续快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The stamp is updated even when the click is rejected. Clicks at 0, 300 and 600 ms return
        // false, true and true: the first call is measured against the starting value 0, and each
        // later gap is 300 ms.
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // 小于400毫秒算作是快速连续点击，返回true
        return timeD < 400;
    }

    /**
     * 判断字符串是否只由数字组成
     */
    public static boolean isNumeric(String str) {
        // The * lets an empty string match, so "" is numeric and "12a" is not. The pattern is
        // compiled on every call, and a null str throws from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 退出
     */
    public static void logoutAccount(){
        Context context = ShowSelfApp.getContext();
        try {
            // The steps in this try clear the in-memory login, any open dialog, stored login
            // prefs, notification counts and WebView cookies. An exception skips the remaining
            // steps inside the try, but the steps after the catch still run.
            app.response.RequestManager.getInstance().loginInfo = null;
            if (DialogManager.getInstance() != null)
                DialogManager.getInstance().dismiss();
            AppPrefs.clearLoginInfo(context);
            LoginPrefs.getInstance().clearLoginInfo(true);
            NotificationNumber.getShareNotificationNum().clearNum();
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShowSelfApp.setInChatMode(true);
        // AppConstants is cleared on a separate thread so the caller is not blocked, and this may
        // finish after logoutAccount returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AppConstants.getInstance().clear();
            }
        }).start();
        // Both services are stopped through the application context, whatever screen started the
        // logout.
        context.stopService(new Intent(context, ShowselfService.class));
        context.stopService(new Intent(context, DownloadService.class));
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            Utils.showToast(msg);
        }
    }
    public static void showToast(String msg) {
        // Uses the application held by SJAccountSwitchManager, so callers without a Context can
        // still show a toast.
        Context context = SJAccountSwitchManager.getInstance().getApplication();
        showToast(context, msg);
    }

}
