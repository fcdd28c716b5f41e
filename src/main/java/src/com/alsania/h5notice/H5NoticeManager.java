/*
 * Keeps a list of H5 notices as one JSON string in preferences and decides whether a notice may
 * pop up. saveNotice decodes an incoming notice, puts it at the front of the stored list and posts
 * NewsHandleEvent. getNotification reads that list back. showH5Notice checks the login switch, the
 * expiry time and the app version, then shows the dialog or posts the event. Every write
 * re-serializes and replaces the whole stored list.
 */
package com.alsania.h5notice;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;

import app.tracking.PopupTracker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppPrefs;
import app.util2.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 通知管理
 */
public class H5NoticeManager {


    public static final String ROOM = "room";
    public static final String HALL = "hall";
    public static final String ALL = "all";
    public static final String ALL_PAGE = "allpage";

    /**
     * 通知存储
     */
    public static void saveNotice(String notice) {
        NewsNoticeInfo notificationsinfo=new Gson().fromJson(notice,NewsNoticeInfo.class);
        // A notice without an H5 url is dropped before anything is stored or posted.
        if(TextUtils.isEmpty(notificationsinfo.getH5url())){
            return;
        }
        List<NewsNoticeInfo> notificationsNewList;
        String jsonNotice=AppPrefs.getNotificationsNew();
        // If nothing is stored, a fresh list is used. Otherwise the whole list is decoded through
        // a TypeToken, because the generic element type is erased at runtime.
        if (!TextUtils.isEmpty(jsonNotice)) {
            Type type = new TypeToken<List<NewsNoticeInfo>>() {
            }.getType();
            notificationsNewList = new Gson().fromJson(jsonNotice, type);
        } else {
            notificationsNewList = new ArrayList<>();
        }
        // Notices are not checked for duplicates, so saving the same notice twice stores it twice.
        addNotice(notificationsNewList, notificationsinfo);
        // The event is posted after the list is saved, so subscribers read the updated list.
        EventBus.getDefault().post(new NewsHandleEvent());
    }

    /**
     * 获取通知
     */
    public static List<NewsNoticeInfo> getNotification() {
        String notice = AppPrefs.getNotificationsNew();
        Type type = new TypeToken<List<NewsNoticeInfo>>() {
        }.getType();
        List<NewsNoticeInfo> list = new Gson().fromJson(notice, type);
        // An empty stored list gives null rather than an empty list, so callers must check for
        // null.
        if (list!= null&&list.size()>0) {
            return list;
        }
        return null;
    }


    /**
     * 弹出隐藏弹窗通知
     */
    public static void showH5Notice(Activity context, NewsNoticeInfo notificationsinfo) {
        // A nonzero spvswitch suppresses notices completely, and no event is posted.
        if (AppPrefs.getLoginInfo().getSpvswitch() != 0) {
            return;
        }
        try {
            // validTime is compared in seconds. With validTime 1000, a current time of 999 may
            // show the notice and 1000 may not.
            long currentTime = System.currentTimeMillis() / 1000;
            int validTime = notificationsinfo.getValidTime();
            boolean isShow = isShowNotice(notificationsinfo);
            if (currentTime < validTime && isShow) {
                // The callback posts the event again when the dialog calls it.
                H5NotificationDialog.getInstance().dialogShowNotification(context, notificationsinfo, () -> {
                    EventBus.getDefault().post(new NewsHandleEvent());
                });
                // The room id is reported only when the notice is shown from TelraFenActivity;
                // otherwise -1 is sent.
                PopupTracker.reportView(AppPrefs.loadLoginInfo(context).getUserId(),
                        context instanceof TelraFenActivity ? ((TelraFenActivity) context).roomInfo.getRoomId() : -1);

            } else {
                EventBus.getDefault().post(new NewsHandleEvent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除列表通知
     */
    public static void removeNotice(List<NewsNoticeInfo> noticeList, NewsNoticeInfo notificationInfo) {
        // Removal uses NewsNoticeInfo's equals and removes only the first match; the list is then
        // logged and saved.
        noticeList.remove(notificationInfo);
        String jsonNotice = new Gson().toJson(noticeList);
        Logger.error("H5NoticeManager---remove", noticeList.size() + noticeList.toString());
        AppPrefs.saveNotificationsNew(jsonNotice);
    }


    /**
     * 添加通知
     */
    private static void addNotice(List<NewsNoticeInfo> noticeList, NewsNoticeInfo notificationInfo) {
        // Index 0 keeps the newest notice first.
        noticeList.add(0, notificationInfo);
        String jsonNotice = new Gson().toJson(noticeList);
        AppPrefs.saveNotificationsNew(jsonNotice);
    }

    /**
     * 是否可以弹出通知
     */
    public static boolean isShowNotice(NewsNoticeInfo notificationInfo) {
        // Returns true when there are no version ranges, or when a range has both bounds empty.
        // Otherwise a range needs both bounds containing a dot, with the app version inside them
        // inclusively. For example, "5.3.0" fits min "5.2.0" and max "5.12.3". A range with only
        // one bound set is skipped, and a missing package lookup returns false.
        String versoncode = null;
        try {
            versoncode = ShowSelfApp.getContext().getPackageManager()
                    .getPackageInfo(ShowSelfApp.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (notificationInfo == null) {
            return false;
        }
        List<NewsNoticeInfo.VersionDTO> version = notificationInfo.getVersion();
        if (version == null || version.size() == 0) {
            return true;
        }
        for (NewsNoticeInfo.VersionDTO info : version) {
            String minVer = info.getAndvermin();
            String maxVer = info.getAndvermax();
            if (TextUtils.isEmpty(maxVer) && TextUtils.isEmpty(minVer)) {
                return true;
            } else {
                if (maxVer != null && minVer != null && maxVer.contains(".") && minVer.contains(".")) {
                    // compareVersion can throw NumberFormatException here, and isShowNotice does
                    // not catch it.
                    if (compareVersion(versoncode, minVer) >= 0 && compareVersion(versoncode, maxVer) <= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares two versions part by part as numbers; missing parts count as 0. For example, "5.12.3"
     * is above "5.2.0". Any non-digit part throws NumberFormatException.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

}
