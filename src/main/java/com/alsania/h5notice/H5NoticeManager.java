/*
 * Keeps H5 notices in a list stored as JSON in AppPreferences, and decides when one is shown.
 * saveNotice parses an incoming notice, drops it if it has no H5 URL, puts it at the front of the
 * stored list and posts a NewsHandleEvent. getNotification reads the list back, and removeNotice
 * deletes one entry and rewrites the list. showH5Notice opens H5NotificationDialog only when the
 * login switch is 0, the notice's valid time is still ahead and isShowNotice accepts the app
 * version. It posts NewsHandleEvent from the dialog callback, or right away when nothing is shown.
 * Every write serializes and saves the whole list again.
 */
package com.alsania.h5notice;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;

import app.common.AppLog;
import app.common.AppPreferences;
import app.tracking.PopupTracker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件通知管理类
 */
public class H5NoticeManager {

    //通知支持的页面

    public static final String ALL = "all";
    public static final String HALL = "hall";
    public static final String ROOM = "room";
    public static final String ALL_PAGE = "allpage";


    /**
     * 添加通知到列表头部并保存
     */
    private static void addNotice(List<NewsNoticeInfo> list, NewsNoticeInfo newsNoticeInfo) {
        // Putting each new notice at index 0 keeps the stored list newest first. The whole list is
        // then written back, replacing the previous JSON.
        list.add(0, newsNoticeInfo);
        String json = new Gson().toJson(list);
        AppPreferences.saveNotifications(json);

    }

    /**
     * Compares two versions part by part as numbers; missing parts count as 0. Non-digit parts
     * throw NumberFormatException, which isShowNotice does not catch.
     */
    private static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped. Example: "1.10" against "1.9" compares 10
        // with 9 and returns 1, where a plain string comparison would put 1.10 first.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A version with fewer parts is padded with zeros, so "1.2" and "1.2.0" compare equal.
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * 获取通知
     */
    public static List<NewsNoticeInfo> getNotification() {
        String json = AppPreferences.getNotifications();
        Type type = new TypeToken<List<NewsNoticeInfo>>() {
        }.getType();
        // Gson returns null for a null or empty string. A null list and an empty list are both
        // reported as null, so callers only need a null check.
        List<NewsNoticeInfo> news = new Gson().fromJson(json, type);
        if (news != null && news.size() > 0) {
            return news;
        }
        return null;
    }


    /**
     * Returns true when the notice has no version ranges, or when a range has both bounds empty.
     * It also returns true when the installed versionName falls inside a range whose bounds are
     * given. Ranges are tried in order and the first match wins. A null notice, or no matching
     * range, gives false.
     */
    public static boolean isShowNotice(NewsNoticeInfo newsNoticeInfo) {
        try {
            PackageInfo packageInfo = ShowSelfApp.getContext().getPackageManager().getPackageInfo(ShowSelfApp.getContext().getPackageName(), 0);
            //版本名称
            String version = packageInfo.versionName;
            if (newsNoticeInfo != null) {
                List<NewsNoticeInfo.VersionDTO> newsNoticeList = newsNoticeInfo.getVersion();
                //如果为空 默认显示
                if (newsNoticeList == null || newsNoticeList.size() == 0) {
                    return true;
                }
                for (NewsNoticeInfo.VersionDTO versionDTO : newsNoticeList) {
                    String andvermin = versionDTO.getAndvermin();
                    String andvermax = versionDTO.getAndvermax();
                    //如果最大版本号和最小版本号为空则默认显示
                    if (TextUtils.isEmpty(andvermax) && TextUtils.isEmpty(andvermin)) {
                        return true;
                    }
                    //按版本号各段数字比较是否在区间内
                    if (andvermax != null && andvermin != null && andvermax.contains(".") && andvermin.contains(".")) {
                        if (compareVersion(version, andvermin) >= 0 && compareVersion(version, andvermax) <= 0) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 删除已播的通知
     */
    public static void removeNotice(List<NewsNoticeInfo> list, NewsNoticeInfo noticeInfo) {
        // remove matches through NewsNoticeInfo.equals. The list is saved again even when no
        // element matched.
        list.remove(noticeInfo);
        String json = new Gson().toJson(list);
        AppLog.logError("H5NoticeManager---remove", list.size() + "" + list.toString());
        AppPreferences.saveNotifications(json);
    }

    /**
     * 保存消息通知
     */
    public static void saveNotice(String notice) {
        // notice must be a JSON object; for an empty string fromJson returns null, and the next
        // line would then throw.
        NewsNoticeInfo newsNoticeInfo = new Gson().fromJson(notice, NewsNoticeInfo.class);
        if (TextUtils.isEmpty(newsNoticeInfo.getH5url())) {
            return;
        }
        List<NewsNoticeInfo> notifications;
        String json = AppPreferences.getNotifications();
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<NewsNoticeInfo>>() {
            }.getType();
            notifications = new Gson().fromJson(json, type);
        } else {
            notifications = new ArrayList<>();
        }
        addNotice(notifications, newsNoticeInfo);
        //通知更新
        EventBus.getDefault().post(new NewsHandleEvent());
    }


    public static void showH5Notice(Activity activity, NewsNoticeInfo info) {
        // Any nonzero spvswitch suppresses every H5 notice, and no NewsHandleEvent is posted in
        // that case.
        if (AppPreferences.getCachedLoginInfo().getSpvswitch() != 0) {
            return;
        }
        try {

            // currentTimeMillis is divided by 1000, so validTime is compared in seconds. The
            // notice can show only while now is before validTime.
            long time = System.currentTimeMillis() / 1000;
            int endTime = info.getValidTime();
            boolean isDNony = H5NoticeManager.isShowNotice(info);
            if (time < endTime && isDNony) {
                H5NotificationDialog.getInstance().dialogShowNotification(activity, info, () -> {
                    EventBus.getDefault().post(new NewsHandleEvent());
                });
                // The room id is reported as -1 outside TelraFenActivity.
                PopupTracker.reportView(AppPreferences.loadLoginInfo(activity).getUserId(),
                        activity instanceof TelraFenActivity ? ((TelraFenActivity) activity).roomInfo.getRoomId() : -1);
            } else {
                // Expired or version-excluded notices still post the event, so listeners are
                // notified even when nothing is shown.
                EventBus.getDefault().post(new NewsHandleEvent());
            }

        } catch (Exception e) {
            // Exceptions are swallowed here, for example a NumberFormatException from
            // compareVersion on a non-numeric version part. In that case no event is posted.
            e.printStackTrace();
        }
    }
}
