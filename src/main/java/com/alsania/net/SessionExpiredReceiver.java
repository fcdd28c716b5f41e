/*
 * Handles the session-end broadcast by logging the user out on the device and then routing to a
 * follow-up screen. It acts only when the action string matches and the app is in the foreground.
 * It then drops the in-memory authorization, shows an optional message, closes the shared dialog,
 * and clears stored login data, notification counts and cookies. After marking the app as logged
 * out it starts an activity chosen by the "skip_to_page" extra if the app is running, and last it
 * stops two background services.
 */
package com.alsania.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alsania.domain.NotificationNumber;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogManager;

import app.api.ApiUrls;

import app.util2.LoginPrefs;
import app.util2.AppPrefs;
import app.util2.LauncherIconUtils;

public class SessionExpiredReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equalsIgnoreCase on the literal means a null action fails the check instead of
        // throwing.
        if ("VALSATIA_SESSION_EXPIRED_ACTION".equalsIgnoreCase(intent.getAction())) {
            //前台才能做
            if (ShowSelfApp.isInBackground()) {
                // Returning here skips all cleanup, so a backgrounded app keeps its login data and
                // its services running.
                return;
            }
            // An empty Bundle stands in for missing extras, so the containsKey and getInt calls
            // below need no null checks; getInt then yields its defaults.
            Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            try {
                ApiUrls.getInstance().authorization = null;
                if (bundle.containsKey("message")) {
                    //前台才能做
                    if (!ShowSelfApp.isInBackground()) {
                        Utils.showToastWithDuration(bundle.getString("message"), 3000);
                    }
                }
                if (DialogManager.getInstance() != null) {
                    DialogManager.getInstance().dismiss();
                }
                AppPrefs.clearLoginInfo(context);
                // The relogin flag is left as it was when "rapid_sign" is present; otherwise it
                // becomes false when "error_session" is present and true when it is not.
                if (!bundle.containsKey("rapid_sign")) {
                    if (bundle.containsKey("error_session")) {
                        LoginPrefs.getInstance().setNeedRelogin(false);
                    } else {
                        LoginPrefs.getInstance().setNeedRelogin(true);
                    }
                }
                NotificationNumber.getShareNotificationNum().clearNum();
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept outside the try so the logged-out state is set even when a cleanup step above
            // throws, which skips the remaining cleanup steps.
            ShowSelfApp.setLoggedOut(true);

            try {
                if (Utils.isAppRunning(context)) {
                    Intent mIntent = new Intent();// 创建Intent对象
                    // Starting an activity from a receiver's non-activity Context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int roomid = bundle.getInt("roomid", 0);
                    // With no "roomid" extra, getInt gives 0, and the room id of an open
                    // PullStreamActivity is used instead.
                    if (roomid == 0 && ShowSelfApp.getInstance().getCurrentActivity() instanceof PullStreamActivity) {
                        roomid = ((PullStreamActivity) ShowSelfApp.getInstance().getCurrentActivity()).getRoomId();
                    }
                    mIntent.putExtra("roomid", roomid);
                    if (bundle.containsKey("skip_to_page")) {
                        int skip = bundle.getInt("skip_to_page");
                        if (skip == 2) {
                            // Value 2 replaces the whole intent, so the roomid extra and NEW_TASK
                            // flag set above are not carried; value 1 or a missing key opens
                            // LoginListActivity.
                            mIntent = LauncherIconUtils.getLaunchIntent();
                        } else if (skip == 1) { //进入选择登录方式界面
                            mIntent.setClass(context, LoginListActivity.class);
                        }
                    } else {
                        mIntent.setClass(context, LoginListActivity.class);
                    }
                    context.startActivity(mIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The services are stopped even if launching the activity threw, since that failure is
            // caught above.
            context.stopService(new Intent(context, ShowselfService.class));
            context.stopService(new Intent(context, DownloadService.class));    //停止后台下载的服务
        }
    }
}
