/*
 * Persists login state, credentials and user settings in the app's private preferences file
 * "myLoginInfo" (mode 0 is Context.MODE_PRIVATE), reached through one lazily created shared
 * instance. Each getter reads a key with a fixed default, and each setter writes its key or key
 * group and then calls commit(), which writes synchronously. Keys for a user, gift or poster are
 * built by joining a prefix with the id, and poster keys also carry the app version. The login
 * type links the parts: setLoginType records the current and last type, getCredentials and the two
 * save methods choose a key set by type, isVisitorLogin checks for type 4, and the clear methods
 * reset the type and wipe stored values.
 */
package app.util2;

import android.content.SharedPreferences;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 存储登录/用户状态持久化数据
 */
public class LoginPrefs {

    /**
     * Created on first use by getInstance; the instance itself holds only the in-memory source
     * field, and every other value lives in the preferences file.
     */
    public static LoginPrefs instance;

    /**
     * All four Boolean constants refer to the same Boolean.TRUE object; BOOLEAN_TRUE is the
     * default read by getChestDot.
     */
    public static final Boolean DEFAULT_TRUE = Boolean.TRUE;

    public static final Boolean BOOLEAN_TRUE = LoginPrefs.DEFAULT_TRUE;

    public static final Boolean DEFAULT_SWITCH = LoginPrefs.BOOLEAN_TRUE;

    public static final Boolean DEFAULT_ENABLED = LoginPrefs.DEFAULT_SWITCH;

    /**
     * The three null strings are used as defaults for string reads and as the values written by
     * the clear methods, so getFoxPosition, getBpi and the maps from getCredentials can hold null
     * when a key was never set or has been cleared.
     */
    public static final String NULL_STRING = null;

    public static final String NULL_VALUE = null;

    public static final String NULL_TEXT = null;

    /**
     * Built on the first call and reused after that; there is no locking, and a second instance
     * would still read and write the same file.
     */
    public static LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }
        return instance;
    }

    // ==================== Boolean preferences ====================

    public boolean isSoundOn() {
        // Sound is off until setSound(true) is stored, while floating window, tele and push
        // default to on.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("sound", false);
    }

    public boolean isFloatingWindow() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("floating_window", true);
    }

    public boolean isTeleOn() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("tele", true);
    }

    public boolean isPushOn() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("push", true);
    }

    public boolean isActivated() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("activated", false);
    }

    public boolean isGiftEffectOn(int giftId) {
        // The trailing "_" after the id keeps keys distinct; for example, gift 12 reads
        // "gift_effect_12_". An effect is on until it is explicitly set to false.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("gift_effect_" + giftId + "_", true);
    }

    public boolean isChatLimited(int userId) {
        // Keyed by the user id alone, so each user's chat limit is stored separately and defaults
        // to not limited.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("chatlimitstate_" + userId, false);
    }

    public boolean isEnterRoomEffectOn(int giftId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("enter_room_effect_" + giftId + "_", true);
    }

    public boolean isPosterShown(int posterId) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SystemInfo systemInfo = SystemInfo.getShareSystem();
        // The key includes the current app version string, so after a version change every poster
        // reads a new key and counts as shown again (default true) until setPosterShown writes it
        // for that version.
        return prefs.getBoolean("poster_" + posterId + "_" + systemInfo.getValsatia_appver(), true);
    }

    public boolean isNewbieRewardDue(int userId) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        // Holds the day number written by setNewbieRewardDay; 0 means no reward has ever been
        // recorded for this user, so the reward is due.
        long lastRewardDay = prefs.getLong("newbie_reward_" + userId, 0L);
        if (lastRewardDay == 0L) {
            return true;
        }
        // days since the epoch
        long currentDay = (System.currentTimeMillis() / 1000L) / 3600L / 24L;
        // Integer division truncates to whole UTC days; for example, 172,800,000 ms gives 172,800
        // s, then 48 h, then day 2. The reward becomes due again whenever the day differs from the
        // stored one, including if the clock goes backwards.
        return currentDay != lastRewardDay;
    }

    public boolean isShowAlsavan(int userId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("is_show_alsavan_" + userId + "_", true);
    }

    public Boolean isFastLogin() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("fastLogin", false);
    }

    public boolean hasHistoryUser(String account, String password) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        // Entries are stored as account and password joined with no separator, each followed by
        // "#####", as written by appendHistoryUser.
        String historyUser = prefs.getString("history_user", "");
        if (historyUser != null && !"".equals(historyUser)) {
            StringBuffer key = new StringBuffer();
            key.append(account);
            key.append(password);
            // The string ends with "#####", and split drops trailing empty strings, so no empty
            // entry is compared. For example, "abcd#####" gives ["abcd"], which matches account
            // "ab" with password "cd".
            String[] users = historyUser.split("#####");
            for (String u : users) {
                if (u.equals(key.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether parent mode (set by setParentModeState) is on for this user id. */
    public boolean isFeatureDisabled(int featureId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("parentmodestate_" + featureId, false);
    }

    // ==================== Long and int preferences ====================

    public long getSyncTime() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getLong("sync_time", 0L);
    }

    public long getDateline() {
        // When no dateline has been stored it returns the current time in seconds, but after
        // clearLoginInfo stores 0 it returns 0 rather than now.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getLong("dateline", System.currentTimeMillis() / 1000L);
    }

    public static int getAlsavanSwitchType() {
        // Returns -1 until setAlsavanSwitchType has stored a value.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("alsavan_switch_type", -1);
    }

    public int getSysreplyVersion() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("sysreply_version", 0);
    }

    public int getVip() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("vip", 0);
    }

    public int getLastLoginType() {
        // lastLoginType survives resetLoginType and the clear methods, so it still holds the
        // previous type after a logout, while loginType goes back to -1.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("lastLoginType", -1);
    }

    public int getLoginType() {
        // Returns -1 when no type is set or after resetLoginType; isVisitorLogin compares this
        // value with 4.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("loginType", -1);
    }

    public int getResourceNotifInterval() {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        // A missing key gives 1810, while a stored 0 becomes 1800. For example,
        // setResourceNotifInterval(0) followed by this call returns 1800, and a stored 600 is
        // returned as 600.
        int val = prefs.getInt("resource_notifinterval", 1810);
        return val == 0 ? 1800 : val;
    }

    // ==================== String preferences ====================

    public String getSource() {
        // Reads the in-memory field, not the preferences file.
        return source;
    }

    public String getFoxPosition() {
        // Stored as "x#y" by setFoxPosition; it is null when never set or after clearLoginInfo.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getString("fox_position", NULL_STRING);
    }

    public String getLoginToken() {
        // Returns "" when absent, but clearAllCredentials writes null to this key, so afterwards
        // the default "" is returned again.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getString("loginToken", "");
    }

    public String getBpi() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getString("bpi", NULL_STRING);
    }

    public ArrayList<Integer> getRecentPlayedGameIds() {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        // The list is a comma-separated string of ids written by saveRecentPlayedGameIds, most
        // recent first.
        String value = prefs.getString("recent_played_game_ids", "");
        ArrayList<Integer> gameIds = new ArrayList<Integer>();
        // A missing or empty value gives an empty list instead of parsing "" into a single bad
        // entry.
        if (value.isEmpty()) {
            return gameIds;
        }
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            // Entries that fail to parse, and ids of 0 or below, are dropped without error; for
            // example, "5,3,x,0" gives [5, 3].
            try {
                int gameId = Integer.parseInt(parts[i]);
                if (gameId > 0) {
                    gameIds.add(gameId);
                }
            } catch (Exception e) {
            }
        }
        return gameIds;
    }

    /**
     * The returned map always uses the keys "account", "password", "accesstoken" and "expiretime",
     * whatever the login type, so callers can read it the same way for each type; values may be
     * null.
     */
    public HashMap<Object, Object> getCredentials(int loginType) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        HashMap<Object, Object> credentials = new HashMap<Object, Object>();

        // Types 0 and 4 carry a password, types 1 to 3 an access token and expiry, and types 5 and
        // 7 a token without expiry. Any other type, including -1 and 6, falls through and returns
        // an empty map.
        switch (loginType) {
            case 0:
                credentials.put("account", prefs.getString("common_account", NULL_STRING));
                credentials.put("password", prefs.getString("common_pass", NULL_STRING));
                break;
            case 1:
                credentials.put("account", prefs.getString("weibo_account", NULL_STRING));
                credentials.put("accesstoken", prefs.getString("weibo_access_token", NULL_STRING));
                credentials.put("expiretime", prefs.getString("weibo_expiretime", NULL_STRING));
                break;
            case 2:
                credentials.put("account", prefs.getString("qq_account", NULL_STRING));
                credentials.put("accesstoken", prefs.getString("qq_access_token", NULL_STRING));
                credentials.put("expiretime", prefs.getString("qq_expiretime", NULL_STRING));
                break;
            case 3:
                credentials.put("account", prefs.getString("renren_account", NULL_STRING));
                credentials.put("accesstoken", prefs.getString("renren_access_token", NULL_STRING));
                credentials.put("expiretime", prefs.getString("renren_expiretime", NULL_STRING));
                break;
            case 4:
                credentials.put("account", prefs.getString("visitor_account", NULL_STRING));
                credentials.put("password", prefs.getString("visitor_pass", NULL_STRING));
                break;
            case 5:
                credentials.put("account", prefs.getString("union_id", NULL_STRING));
                credentials.put("accesstoken", prefs.getString("refresh_token", NULL_STRING));
                break;
            case 7:
                credentials.put("account", prefs.getString("one_key_openId", NULL_STRING));
                credentials.put("accesstoken", prefs.getString("one_key_token", NULL_STRING));
                break;
        }
        return credentials;
    }

    // ==================== Setters ====================

    /** Whether the next start asks for a log-in again (a session that the server ended). */
    public void setNeedRelogin(boolean needRelogin) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("needRelogin", needRelogin);
        // commit() writes to storage before returning, so a value read right after this call sees
        // the change; all setters here work this way.
        editor.commit();
    }

    public void setSound(boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("sound", enabled);
        editor.commit();
    }

    public void setFloatingWindow(boolean floatingWindow) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("floating_window", floatingWindow);
        editor.commit();
    }

    public void setTele(boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tele", enabled);
        editor.commit();
    }

    public void setPush(boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push", enabled);
        editor.commit();
    }

    public void setActivated(boolean activated) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("activated", activated);
        editor.commit();
    }

    public void setGiftEffect(int giftId, boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Must use the same key format as isGiftEffectOn, including the trailing "_", or the read
        // will miss the write.
        editor.putBoolean("gift_effect_" + giftId + "_", enabled);
        editor.commit();
    }

    public void setChatLimitState(int userId, boolean limited) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("chatlimitstate_" + userId, limited);
        editor.commit();
    }

    public void setEnterRoomEffect(int giftId, boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enter_room_effect_" + giftId + "_", enabled);
        editor.commit();
    }

    public void setPosterShown(int posterId, boolean shown) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SystemInfo systemInfo = SystemInfo.getShareSystem();
        SharedPreferences.Editor editor = prefs.edit();
        // Writes under the current app version, so the stored flag applies only until the version
        // string changes.
        editor.putBoolean("poster_" + posterId + "_" + systemInfo.getValsatia_appver(), shown);
        editor.commit();
    }

    public void setNewbieRewardDay(int userId) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The same day formula as isNewbieRewardDue; the two must stay identical for the due check
        // to compare like with like.
        long currentDay = (System.currentTimeMillis() / 1000L) / 3600L / 24L;
        editor.putLong("newbie_reward_" + userId, currentDay);
        editor.commit();
    }

    public void setShowAlsavan(int userId, boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_show_alsavan_" + userId + "_", enabled);
        editor.commit();
    }

    public void setSysreplyVersion(int version) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sysreply_version", version);
        editor.commit();
    }

    public void setSyncTime(long time) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sync_time", time);
        editor.commit();
    }

    public void setDateline(long dateline) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("dateline", dateline);
        editor.commit();
    }

    public void setFastLogin(boolean fastLogin) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fastLogin", fastLogin);
        editor.commit();
    }

    public void setLastLoginType(int loginType) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastLoginType", loginType);
        editor.commit();
    }

    public void setVip(int level) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("vip", level);
        editor.commit();
    }

    public void setChestDot(Boolean show) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("chest_dot", show);
        editor.commit();
    }

    public void setParentModeState(int userId, boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("parentmodestate_" + userId, enabled);
        editor.commit();
    }

    public void setVisitorEnabled(boolean enabled) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("login.visitor.enable", enabled);
        editor.commit();
    }

    public void setIsShowHot(int isHot) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("isShowHot", isHot);
        editor.commit();
    }

    public void setMaxVideo(int maxVideo) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("max_video", maxVideo);
        editor.commit();
    }

    public void setAndroidNotifInterval(int interval) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("android_notifinterval", interval);
        editor.commit();
    }

    public void setResourceNotifInterval(int interval) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("resource_notifinterval", interval);
        editor.commit();
    }

    public void setLoginToken(String token) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("loginToken", token);
        editor.commit();
    }

    public void setOneKeyOpenId(String openId) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("one_key_openId", openId);
        editor.commit();
    }

    public void setSource(String source) {
        // Kept on the shared instance only and never persisted, so it goes back to
        // "from_login_list" when the process restarts.
        this.source = source;
    }

    // ==================== Complex operations ====================

    public void appendHistoryUser(String account, String password) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The entry is account followed by password plus the "#####" terminator; hasHistoryUser
        // splits on that terminator to find it.
        StringBuffer entry = new StringBuffer();
        entry.append(account);
        entry.append(password);
        entry.append("#####");
        // The entry is appended to the existing history with no check, so logging in twice with
        // the same pair stores it twice; hasHistoryUser still finds it.
        String history = prefs.getString("history_user", "");
        StringBuffer newHistory = new StringBuffer(history);
        newHistory.append(entry);
        editor.putString("history_user", newHistory.toString());
        editor.commit();
    }

    public void setLoginType(int loginType) {
        // AppPrefs.saveLoginType is called first, then loginType and lastLoginType are written
        // here in two separate commits.
        AppPrefs.saveLoginType(loginType);
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("loginType", loginType);
        editor.commit();
        // Keeps lastLoginType equal to the new type, so it stays set when resetLoginType later
        // clears loginType.
        setLastLoginType(loginType);
    }

    public final void resetLoginType() {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Only loginType is reset to -1; lastLoginType and the stored credentials are left as they
        // are.
        editor.putInt("loginType", -1);
        editor.commit();
    }

    public void clearAllCredentials() {
        // The type reset is committed on its own before the credential keys are cleared.
        resetLoginType();
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // On Android, putting a null string removes the key, so later reads fall back to their
        // defaults. For the common and visitor types only the passwords are cleared; their account
        // keys stay stored.
        editor.putString("common_pass", NULL_STRING);
        editor.putString("weibo_account", NULL_STRING);
        editor.putString("weibo_access_token", NULL_STRING);
        editor.putString("weibo_expiretime", NULL_STRING);
        editor.putString("qq_account", NULL_STRING);
        editor.putString("qq_access_token", NULL_STRING);
        editor.putString("qq_expiretime", NULL_STRING);
        editor.putString("renren_account", NULL_STRING);
        editor.putString("renren_access_token", NULL_STRING);
        editor.putString("renren_expiretime", NULL_STRING);
        editor.putString("visitor_pass", NULL_STRING);
        editor.putString("union_id", NULL_STRING);
        editor.putString("refresh_token", NULL_STRING);
        editor.putString("one_key_openId", NULL_STRING);
        editor.putString("one_key_token", NULL_STRING);
        editor.putString("one_key_token", NULL_STRING);
        editor.putString("loginToken", NULL_STRING);
        editor.commit();
    }

    /**
     * With clearAll false, stored credentials and the login type stay in place and only the
     * session-related values below are reset.
     */
    public void clearLoginInfo(boolean clearAll) {
        if (clearAll) {
            clearAllCredentials();
        }
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // vip, sync_time and dateline are reset to 0, and tele to true, matching the default
        // isTeleOn gives when the key is missing.
        editor.putString("unsynctype", NULL_STRING);
        editor.putInt("vip", 0);
        editor.putLong("sync_time", 0L);
        editor.putLong("dateline", 0L);
        editor.putString("fox_position", NULL_STRING);
        editor.putBoolean("wifi", true);
        editor.putBoolean("tele", true);
        editor.putString("using_prop", NULL_STRING);
        editor.commit();
    }

    public void setFoxPosition(int x, int y) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // The coordinates are joined with "#", so (120, 40) is stored as "120#40"; getFoxPosition
        // returns this string unchanged.
        editor.putString("fox_position", x + "#" + y);
        editor.commit();
    }

    /**
     * Only types 0 and 4 are handled here, storing the third argument as the password; any other
     * type commits an empty edit and changes nothing.
     */
    public void saveAccountCredentials(int loginType, String account, String accessToken) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (loginType == 0) {
            editor.putString("common_account", account);
            editor.putString("common_pass", accessToken);
        } else if (loginType == 4) {
            editor.putString("visitor_account", account);
            editor.putString("visitor_pass", accessToken);
        }
        editor.commit();
    }

    public void saveThirdPartyCredentials(int loginType, String account, String accessToken, String expireTime) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Uses the same key names that getCredentials reads for the same type. Types 5 and 7 store
        // no expiry, and any type not listed writes and commits nothing.
        switch (loginType) {
            case 1:
                editor.putString("weibo_account", account);
                editor.putString("weibo_access_token", accessToken);
                editor.putString("weibo_expiretime", expireTime);
                editor.commit();
                break;
            case 2:
                editor.putString("qq_account", account);
                editor.putString("qq_access_token", accessToken);
                editor.putString("qq_expiretime", expireTime);
                editor.commit();
                break;
            case 3:
                editor.putString("renren_account", account);
                editor.putString("renren_access_token", accessToken);
                editor.putString("renren_expiretime", expireTime);
                editor.commit();
                break;
            case 5:
                editor.putString("union_id", account);
                editor.putString("refresh_token", accessToken);
                editor.commit();
                break;
            case 7:
                editor.putString("one_key_openId", account);
                editor.putString("one_key_token", accessToken);
                editor.commit();
                break;
        }
    }

    public void setGlobalPpStatus(int status) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("global_pp_status", status);
        editor.commit();
    }

    public Boolean getChestDot() {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        // Defaults to true, so the dot shows until setChestDot(false) is stored.
        return prefs.getBoolean("chest_dot", BOOLEAN_TRUE);
    }

    public void addRecentPlayedGame(int gameId) {
        // Ids of 0 or below are ignored, in line with getRecentPlayedGameIds dropping them on
        // read.
        if (gameId <= 0) {
            return;
        }
        ArrayList<Integer> ids = getRecentPlayedGameIds();
        // Every existing copy of the id is removed before it is put at the front, so each id
        // appears once.
        while (ids.contains(gameId)) {
            ids.remove(Integer.valueOf(gameId));
        }
        ids.add(0, gameId);
        // The list keeps at most four ids. For example, [9, 5, 3, 2] plus 7 gives [7, 9, 5, 3, 2],
        // trimmed to [7, 9, 5, 3].
        if (ids.size() > 4) {
            ids = new ArrayList<Integer>(ids.subList(0, 4));
        }
        saveRecentPlayedGameIds(ids);
    }

    public final void saveRecentPlayedGameIds(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        // Joins the ids with commas and no trailing comma, the format getRecentPlayedGameIds
        // parses; an empty list stores "".
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(ids.get(i));
        }
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("recent_played_game_ids", builder.toString());
        editor.commit();
    }

    // ==================== Static utility methods ====================

    public static String appendUuidIfVisitor(String baseString) {
        if (isVisitorLogin()) {
            // A new random UUID is made on every call, so for a visitor two calls with the same
            // input return different strings; other users get the input back unchanged.
            return baseString + "_" + UUID.randomUUID().toString();
        }
        return baseString;
    }

    /** The key as used for this account: a visitor's gets a random suffix. */
    public static String getString(String key) {
        // Because the suffix is random for visitors, the result cannot be used to find the same
        // value again on a later call.
        return appendUuidIfVisitor(key);
    }

    public static LoginResultInfo getLoginInfo() {
        return AppPrefs.getLoginInfo();
    }

    public boolean isEnterEffectOn(int giftId) {
        // The following methods are aliases that pass straight through to the setters and getters
        // above with the same keys and defaults.
        return isEnterRoomEffectOn(giftId);
    }

    public void setEnterEffectOn(int giftId, boolean enabled) {
        setEnterRoomEffect(giftId, enabled);
    }

    public void setGiftEffectOn(int giftId, boolean enabled) {
        setGiftEffect(giftId, enabled);
    }

    public boolean isPosterOn(int posterId) {
        return isPosterShown(posterId);
    }

    public void setPosterOn(int posterId, boolean shown) {
        setPosterShown(posterId, shown);
    }

    public void setAlsaVanOn(int userId, boolean enabled) {
        setShowAlsavan(userId, enabled);
    }

    public boolean hasChestDot(int userId) {
        // The chest dot is one flag shared by every user; the userId argument does not enter the
        // key.
        return getChestDot();
    }

    public void clearChestDot(int userId) {
        // Clears the single shared flag, whatever userId is passed.
        setChestDot(false);
    }

    public static boolean isVisitor() {
        return isVisitorLogin();
    }

    public static boolean isGuest() {
        return isVisitorLogin();
    }

    public static boolean isGuestMode() {
        return isVisitorLogin();
    }

    /** Where the account signed in from, such as "from_login_list". */
    public String getAccountFrom() {
        return getSource();
    }

    public HashMap<Object, Object> getAccountInfo(int loginType) {
        return getCredentials(loginType);
    }

    /** Notices sound while the sound setting is on. */
    public boolean shouldShowNotice() {
        // Each of the three visitor checks gives the same result as isVisitorLogin.
        return isSoundOn();
    }

    public boolean isPushEnabled() {
        return isPushOn();
    }

    public boolean isFloatingPlayerEnabled() {
        return isFloatingWindow();
    }

    public static boolean isVisitorLogin() {
        LoginPrefs prefs = getInstance();
        // Type 4 is the visitor type, the same one whose keys getCredentials and
        // saveAccountCredentials use.
        return prefs.getLoginType() == 4;
    }

    public static void incrementLeftSlideIconClickTimes() {
        // Uses the user id from AppPrefs.getLoginInfo(), so the counter is kept separately for
        // each user.
        int userId = AppPrefs.getLoginInfo().getUserId();
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Reads the current count (0 if absent) and stores it plus one in a single commit; for
        // example, 2 becomes 3.
        int times = prefs.getInt("leftSlideIconClickTimes_" + userId, 0);
        editor.putInt("leftSlideIconClickTimes_" + userId, times + 1);
        editor.commit();
    }

    public static int getLeftSlideIconClickTimes() {
        int userId = AppPrefs.getLoginInfo().getUserId();
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        return prefs.getInt("leftSlideIconClickTimes_" + userId, 0);
    }

    public static void setAlsavanSwitchType(int type) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Static like its getter, so it can be called without getInstance().
        editor.putInt("alsavan_switch_type", type);
        editor.commit();
    }

    public static void setCommonLoginSubType(int subType) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("commonLogin_subType", subType);
        editor.commit();
    }

    /**
     * Starts as "from_login_list" and is changed only through setSource.
     */
    public String source = "from_login_list";

    public void setUserState(int state) {
        // Writes userState and loggedIn in a single call chain; nothing here reads these keys
        // back.
        ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit().putInt("userState", state).commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit().putBoolean("loggedIn", loggedIn).commit();
    }
}
