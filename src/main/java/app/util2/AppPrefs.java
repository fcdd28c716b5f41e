/*
 * Stores and reads small pieces of app state in Android SharedPreferences files, one static method
 * per setting, using the application object from ShowSelfApp or a Context passed in by the caller.
 * Each setter opens an editor, writes one or a few keys and ends with commit, which writes before
 * returning, or apply, which updates memory now and the disk later. Each getter returns a fixed
 * default when its key is absent. The main shared state is the static loginInfo: loadLoginInfo
 * fills it once from login_info, saveLoginInfo replaces it and clearLoginInfo drops it, and
 * several per-user keys and file names are built from its user id. Counters that reset each day
 * put a DateUtil date string or an epoch-day number into their keys, per-show and per-room ids are
 * appended to key names, and short aliases near the end forward to the older methods.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.SystemInfo;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ResourceItem;
import settings.AppSettings;

/**
 * Every member is static, so the class is never instantiated; most methods reach the application
 * through ShowSelfApp.getInstance() or ShowSelfApp.getContext(), so that object must exist before
 * they are called.
 */
public class AppPrefs {
    /**
     * Cache of the signed-in account, shared by the whole process. It is null until loadLoginInfo
     * builds it from login_info or saveLoginInfo sets it, and clearLoginInfo sets it back to null.
     * isShowAlert and saveShowAlert read it directly without loading it, so they see user id 0
     * while it is still null.
     */
    public static LoginResultInfo loginInfo;


    /**
     * Reads the value that saveLastUploadLogTime stores, from the same file and key; returns 0
     * before the first save, so a caller comparing it with the current time sees a very large gap.
     */
    public static long getLastUploadLogTime(){
        return ShowSelfApp.getInstance().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE).getLong("", 0L);
    }

    /**
     * Writes to its own last_login_type file, which is separate from the loginType key that
     * saveLoginInfo keeps in login_info; this class does not keep the two in step.
     */
    public static void saveLoginType(int loginType){
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getSharedPreferences("last_login_type", Context.MODE_PRIVATE).edit();
        editor.putInt("loginType", loginType);
        editor.commit();
    }

    /**
     * id is used directly as the key name, so it must be one of the keys that saveStoreSwitch
     * writes: store_switch, vip_switch or mygoodsbox_switch. Any other id, or a file never
     * written, gives false.
     */
    public static boolean getStoreSwitch(Context context, String id){
        SharedPreferences sharedPreferences = context.getSharedPreferences("lehai_store_switch", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(id, false);
    }

    /**
     * Uses commit, so the time is on disk when the method returns; getLastUploadLogTime reads it
     * back.
     */
    public static void saveLastUploadLogTime(long lastUploadLogTime){
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE).edit();
        editor.putLong("", lastUploadLogTime);
        editor.commit();
    }


    /**
     * Shares the md5_info file with saveMd5Info and getMd5Info but uses its own md5 key; returns
     * null until saveMd5 has run.
     */
    public static String getMd5(Context context) {
        SharedPreferences sp = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        return sp.getString("md5", null);
    }

    /**
     * A null array writes nothing and keeps the earlier value; otherwise the array's JSON text
     * replaces it. Mode 0, here and in other methods, is the value of Context.MODE_PRIVATE.
     */
    public static void saveLiveEnd(JSONArray liveEnd) {
        if (liveEnd != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("liveend", 0).edit();
            editor.putString("liveend", liveEnd.toString());
            editor.commit();
        }
    }

    /**
     * Returns the empty string, not null, until saveLogName has run.
     */
    public static String getLogName() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("logName", Context.MODE_PRIVATE);
        return sp.getString("logName", "");
    }

    public static void saveLogName(String logName) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("logName", Context.MODE_PRIVATE).edit();
        editor.putString("logName", logName);
        editor.commit();
    }

    /**
     * Both overloads, and getCurrentUser, go through loadLoginInfo and return the same cached
     * object. A caller that changes its fields changes what every later caller sees, until
     * saveLoginInfo or clearLoginInfo replaces the cache.
     */
    public static LoginResultInfo getLoginInfo() {
        return loadLoginInfo(ShowSelfApp.getContext());
    }

    public static LoginResultInfo getLoginInfo(Context context) {
        return loadLoginInfo(context);
    }

    public static LoginResultInfo getCurrentUser() {
        return getLoginInfo();
    }

    /**
     * Updates the count held by NotificationNumber's shared instance before writing it, so the new
     * number is visible at once. The stored key is per show: show 42 writes under 42#luck_num in
     * luckuser_info.
     */
    public static void saveLuckNum(int showId, int num) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", 0).edit();
        NotificationNumber.getShareNotificationNum().setLuckNum(num);
        editor.putInt(showId + "#luck_num", num);
        editor.commit();
    }

    /**
     * Returns the cached object when there is one, so context is used only on the first call after
     * start-up or after clearLoginInfo. Otherwise it builds a new LoginResultInfo from login_info,
     * using null, 0, empty strings or false for missing keys. It never returns null, even when
     * nothing was ever saved.
     */
    public static LoginResultInfo loadLoginInfo(Context context) {
        if (loginInfo != null) {
            return loginInfo;
        }
        // The cache is assigned before the fields are filled, so the static field already points
        // at this object while the reads below populate it.
        loginInfo = new LoginResultInfo();
        SharedPreferences sp = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        loginInfo.setWhiteUser(sp.getBoolean("whiteUser", false));
        loginInfo.setSessionId(sp.getString("sessionId", null));
        loginInfo.setUserName(sp.getString("userName", null));
        loginInfo.setGender(sp.getInt("gender", 0));
        loginInfo.setUserId(sp.getInt("userId", 0));
        loginInfo.setShowid(sp.getInt("showid", 0));
        loginInfo.setEmail(sp.getString("email", null));
        loginInfo.setAvatar(sp.getString("avatar", null));
        loginInfo.setPhotoNum(sp.getInt("photoNum", 0));
        loginInfo.setMobile(sp.getString("mobile", null));
        loginInfo.setNationCode(sp.getInt("nationCode", 86));
        loginInfo.setAccountString(sp.getString("accountString", null));

        loginInfo.setEmailstatus(sp.getInt("emailstatus", 0));
        loginInfo.setMobilestatus(sp.getInt("mobilestatus", 0));
        loginInfo.setNotificationInterval(sp.getInt("notificationInterval", 0));
        loginInfo.setSkyVersion(sp.getInt("skyVersion", 0));
        loginInfo.setSkey(sp.getString("skey", null));
        loginInfo.setAppVersion(sp.getString("appVersion", null));
        loginInfo.setAppUrl(sp.getString("appUrl", null));
        loginInfo.setXmppPort(sp.getInt("xmppPort", 0));
        loginInfo.setXmppServer(sp.getString("xmppServer", null));
        loginInfo.setClient_timeout(sp.getInt("client_timeout", 0));
        loginInfo.setClient_retry_times(sp.getInt("client_retry_times", 0));
        loginInfo.setSinaWeiboId(sp.getString("sinaWeiboId", null));
        loginInfo.setQqOpenId(sp.getString("qqOpenId", null));
        loginInfo.setRenrenId(sp.getString("renrenId", null));
        loginInfo.setLoginType(sp.getInt("loginType", 0));
        loginInfo.setAccessToken(sp.getString("accessToken", null));
        loginInfo.setPartner(sp.getInt("partner", 0));
        loginInfo.discover_index = sp.getInt("discover_index", 0);
        loginInfo.homepage_index = sp.getInt("homepage_index", 0);
        loginInfo.liveshow_index = sp.getInt("liveshow_index", 0);
        loginInfo.messagebox_index = sp.getInt("messagebox_index", 0);
        loginInfo.setIntro(sp.getString("intro", ""));
        loginInfo.setShall_input_default(sp.getString("shall_input_default", ""));
        loginInfo.setShall_input_secret(sp.getString("shall_input_secret", ""));
        loginInfo.setShall_input_loudspeak(sp.getString("shall_input_loudspeak", ""));
        loginInfo.setShall_input_alsavan(sp.getString("shall_input_alsavan", ""));
        loginInfo.setRoomposter_display(sp.getInt("roomposter_display", 0));
        loginInfo.setCr_hours(sp.getLong("cr_hours", 0));
        loginInfo.setWealth_credit(sp.getInt("wealth_credit", 0));
        loginInfo.setSpvswitch(sp.getInt("spvswitch", 0));
        loginInfo.setCredit_level(sp.getInt("credit_level", 0));
        // viewStatus and rowAnchorNum fall back to the values a new LoginResultInfo already holds
        // rather than to a fixed number, so changing those field defaults changes the result for a
        // file that lacks these keys.
        loginInfo.setViewStatus(sp.getInt("viewStatus", loginInfo.getViewStatus()));
        loginInfo.setRowAnchorNum(sp.getInt("rowAnchorNum", loginInfo.getRowAnchorNum()));
        loginInfo.setOpenfirePassword(sp.getString("openfirePassword", ""));
        loginInfo.setNewReg(sp.getBoolean("newReg", false));
        return loginInfo;
    }

    /**
     * Like saveLiveEnd, a null array leaves the stored mywatch text as it was.
     */
    public static void saveMyWatch(JSONArray myLive) {
        if (myLive != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mywatch", 0).edit();
            editor.putString("mywatch", myLive.toString());
            editor.commit();
        }
    }

    /**
     * The key is the user id as text, for example 7 becomes "7", the same key saveMsgRelevant
     * writes; a user with nothing stored gives false.
     */
    public static boolean isMsgRelevant(int userId) {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_relevant", 0).getBoolean("" + userId, false);
    }

    /**
     * getMyLiveCache returns the stored text unparsed, or null before the first save; a null array
     * here writes nothing.
     */
    public static void saveMyLive(JSONArray myLive) {
        if (myLive != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", 0).edit();
            editor.putString("mylive", myLive.toString());
            editor.commit();
        }
    }

    /**
     * Builds a new Md5Info on each call from the three keys saveMd5Info writes. With nothing
     * saved, the check result is true and the URL and message are null.
     */
    public static Md5Info getMd5Info(Context context) {
        SharedPreferences sp = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        Md5Info md5Info = new Md5Info();
        md5Info.setCheckResult(sp.getBoolean("md5ChecktResult", true));
        md5Info.setCustomUrl(sp.getString("md5Url", null));
        md5Info.setMsg(sp.getString("md5Msg", null));
        return md5Info;
    }

    /**
     * Stores the current wall-clock time in milliseconds; getNearByDate returns it, or 0 before
     * the first call.
     */
    public static void saveNearByDate() {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", 0).edit();
        editor.putLong("NearByDate", System.currentTimeMillis());
        editor.commit();
    }

    public static String getMyLiveCache() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", Context.MODE_PRIVATE);
        return sp.getString("mylive", null);
    }

    /**
     * Timestamp per room, kept in the same luckuser_info file as the luck counts. The key joins
     * the room id and a suffix, so room 9 writes 9#notifi_time, and getNotifiTime reads it back or
     * returns 0.
     */
    public static void saveNotifiTime(int roomId) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", 0).edit();
        editor.putLong(roomId + "#notifi_time", System.currentTimeMillis());
        editor.commit();
    }

    public static long getNearByDate() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        return sp.getLong("NearByDate", 0);
    }

    /**
     * The file name puts the user id in front of notifications_new, so each account on the device
     * keeps its own copy. User 1234 writes to 1234notifications_new; with no stored login the id
     * is 0, giving 0notifications_new.
     */
    public static void saveNotificationsNew(String notificationsNewString) {
        LoginResultInfo loginResultInfo = loadLoginInfo(ShowSelfApp.getContext());
        String XML_NAME = "notifications_new";
        if (loginResultInfo != null) {
            XML_NAME = loginResultInfo.getUserId() + XML_NAME;
        }
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences(XML_NAME, 0).edit();
        editor.putString("notifications_new", notificationsNewString);
        editor.commit();
    }

    public static long getNotifiTime(int roomId) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", 0);
        return sp.getLong(roomId + "#notifi_time", 0L);
    }

    public static void savePicShare(JSONArray resources) {
        if (resources != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("picshare", 0).edit();
            editor.putString("picshare", resources.toString());
            editor.commit();
        }
    }

    /**
     * Reads the same per-account file that saveNotificationsNew writes, and returns the empty
     * string when that account has nothing stored.
     */
    public static String getNotificationsNew() {
        LoginResultInfo loginResultInfo = loadLoginInfo(ShowSelfApp.getContext());
        String XML_NAME = "notifications_new";
        if (loginResultInfo != null) {
            XML_NAME = loginResultInfo.getUserId() + XML_NAME;
        }

        SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
        return sp.getString("notifications_new", "");
    }

    /**
     * play_url shares the system_info file with the getSystemInfo keys, play_uid and isNeedUpdata;
     * each editor writes only its own keys and leaves the others as they are.
     */
    public static void savePlayUrl(String playUrl, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("system_info", 0).edit();
        editor.putString("play_url", playUrl);
        editor.commit();
    }

    public static String getPicShare() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("picshare", Context.MODE_PRIVATE);
        return sp.getString("picshare", null);
    }

    public static void savePlayUid(int uid, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("system_info", 0).edit();
        editor.putInt("play_uid", uid);
        editor.commit();
    }

    public static int getPlayUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        return sp.getInt("play_uid", 0);
    }

    /**
     * A null item stores the empty string, which getPropUrl cannot tell apart from a URL that was
     * never saved.
     */
    public static void savePropUrl(ResourceItem item) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String url;
        if (item == null) {
            url = "";
        } else {
            url = item.getUrl();
        }
        editor.putString("prop_url", url);
        editor.commit();
    }

    public static String getPropUrl() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Context.MODE_PRIVATE);
        return sp.getString("prop_url", "");
    }

    /**
     * Each string becomes an object with one text field, so ["a","b"] is stored as
     * [{"text":"a"},{"text":"b"}]. A null or empty list stores [] and replaces any earlier
     * history.
     */
    public static void saveSearchHistory(List<String> data) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", 0);
        JSONArray array = new JSONArray();
        if (data != null && data.size() > 0) {
            for (String item : data) {
                try {
                    JSONObject ob = new JSONObject();
                    ob.put("text", item);
                    array.put(ob);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("data", array.toString());
        editor.commit();
    }

    public static int getSaturationType() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("saturation", Context.MODE_PRIVATE);
        return sp.getInt("saturation_type", 0);
    }

    /**
     * Stored as JSON text under my_short_video; getMyShortVideo and getVideoShareCache both return
     * it as a raw string. A null array writes nothing.
     */
    public static void saveMyShortVideo(JSONArray myShortVideo) {
        if (myShortVideo != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("myshortvideo", Context.MODE_PRIVATE).edit();
            editor.putString("my_short_video", myShortVideo.toString());
            editor.commit();
        }
    }

    /**
     * Reverses saveSearchHistory by reading each element's text field in order. When the key is
     * missing or cleared, the default empty string is not valid JSON, so the parse throws, the
     * exception is caught here, and an empty list is returned.
     */
    public static List<String> getSearchHistory() {
        List<String> data = new ArrayList<>();
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        String temp = sp.getString("data", "");
        try {
            JSONArray array = new JSONArray(temp);
            if (array.length() > 0) {
                for(int i = 0; i < array.length(); i++){
                    data.add(array.optJSONObject(i).optString("text"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  data;
    }

    public static void saveMsgPermissionShow(boolean isShow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE).edit();
        editor.putBoolean("msg_is_show_permissions", isShow);
        editor.commit();
    }

    public static String getMyShortVideo() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("myshortvideo", Context.MODE_PRIVATE);
        return sp.getString("my_short_video", null);
    }

    public static void saveMsgRuleShow(boolean isShow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE).edit();
        editor.putBoolean("msg_is_show_rule", isShow);
        editor.commit();
    }

    /**
     * Defaults to true, so upload counts as on until saveShortVideoUploadState writes false.
     */
    public static boolean isShortVideoUploadState() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("short_video_open_State", Context.MODE_PRIVATE);
        return sp.getBoolean("shortVideoUploadState", true);
    }

    /**
     * Writes the flag that isShowVideoRefreshPop reads, so after this call that check returns
     * false. MODE_MULTI_PROCESS asks the platform to recheck the file on disk for changes made by
     * another process.
     */
    public static void disableHomeVideoRefreshPop() {
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("home_video", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("showVideoRefreshPop", false);
        editor.commit();
    }

    /**
     * False until saveMsgPermissionShow stores a value.
     */
    public static boolean isMsgPermissionShow() {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE).getBoolean("msg_is_show_permissions", false);
    }

    public static void saveShumei(boolean isSuccess) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("deviceId_update", 0).edit();
        editor.putBoolean("shumei", isSuccess);
        editor.commit();
    }

    public static boolean isMsgRuleShow() {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE).getBoolean("msg_is_show_rule", false);
    }

    public static void saveDeviceId(String deviceId) {
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getSharedPreferences("sp_device_id", 0).edit();
        editor.putString("sp_device_id", deviceId);
        editor.commit();
    }

    /**
     * True until disableHomeVideoRefreshPop writes false. MODE_PRIVATE is 0, so OR-ing it with
     * MODE_MULTI_PROCESS gives the same flags as MODE_MULTI_PROCESS alone.
     */
    public static boolean isShowVideoRefreshPop() {
        return ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("home_video", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE).getBoolean("showVideoRefreshPop", true);
    }

    /**
     * The caller picks the key, so the file holds one string per caller-chosen key; getSuperFlyMsg
     * returns the empty string for any key that was never saved.
     */
    public static void saveSuperFlyMsg(String key, String value) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Counted per day and per user: the key is DateUtil.today(), an underscore and the user id. A
     * new day therefore starts at 0 without a reset step, and entries for earlier days stay in the
     * file.
     */
    public static int getSendGiftTipsCount(int userId) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("SendGiftTipsCount", Context.MODE_PRIVATE);
        final String curDate = DateUtil.today();
        return sp.getInt(curDate + "_" + userId, 0);
    }


    /**
     * Adds to today's running total by reading, adding and writing back; for example 1,000 stored
     * plus 500 stores 1,500. The key is the date string alone, so the total starts again at 0 when
     * DateUtil.today() changes, and earlier days are kept.
     */
    public static void addDailyDownloads(long downloadBytes) {
        SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
        String today = DateUtil.today();
        long dailyDownloads = sharedPreferences.getLong(today, 0);
        dailyDownloads += downloadBytes;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(today, dailyDownloads);
        editor.apply();
    }

    /**
     * Reads the flag that saveShumei stores in deviceId_update; false until then.
     */
    public static boolean isShumei() {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("deviceId_update", 0).getBoolean("shumei", false);
    }

    /**
     * Stores the caller's JSON text unchanged, without parsing or checking it.
     * getMultipleLoginInfoArray returns it, or null before the first save.
     */
    public static void saveMultipleLoginInfoArray(String jsonStr) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("valsatia_multiple_login_info", 0).edit();
        editor.putString("login_info_array", jsonStr);
        editor.commit();
    }

    /**
     * The key is sobot_showid with the show id appended, so show 5 reads sobot_showid5; returns 0
     * for a show with nothing saved.
     */
    public static int getSobotShowid(int showID) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
        return sp.getInt("sobot_showid" + showID, 0);
    }

    public static void saveVoiceValue(int voicevalue) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("roomtagkey", Context.MODE_PRIVATE).edit();
        editor.putInt("voicevalue", voicevalue);
        editor.commit();
    }

    /**
     * Returns null, not an empty string, until saveDeviceId has run.
     */
    public static String getDeviceId() {
        SharedPreferences sp = ShowSelfApp.getContext().getSharedPreferences("sp_device_id", Context.MODE_PRIVATE);
        return sp.getString("sp_device_id", null);
    }

    /**
     * The file name includes the current user id from getLoginInfo, so each account has its own
     * flag; with no stored login the id is 0. isEditProfile reads the same file.
     */
    public static void saveEditProfileFlag(boolean flag) {
        long uid = AppPrefs.getLoginInfo().getUserId();
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("is_edit_profile_" + uid, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_edit_profile", flag);
        editor.apply();
    }

    /**
     * Resets all five switches to false first, then turns on the ones named in the comma-separated
     * id, so any switch left out of id ends up off. Tokens must match exactly: "1,3" turns on
     * achieve_switch and beauty_switch, while " 3" with a space or an unknown token is ignored,
     * and a repeated token does no harm.
     */
    public static void saveAchievementSwitch(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_achievement_switch", Context.MODE_PRIVATE).edit();
        editor.putBoolean("achieve_switch", false);
        editor.putBoolean("affinity_switch", false);
        editor.putBoolean("beauty_switch", false);
        editor.putBoolean("medal_switch", false);
        editor.putBoolean("gift_switch", false);
        // A null or empty id leaves every switch false.
        if (!TextUtils.isEmpty(id)){
            String[] ids = id.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals("1")){
                    editor.putBoolean("achieve_switch", true);
                }else if (ids[i].equals("2")){
                    editor.putBoolean("affinity_switch", true);
                }else if (ids[i].equals("3")){
                    editor.putBoolean("beauty_switch", true);
                }else if (ids[i].equals("4")){
                    editor.putBoolean("medal_switch", true);
                }else if (ids[i].equals("5")){
                    editor.putBoolean("gift_switch", true);
                }
            }
        }
        editor.commit();
    }

    public static String getSuperFlyMsg(String key) {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * isFollow is stored as given under follow_action_showid plus the show id;
     * getFollowActionShowid returns it, or 0.
     */
    public static void saveFollowActionShowid(int showId, int isFollow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE).edit();
        editor.putInt("follow_action_showid" + showId, isFollow);
        editor.apply();
    }

    /**
     * Same reset-then-enable pattern as saveAchievementSwitch, over nine keys. Tokens 1 to 7 map
     * in order from activity_switch to boutique_switch, and tokens 3509 and 3510 set the two
     * custom switches, so "2,3509" leaves only stars_switch and custom_service_switch true.
     * store_switch here lives in lehai_find_switch and is separate from the key of the same name
     * that saveStoreSwitch writes.
     */
    public static void saveFindSwitch(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_find_switch", Context.MODE_PRIVATE).edit();
        editor.putBoolean("activity_switch", false);
        editor.putBoolean("stars_switch", false);
        editor.putBoolean("familly_switch", false);
        editor.putBoolean("search_switch", false);
        editor.putBoolean("store_switch", false);
        editor.putBoolean("getgold_switch", false);
        editor.putBoolean("boutique_switch", false);
        editor.putBoolean("custom_service_switch", false);
        editor.putBoolean("custom_h5_store_switch", false);
        if (!TextUtils.isEmpty(id)){
            String[] ids = id.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals("1")){
                    editor.putBoolean("activity_switch", true);
                }else if (ids[i].equals("2")){
                    editor.putBoolean("stars_switch", true);
                }else if (ids[i].equals("3")){
                    editor.putBoolean("familly_switch", true);
                }else if (ids[i].equals("4")){
                    editor.putBoolean("search_switch", true);
                }else if (ids[i].equals("5")){
                    editor.putBoolean("store_switch", true);
                }else if (ids[i].equals("6")){
                    editor.putBoolean("getgold_switch", true);
                }else if (ids[i].equals("7")){
                    editor.putBoolean("boutique_switch", true);
                }else if (ids[i].equals("3509")){
                    editor.putBoolean("custom_service_switch", true);
                }else if (ids[i].equals("3510")){
                    editor.putBoolean("custom_h5_store_switch", true);
                }
            }
        }
        editor.commit();
    }

    /**
     * Fills the object returned by SystemInfo.getShareSystem() in place and returns that same
     * object, so every holder of it sees the loaded values. Keys never saved fall back to fixed
     * defaults, for instance 15 timeout seconds and 1 repeat.
     */
    public static SystemInfo getSystemInfo(Context context) {
        SystemInfo info = SystemInfo.getShareSystem();
        SharedPreferences sp = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        info.setsKeyString(sp.getString("sKeyString", "aaaaaaaaaaaaaaaa"));
        info.setsKeyVersion(sp.getInt("sKeyVersion", 5));
        info.setDefaultTimeOutSeconds(sp.getInt("defaultTimeOutSeconds", 15));
        info.setRepeatRequestCount(sp.getInt("repeatRequestCount", 1));
        return info;
    }

    /**
     * Stores the caller's int under inter_action_comment_showid plus the show id in
     * inter_action_table; getInterActionCommentShowid returns it, or 0.
     */
    public static void saveInterActionCommentShowid(int showId, int isCommented) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE).edit();
        editor.putInt("inter_action_comment_showid" + showId, isCommented);
        editor.apply();
    }

    /**
     * Same reset-then-enable pattern as saveAchievementSwitch: tokens 1, 2 and 3 set reg_switch,
     * mission_switch and song_switch, and token 3306 sets vip_level_switch.
     */
    public static void saveOtherSwitch(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_other_switch", Context.MODE_PRIVATE).edit();
        editor.putBoolean("reg_switch", false);
        editor.putBoolean("mission_switch", false);
        editor.putBoolean("song_switch", false);
        editor.putBoolean("vip_level_switch", false);
        if (!TextUtils.isEmpty(id)){
            String[] ids = id.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals("1")){
                    editor.putBoolean("reg_switch", true);
                }else if (ids[i].equals("2")){
                    editor.putBoolean("mission_switch", true);
                }else if (ids[i].equals("3")){
                    editor.putBoolean("song_switch", true);
                } else if (ids[i].equals("3306")){
                    editor.putBoolean("vip_level_switch", true);
                }
            }
        }
        editor.commit();
    }

    /**
     * Reads only today's total from addDailyDownloads; after the date changes it returns 0 until
     * the next download is added.
     */
    public static long getDailyDownloads() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
        final String curDate = DateUtil.today();
        return sp.getLong(curDate, 0);
    }

    /**
     * Like the comment counter, but under inter_action_like_showid plus the show id;
     * getInterActionLikeShowid reads it back.
     */
    public static void saveInterActionLikeShowid(int showId, int isLiked) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE).edit();
        editor.putInt("inter_action_like_showid" + showId, isLiked);
        editor.apply();
    }

    /**
     * Writes the keys that getStoreSwitch reads: all three are reset to false, then tokens 1, 2
     * and 3 turn on store_switch, vip_switch and mygoodsbox_switch.
     */
    public static void saveStoreSwitch(Context context, String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_store_switch", Context.MODE_PRIVATE).edit();
        editor.putBoolean("store_switch", false);
        editor.putBoolean("vip_switch", false);
        editor.putBoolean("mygoodsbox_switch", false);
        if (!TextUtils.isEmpty(id)){
            String[] ids = id.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].equals("1")){
                    editor.putBoolean("store_switch", true);
                }else if (ids[i].equals("2")){
                    editor.putBoolean("vip_switch", true);
                }else if (ids[i].equals("3")){
                    editor.putBoolean("mygoodsbox_switch", true);
                }
            }
        }
        editor.commit();
    }

    /**
     * Counts the entries in today's list from addUnAttentionAnchor. Ids are stored each followed
     * by --, such as "12--34--"; split drops the trailing empty piece and gives 2. The key carries
     * today's local yyyy-MM-dd date, so the list starts empty each day.
     */
    public static int getUnAttentionAnchorCount() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", 0);
        String currentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        String unAtteitionAnchors = sp.getString(currentDate + "unAtteitionAnchors", "");
        if (!unAtteitionAnchors.equals("")) {
            String[] array = unAtteitionAnchors.split("--");
            return array.length;
        }
        return 0;
    }

    /**
     * Read back by getSaturationType, which defaults to 0.
     */
    public static void saveSaturationType(int saturationType) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("saturation", Context.MODE_PRIVATE).edit();
        editor.putInt("saturation_type", saturationType);
        editor.apply();
    }

    public static void saveMd5(Context context, String md5) {
        SharedPreferences.Editor editor = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE).edit();
        editor.putString("md5", md5);
        editor.commit();
    }

    /**
     * Stored in all_action_table, which also holds the follow_action_showid keys; the different
     * key prefixes keep the two kinds of value apart.
     */
    public static int getAllActionShowid(int showId) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
        return sp.getInt("all_action_showid" + showId, 0);
    }

    public static void saveShortVideoUploadState(boolean shortVideoUploadState) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("short_video_open_State", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shortVideoUploadState", shortVideoUploadState);
        editor.apply();
    }

    /**
     * Replaces the cache with info before writing, so later getLoginInfo calls return this same
     * object; info must not be null. The session id is also passed to AppSettings. commit updates
     * the file before the method returns, and only the listed keys are written, so other keys in
     * login_info, such as password or isHideGame, keep their values.
     */
    public static void saveLoginInfo(Context context, LoginResultInfo info) {
        loginInfo = info;
        AppSettings.getInstance().setSessionId(loginInfo.getSessionId());
        SharedPreferences sp = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sessionId", loginInfo.getSessionId());
        editor.putString("userName", loginInfo.getUserName());
        editor.putInt("gender", loginInfo.getGender());
        editor.putInt("userId", loginInfo.getUserId());
        editor.putInt("showid", loginInfo.getShowid());
        editor.putString("email", loginInfo.getEmail());
        editor.putString("avatar", loginInfo.getAvatar());
        editor.putInt("photoNum", loginInfo.getPhotoNum());
        editor.putString("mobile", loginInfo.getMobile());
        editor.putInt("nationCode", loginInfo.getNationCode());
        editor.putString("accountString", loginInfo.getAccountString());

        editor.putInt("emailstatus", loginInfo.getEmailstatus());
        editor.putInt("mobilestatus", loginInfo.getMobilestatus());
        editor.putInt("notificationInterval", loginInfo.getNotificationInterval());
        editor.putInt("skyVersion", loginInfo.getSkyVersion());
        editor.putString("skey", loginInfo.getSkey());
        editor.putString("appVersion", loginInfo.getAppVersion());
        editor.putString("appUrl", loginInfo.getAppUrl());
        editor.putInt("xmppPort", loginInfo.getXmppPort());
        editor.putString("xmppServer", loginInfo.getXmppServer());
        editor.putInt("client_timeout", loginInfo.getClient_timeout());
        editor.putInt("client_retry_times", loginInfo.getClient_retry_times());

        editor.putString("sinaWeiboId", loginInfo.getSinaWeiboId());
        editor.putString("qqOpenId", loginInfo.getQqOpenId());
        editor.putString("renrenId", loginInfo.getRenrenId());
        editor.putInt("loginType", loginInfo.getLoginType());
        editor.putString("accessToken", loginInfo.getAccessToken());
        editor.putInt("partner", loginInfo.getPartner());

        editor.putInt("discover_index", loginInfo.discover_index);
        editor.putInt("homepage_index", loginInfo.homepage_index);
        editor.putInt("liveshow_index", loginInfo.liveshow_index);
        editor.putInt("messagebox_index", loginInfo.messagebox_index);
        editor.putString("intro", loginInfo.getIntro());

        editor.putString("shall_input_default", loginInfo.getShall_input_default());
        editor.putString("shall_input_secret", loginInfo.getShall_input_secret());
        editor.putString("shall_input_loudspeak", loginInfo.getShall_input_loudspeak());
        editor.putString("shall_input_alsavan", loginInfo.getShall_input_alsavan());
        editor.putInt("roomposter_display", loginInfo.getRoomposter_display());

        editor.putInt("wealth_credit", loginInfo.getWealth_credit());
        editor.putInt("spvswitch", loginInfo.getSpvswitch());
        editor.putInt("credit_level", loginInfo.getCredit_level());
        editor.putInt("viewStatus", loginInfo.getViewStatus());
        editor.putInt("rowAnchorNum", loginInfo.getRowAnchorNum());
        editor.putBoolean("whiteUser", loginInfo.getWhiteUser());
        editor.putString("openfirePassword", loginInfo.getOpenfirePassword());
        editor.putBoolean("newReg", loginInfo.isNewReg());
        editor.commit();
    }

    /**
     * Returns null until saveMultipleLoginInfoArray or saveLoginInfoArray has stored text.
     */
    public static String getMultipleLoginInfoArray() {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("valsatia_multiple_login_info", 0).getString("login_info_array", null);
    }

    public static void saveSobotShowid(int showId, int sobotShowid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE).edit();
        editor.putInt("sobot_showid" + showId, sobotShowid);
        editor.apply();
    }

    /**
     * Copies the public fields check_result, msg and custom_url into the keys that getMd5Info
     * reads; md5Info must not be null.
     */
    public static void saveMd5Info(Context context, Md5Info md5Info) {
        SharedPreferences.Editor editor = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("md5ChecktResult", md5Info.check_result);
        editor.putString("md5Msg", md5Info.msg);
        editor.putString("md5Url", md5Info.custom_url);
        editor.commit();
    }

    /**
     * Returns true until saveWorkCardNote stores a value.
     */
    public static boolean isWorkCardNoteShown() {
        return ShowSelfApp.getInstance().getSharedPreferences("work_card", Context.MODE_PRIVATE).getBoolean("work_card_note", true);
    }

    public static void saveAllActionShowid(int showId, int allActionShowId) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE).edit();
        editor.putInt("all_action_showid" + showId, allActionShowId);
        editor.apply();
    }

    /**
     * Writes the four keys that getSystemInfo reads back; info must not be null.
     */
    public static void saveSystemInfo(Context context, SystemInfo info) {
        SharedPreferences sp = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sKeyString", info.getsKeyString());
        editor.putInt("sKeyVersion", info.getsKeyVersion());
        editor.putInt("defaultTimeOutSeconds", info.getDefaultTimeOutSeconds());
        editor.putInt("repeatRequestCount", info.getRepeatRequestCount());
        editor.commit();
    }

    /**
     * False until markRoomGuideShown stores true; this class never sets it back to false.
     */
    public static boolean hasShownRoomGuide() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", 0);
        return sp.getBoolean("has_show_guide", false);
    }

    public static void saveWorkCardNote(boolean isNoted) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("work_card", Context.MODE_PRIVATE).edit();
        editor.putBoolean("work_card_note", isNoted);
        editor.apply();
    }

    /**
     * Counts how many times the dialog was recorded today for the current user. today is the
     * number of whole days since the Unix epoch in UTC, at 86,400,000 ms per day. If the stored
     * day matches, the count goes up by 1; otherwise the stored day is replaced and the count
     * restarts at 1. getKissAnchorCount uses the same keys.
     */
    public static void recordKissAnchorDialog() {
        final long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int uid = AppPrefs.getLoginInfo().getUserId();
        long oldDay = sp.getLong("day_" + uid, 0);
        if (oldDay == today) {
            editor.putInt("count_" + uid, sp.getInt("count_" + uid, 0) + 1);
        } else {
            editor.putLong("day_" + uid, today);
            editor.putInt("count_" + uid, 1);
        }
        editor.apply();

    }

    /**
     * On the first call for a key, it stores the dateline with state false and returns true; later
     * calls return the opposite of the stored state. So it returns true until
     * saveGiftTabShelfDateline sets the state to true, and false after that. The dateline is
     * written but not read anywhere in this class.
     */
    public static boolean checkGiftTabShelf(String key,long dateline) {
        boolean state = true;
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline",Context.MODE_PRIVATE);
        if (sp.contains(key)){
            state = !sp.getBoolean(key + "_state",false);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key,dateline);
            editor.putBoolean(key + "_state",false);
            editor.apply();
        }
        return state;
    }

    /**
     * Returns true at most once per UTC day for each uid and records the day on that call, so a
     * second call on the same day returns false. For example, at 1,700,000,000 seconds the day
     * number is 19,675, stored under day_ and the uid.
     */
    public static boolean checkNewbieRewardGuide(int uid) {
        SharedPreferences sPref = ShowSelfApp.getContext().getSharedPreferences("newbie_reward_guide", Context.MODE_PRIVATE);
        long today = (System.currentTimeMillis() / 1000) / 3600 / 24;
        String key = "day_" + uid;
        long date = sPref.getLong(key, 0);
        if (today == date) {
            return false;
        } else {
            SharedPreferences.Editor editor = sPref.edit();
            editor.putLong(key, today);
            editor.commit();
            return true;
        }
    }

    /**
     * 记录已经关注的主播
     */
    public static void addAttentionAnchor(int showid) {
        // A show id of 0 is ignored and nothing is written, not even the clearing step below.
        if (showid == 0) {
            return;
        }
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", 0);
        // 获取当天的日期
        String currentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        // 清除当天不可关注的主播记录
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(currentDate + "unAtteitionAnchors", "");
        editor.commit();

        sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", 0);

        // Today's followed list holds ids joined by -- with a trailing --, such as "12--34--".
        String attenitonAnchors = sp.getString(currentDate + "atteitionAnchors", "");
        boolean attentioned = false;
        // Pieces are compared whole, so 3 does not match 34. The id is appended only when no piece
        // equals it: adding 3 to "12--34--" gives "12--34--3--", and adding 12 again changes
        // nothing.
        if (!attenitonAnchors.equals("")) {
            String[] array = attenitonAnchors.split("--");
            for (String s : array) {
                if (s.equals(String.valueOf(showid))) {
                    attentioned = true;
                }
            }
        }
        if (!attentioned) {
            editor = sp.edit();
            editor.putString(currentDate + "atteitionAnchors", attenitonAnchors + showid + "--");
            editor.commit();
        }
    }

    /**
     * Reads the per-user flag that saveEditProfileFlag writes; false when unset.
     */
    public static boolean isEditProfile() {
        long uid = AppPrefs.getLoginInfo().getUserId();
        return ShowSelfApp.getInstance().getSharedPreferences("is_edit_profile_" + uid, Context.MODE_PRIVATE).getBoolean("is_edit_profile", false);
    }

    /**
     * The key is the user id as text, which isMsgRelevant reads back.
     */
    public static void saveMsgRelevant(boolean isOpen, int userId) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_relevant", Context.MODE_PRIVATE).edit();
        editor.putBoolean(""+userId, isOpen);
        editor.apply();
    }

    /**
     * Adds num to today's count for uid, except that num 3 replaces the count with 3 instead of
     * adding. A stored 1 plus num 1 becomes 2, while num 3 on a stored 2 becomes 3, not 5.
     */
    public static void addSendGiftTips(int uid,int num) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("SendGiftTipsCount", Context.MODE_PRIVATE);
        final String curDate = DateUtil.today();
        int count = sp.getInt(curDate + "_" + uid, 0);
        SharedPreferences.Editor editor = sp.edit();
        if (num == 3) {
            editor.putInt(curDate + "_" + uid, num);
        } else {
            editor.putInt(curDate + "_" + uid, count + num);
        }
        editor.apply();
    }

    /**
     * The file name is user_action plus the user id; setInRoom and saveEnterRoomAlready both write
     * the key read here, which is false when unset.
     */
    public static boolean hasEnteredRoom() {
        long uid = getLoginInfo().getUserId();
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("user_action" + uid, Context.MODE_PRIVATE);
        return sp.getBoolean("enter_room_already", false);
    }

    /** A deep link kept for later; the anchor's room clears it when it opens. */
    public static String pendingJump;

    public static void setPendingJump(String jump) {
        pendingJump = jump;
    }

    /** Records that the user has entered a room, which hasEnteredRoom reads. */
    public static void setInRoom(boolean entered) {
        long uid = getLoginInfo().getUserId();
        ShowSelfApp.getInstance().getSharedPreferences("user_action" + uid, Context.MODE_PRIVATE).edit().putBoolean("enter_room_already", entered).apply();
    }

    /**
     * 记录不可以关注的主播
     */
    public static void addUnAttentionAnchor(int showid) {
        // A show id of 0 is ignored. Unlike addAttentionAnchor, this leaves the other list alone,
        // while following an anchor clears today's not-followable list.
        if (showid == 0) {
            return;
        }
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", 0);
        String currentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");

        String attenitonAnchors = sp.getString(currentDate + "unAtteitionAnchors", "");
        boolean attentioned = false;
        // Same whole-piece check as in addAttentionAnchor: an id already in today's list is not
        // appended a second time.
        if (!attenitonAnchors.equals("")) {
            String[] array = attenitonAnchors.split("--");
            for (String s : array) {
                if (s.equals(String.valueOf(showid))) {
                    attentioned = true;
                }
            }
        }
        if (!attentioned) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(currentDate + "unAtteitionAnchors", attenitonAnchors + showid + "--");
            editor.commit();
        }
    }

    /**
     * Reads isNeedUpdata, spelled as saveNeedUpdate writes it; false when unset.
     */
    public static boolean isNeedUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        return sp.getBoolean("isNeedUpdata", false);
    }

    /**
     * Removes every key in Cocos2dxPrefsFile, including the ones written through saveCocosPref.
     */
    public static void clearCocosPrefs() {
        SharedPreferences.Editor e = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        e.clear();
        e.apply();
    }

    /**
     * The key joins isShowAlert, the user id and the room id, so user 12 in room 3 reads
     * isShowAlert123; true when nothing is saved. The user id comes from the static cache without
     * loading it, so it is 0 until login info has been loaded.
     */
    public static boolean isShowAlert(int roomId) {
        int uid = 0;
        if (loginInfo != null) {
            uid = loginInfo.getUserId();
        }
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE).getBoolean("isShowAlert" + uid + roomId, true);
    }

    /**
     * Putting null removes the key, so getSearchHistory afterwards falls back to its empty-string
     * default and returns an empty list.
     */
    public static void clearSearchHistory() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("data", null);
        editor.commit();
    }

    /**
     * Stores the opposite of shouldAlert: after saveShowAlert(true, room), isShowAlert(room)
     * returns false, and after saveShowAlert(false, room) it returns true, for the same user id.
     */
    public static void saveShowAlert(boolean shouldAlert, int roomId) {
        int uid = 0;
        if (loginInfo != null) {
            uid = loginInfo.getUserId();
        }
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isShowAlert" + uid + roomId, !shouldAlert);
        editor.commit();
    }

    /**
     * Clears the stored keys with a synchronous commit, then deletes login_info.xml itself. The
     * static loginInfo is dropped too, so getLoginInfo reads the cleared file again.
     */
    public static void clearLoginInfo(Context context) {
        context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().clear().commit();
        loginInfo = null;
        File file = new File("/data/data/" + context.getPackageName().toString() + "/shared_prefs", "login_info.xml");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void saveAdPath(Context context, String adPath) {
        SharedPreferences sp = context.getSharedPreferences("ad_path", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ad_path", adPath);
        editor.commit();
    }

    /**
     * Returns the empty string when saveAdPath has not run.
     */
    public static String getAdPath(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ad_path", 0);
        return sp.getString("ad_path", "");
    }

    public static void saveCocosPref(String key, String value) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns every key and value in Cocos2dxPrefsFile as one map, including the entries
     * saveCocosPref wrote.
     */
    public static Map<String, ?> getAllCocosPrefs() {
        return ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll();
    }

    /**
     * Writes the same key as setInRoom, with apply, so hasEnteredRoom sees the value at once.
     */
    public static void saveEnterRoomAlready(boolean entered) {
        long uid = getLoginInfo().getUserId();
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("user_action" + uid, Context.MODE_PRIVATE).edit();
        editor.putBoolean("enter_room_already", entered);
        editor.apply();
    }

    /**
     * Counts today's followed ids the same way getUnAttentionAnchorCount counts the other list;
     * "12--34--" gives 2, and an empty value gives 0.
     */
    public static int getAttentionAnchorCount() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", 0);
        String currentDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
        String atteitionAnchors = sp.getString(currentDate + "atteitionAnchors", "");
        if (!atteitionAnchors.equals("")) {
            String[] array = atteitionAnchors.split("--");
            return array.length;
        }
        return 0;
    }

    public static void saveFansContributionSwitch(String id) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("fans_contribution_switch", Context.MODE_PRIVATE).edit();
        editor.putString("fans_contribution_switch", id);
        editor.commit();
    }

    /**
     * Reads a password key from login_info. saveLoginInfo does not write this key, and
     * clearLoginInfo removes it along with the rest of the file.
     */
    public static String getPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        return sp.getString("password", null);
    }

    public static void saveFloatingClose(boolean status) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("floating_close", Context.MODE_PRIVATE).edit();
        editor.putBoolean("status",status);
        editor.commit();
    }

    /**
     * True until saveFloatingClose writes a value.
     */
    public static boolean isFloatingStatus() {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("floating_close", Context.MODE_PRIVATE).getBoolean("status", true);
    }

    /**
     * Keeps the first dateline for a key and does not overwrite it, and always sets the state to
     * true, after which checkGiftTabShelf returns false for that key.
     */
    public static void saveGiftTabShelfDateline(String key,long dateline) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!sp.contains(key)){
            editor.putLong(key,dateline);
        }
        editor.putBoolean(key + "_state",true);
        editor.apply();
    }

    /**
     * Reads from all_action_table under follow_action_showid plus the show id; 0 when unset.
     */
    public static int getFollowActionShowid(int showId) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
        return sp.getInt("follow_action_showid" + showId, 0);
    }

    /**
     * h5_recharge holds two keys, h5_recharge_lkl and h5_recharge, each written by its own method
     * with apply.
     */
    public static void saveH5RechargeLkl(String lkl) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("h5_recharge", Context.MODE_MULTI_PROCESS).edit();
        editor.putString("h5_recharge_lkl", lkl);
        editor.apply();
    }

    /**
     * 从游戏资源表读取指定code的json对象
     *
     * @param resourceCode 资源code
     * @return 匹配的配置项，找不到时返回空对象
     */
    public static JSONObject getGameResource(int resourceCode) {
        // Takes the gameResources list from DefaultResourceProvider's data lists, converts it to
        // JSON text with JsonUtil and parses that text back, so each entry can be read as a
        // JSONObject.
        Map<String, List<Map<String, Object>>> map = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (null != map) {
            List<Map<String, Object>> list = map.get("gameResources");
            if (list != null) {
                JSONArray jsonArray = null;
                try {
                    String jsonStr = JsonUtil.toJson(list);
                    jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The first entry whose code equals resourceCode is returned. optInt gives
                        // 0 for an entry without a code, so a request for code 0 can match such an
                        // entry.
                        if (resourceCode == jsonObject.optInt("code")) {
                            return jsonObject;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Callers get an empty object, not null, when there are no data lists, no gameResources
        // list or no matching code.
        return new JSONObject();
    }

    public static void saveH5Recharge(String hRecharge) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("h5_recharge", Context.MODE_MULTI_PROCESS).edit();
        editor.putString("h5_recharge", hRecharge);
        editor.apply();
    }

    public static int getInterActionCommentShowid(int showId) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
        return sp.getInt("inter_action_comment_showid" + showId, 0);
    }

    /**
     * Sets the flag that hasShownRoomGuide reads; commit makes the write reach the disk before the
     * method returns.
     */
    public static void markRoomGuideShown() {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", 0).edit();
        editor.putBoolean("has_show_guide", true);
        editor.commit();
    }

    public static int getInterActionLikeShowid(int showId){
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
        return sp.getInt("inter_action_like_showid" + showId, 0);
    }

    /**
     * Writes into login_info, so clearLoginInfo removes it together with the account data.
     */
    public static void saveIsHideGame(int isHideGame, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        editor.putInt("isHideGame", isHideGame);
        editor.commit();
    }

    public static boolean isMsgGuideSlideShown() {
        return ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Context.MODE_PRIVATE).getBoolean("msg_is_show_guide_slide", false);
    }

    /**
     * The key is spelled isNeedUpdata, the same spelling isNeedUpdate reads.
     */
    public static void saveNeedUpdate(boolean isNeedUpdate, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("system_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isNeedUpdata", isNeedUpdate);
        editor.commit();
    }

    /**
     * Returns today's count from the keys recordKissAnchorDialog uses. On a new UTC day it also
     * writes the day and a count of 0 before returning 0, so this read can change the file;
     * recordKissAnchorDialog then sees a matching day and adds 1.
     */
    public static int getKissAnchorCount() {
        final long today = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog", Context.MODE_PRIVATE);
        int uid = AppPrefs.getLoginInfo().getUserId();
        long oldDay = sp.getLong("day_" + uid, 0);
        if (oldDay == today) {
            return sp.getInt("count_" + uid, 0);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("day_" + uid, today);
            editor.putInt("count_" + uid, 0);
            editor.apply();
            return 0;
        }

    }

    public static void saveMsgGuideSlide(boolean isShow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Context.MODE_PRIVATE).edit();
        editor.putBoolean("msg_is_show_guide_slide", isShow);
        editor.commit();
    }

    // The calls below are the names that callers use for the preferences above, and the home
    // screen's per-account counters.

    public static boolean shouldShowVideoRefreshPop() {
        // Same result as isShowVideoRefreshPop: true until the pop-up has been marked as shown.
        return isShowVideoRefreshPop();
    }

    /**
     * Marks the pop-up as shown by writing false, after which shouldShowVideoRefreshPop returns
     * false.
     */
    public static void setVideoRefreshPopShown() {
        disableHomeVideoRefreshPop();
    }

    /**
     * Aliases over inter_action_table: the reply count is the value under
     * inter_action_comment_showid, and the praise count below is the value under
     * inter_action_like_showid.
     */
    public static int getInteractiveReplyCount(int showId) {
        return getInterActionCommentShowid(showId);
    }

    public static void setInteractiveReplyCount(int showId, int count) {
        saveInterActionCommentShowid(showId, count);
    }

    public static int getInteractivePraiseCount(int showId) {
        return getInterActionLikeShowid(showId);
    }

    public static void setInteractivePraiseCount(int showId, int count) {
        saveInterActionLikeShowid(showId, count);
    }

    /**
     * Forwards to getStoreSwitch, so id is again a key name such as vip_switch.
     */
    public static boolean getLehaiStoreSwitch(Context context, String id) {
        return getStoreSwitch(context, id);
    }

    /**
     * Both aliases use the login_info_array key in valsatia_multiple_login_info.
     */
    public static String getLoginInfoArray() {
        return getMultipleLoginInfoArray();
    }

    public static void saveLoginInfoArray(String jsonStr) {
        saveMultipleLoginInfoArray(jsonStr);
    }

    /**
     * Both aliases use the floating_close status, which is true until it is set.
     */
    public static boolean shouldShowCloseFloatingTip() {
        return isFloatingStatus();
    }

    public static void setShowCloseFloatingTip(boolean show) {
        saveFloatingClose(show);
    }

    /** New short videos not yet seen by the account, for the video tab's badge. */
    public static int getVideoUpdateCount(int showId) {
        // Kept in home_video next to showVideoRefreshPop, but opened here without
        // MODE_MULTI_PROCESS; the key is video_update_ plus the show id, 0 when unset.
        return ShowSelfApp.getInstance().getSharedPreferences("home_video", Context.MODE_PRIVATE).getInt("video_update_" + showId, 0);
    }

    /**
     * Uses apply, so getVideoUpdateCount sees the new value at once while the disk write happens
     * later.
     */
    public static void setVideoUpdateCount(int showId, int count) {
        ShowSelfApp.getInstance().getSharedPreferences("home_video", Context.MODE_PRIVATE).edit().putInt("video_update_" + showId, count).apply();
    }

    /** Video messages not yet read by the account. */
    public static int getVideoMessageCount(int showId) {
        // The key is video_message_ plus the show id, in the same home_video file; 0 when never
        // set.
        return ShowSelfApp.getInstance().getSharedPreferences("home_video", Context.MODE_PRIVATE).getInt("video_message_" + showId, 0);
    }

    public static void setVideoMessageCount(int showId, int count) {
        ShowSelfApp.getInstance().getSharedPreferences("home_video", Context.MODE_PRIVATE).edit().putInt("video_message_" + showId, count).apply();
    }

    /** Whether the account has something new on its own page (the me tab's dot). */
    public static boolean hasMeTabDot(int userId) {
        // Reads me_dot_ plus the user id from the home_tab file; false when unset.
        return ShowSelfApp.getInstance().getSharedPreferences("home_tab", Context.MODE_PRIVATE).getBoolean("me_dot_" + userId, false);
    }

    /** Whether the account has tasks to show in the home screen's task entry. */
    public static boolean shouldShowTaskEntry(int userId) {
        // Reads task_entry_ plus the user id from home_tab, next to the me_dot_ keys; false when
        // unset.
        return ShowSelfApp.getInstance().getSharedPreferences("home_tab", Context.MODE_PRIVATE).getBoolean("task_entry_" + userId, false);
    }

    /**
     * The reply and praise configs share the interaction_config file under the keys reply and
     * praise; the text is stored as given.
     */
    public static void saveReplyConfig(String config) {
        ShowSelfApp.getInstance().getSharedPreferences("interaction_config", Context.MODE_PRIVATE).edit().putString("reply", config).apply();
    }

    public static void savePraiseConfig(String config) {
        ShowSelfApp.getInstance().getSharedPreferences("interaction_config", Context.MODE_PRIVATE).edit().putString("praise", config).apply();
    }

    /** The short-video share templates stored by ShareHelper.fetchShareSettings. */
    public static String getVideoShareCache() {
        return getMyShortVideo();
    }
}
