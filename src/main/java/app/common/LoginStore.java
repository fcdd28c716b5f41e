/*
 * Keeps login credentials, per-user display switches, chat limits and server-sent settings in one
 * private SharedPreferences file, "myLoginInfo", opened through the application object from
 * ShowSelfApp.getInstance(). Each getter reads one key with a fixed default. Each setter opens an
 * editor and calls commit, which writes synchronously, so the value is on disk when the method
 * returns. An integer login type chooses the key group that credentials go to: 0 and 4 hold
 * account and password, and 1, 2, 3, 5 and 7 hold account and token keys. Some keys are made per
 * user, per app version or per day by building the key string. The only state held in memory is
 * loginSource and the static loggedOut flag.
 */
package app.common;

import android.content.SharedPreferences;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;
import java.util.UUID;

public class LoginStore {

	/**
	 * The constructor is private, so the lazily created instance from getInstance is the way to
	 * reach the non-static members.
	 */
	private LoginStore(){}
	/**
	 * The field is public and non-final and is filled on the first getInstance call.
	 */
	public static LoginStore instance;
	public static final Boolean TRUE_BOXED = Boolean.TRUE;
	/** 默认聊天信息是否合法 */
	public static final String defaultMsgToLongAlert = null;
	/** 默认 被限制时间段内媚狐提示 */
	public static final String defaultMinSendMsgAlert = null;
	/** 默认 发送重复消息媚狐提示 */
	public static final String defaultRepeatSendMsgAlert = null;
	/** 默认宝箱是否显示小红点 */
	public static final Boolean DEFAULT_CHEST_DOT = TRUE_BOXED;
	/**
	 * DEFAULT_FAST_LOGIN and DEFAULT_FLOATING_WINDOW copy DEFAULT_CHEST_DOT, so all three are
	 * Boolean.TRUE, and changing DEFAULT_CHEST_DOT changes the other two as well.
	 */
	public static final Boolean DEFAULT_FAST_LOGIN = DEFAULT_CHEST_DOT;
	public static final Boolean DEFAULT_FLOATING_WINDOW = DEFAULT_FAST_LOGIN;
	/**
	 * Held only in memory and never written to preferences, so a new instance starts again from
	 * "from_login_list".
	 */
	private String loginSource = "from_login_list";

	/**
	 * 游客登录时在key后追加随机后缀
	 */
	public static String uniqueKey(String key) {
		// For a visitor (stored login type 4), "_" and a fresh random UUID are appended, so each
		// call gives a different key: "draft" becomes "draft_" plus a 36-character UUID. Any other
		// login type returns the key unchanged. The login type is read from preferences on every
		// call.
		if (isVisitorLogin()) {
			return key + "_" + UUID.randomUUID().toString();
		} else {
			return key;
		}
	}


	/**
	 * Creates the shared instance on the first call and returns the same object afterwards. The
	 * null check and the assignment are not synchronized.
	 */
	public static LoginStore getInstance() {
		if (instance == null) {
			instance = new LoginStore();
		}
		return instance;
	}

	public int getLoginType() {
		// Returns -1 when no type has been stored, or after clearSavedCredentials has reset it
		// through resetLoginType.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("loginType", -1);
	}

	public static boolean isVisitorLogin(){
		// Type 4 is the visitor group, the same number that getCredentialsByType and
		// saveAccountByType use for the visitor_account and visitor_pass keys.
		return getInstance().getLoginType() == 4;
	}

	public static int getAlsavanSwitchType() {
		// Returns -1 when the switch type has never been stored.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("alsavan_switch_type", -1);
	}

	public static void setAlsavanSwitchType(int switchType) {
		SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
		editor.putInt("alsavan_switch_type", switchType);
		editor.commit();
	}

	public static void setCommonLoginSubType(int subType) {
		SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
		editor.putInt("commonLogin_subType", subType);
		editor.commit();
	}

	/**
	 * Builds a new map on each call. Types 0 and 4 give "account" and "password". Types 1 to 3
	 * give "account", "accesstoken" and "expiretime". Types 5 and 7 give "account" and
	 * "accesstoken". Any other type, such as 6 or -1, returns an empty map. A key that is missing
	 * from preferences still appears in the map, with a null value.
	 */
	public HashMap<Object, Object> getCredentialsByType(int type){
		HashMap<Object, Object> credentials = new HashMap<>();
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		switch (type) {
		case 0:
			String account = settings.getString("common_account", null);
			String password = settings.getString("common_pass", null);
			credentials.put("account", account);
			credentials.put("password", password);
			break;
		case 1:
			// account is declared in case 0 but its scope is the whole switch block, so the later
			// cases reassign it instead of declaring it again.
			account = settings.getString("weibo_account", null);
			String accessToken = settings.getString("weibo_access_token", null);
			String expiretime = settings.getString("weibo_expiretime", null);
			credentials.put("account", account);
			credentials.put("accesstoken", accessToken);
			credentials.put("expiretime", expiretime);
			break;
		case 2:
			account = settings.getString("qq_account", null);
			accessToken = settings.getString("qq_access_token", null);
			expiretime = settings.getString("qq_expiretime", null);
			credentials.put("account", account);
			credentials.put("accesstoken", accessToken);
			credentials.put("expiretime", expiretime);
			break;
		case 3:
			account = settings.getString("renren_account", null);
			accessToken = settings.getString("renren_access_token", null);
			expiretime = settings.getString("renren_expiretime", null);
			credentials.put("account", account);
			credentials.put("accesstoken", accessToken);
			credentials.put("expiretime", expiretime);
			break;
		case 4:
			account = settings.getString("visitor_account", null);
			password = settings.getString("visitor_pass", null);
			credentials.put("account", account);
			credentials.put("password", password);
			break;
		case 5:
			// Type 5 reads union_id and refresh_token. saveWxLoginTokens writes these same keys,
			// so the result reflects whichever of saveThirdPartyLogin(5, ...) or saveWxLoginTokens
			// ran last.
			account = settings.getString("union_id", null);
			accessToken = settings.getString("refresh_token", null);
			credentials.put("account", account);
			credentials.put("accesstoken", accessToken);
			break;
		case 7:
			account = settings.getString("one_key_openId", null);
			accessToken = settings.getString("one_key_token", null);
			credentials.put("account", account);
			credentials.put("accesstoken", accessToken);
			break;
		}
		return credentials;
	}

	public void setLoginType(int loginType) {
		// LoginInfoLoader is told first. The local loginType key is written after it, and then
		// lastLoginType. Only loginType is cleared by resetLoginType. For example, setLoginType(2)
		// followed by logout(true) leaves getLoginType at -1 and getLastLoginType at 2.
		LoginInfoLoader.saveLoginType(loginType);
		SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
		editor.putInt("loginType", loginType);
		editor.commit();
		setLastLoginType(loginType);
	}

	public boolean isEnterRoomEffectOn(int userId){
		// The user id sits between the prefix and a trailing underscore, so user 42 reads
		// "enter_room_effect_42_". The value defaults to true when it is unset.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("enter_room_effect_" + userId + "_", true);
	}

	public void setEnterRoomEffect(int userId, boolean bool){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("enter_room_effect_" + userId + "_", bool);
		editor.commit();
	}

	public boolean isGiftEffectOn(int userId){
		// Same key shape as the enter-room effect, "gift_effect_42_" for user 42, also defaulting
		// to true.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("gift_effect_" + userId + "_", true);
	}

	public void setGiftEffect(int userId, boolean bool){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("gift_effect_" + userId + "_", bool);
		editor.commit();
	}

	public boolean isSoundEnabled(){
		// Sound defaults to off, while tele and push default to on.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("sound", false);
	}

	public void setSoundEnabled(boolean bool){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("sound", bool);
		editor.commit();
	}

	public boolean isTeleEnabled(){
		// logout writes true back to this key, so the switch comes back on after each logout.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("tele", true);
	}

	public void setTeleEnabled(boolean bool){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("tele", bool);
		editor.commit();
	}

	public boolean isPushEnabled(){
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("push", true);
	}

	public void setPushEnabled(boolean bool){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("push", bool);
		editor.commit();
	}

	/**
	 * 始终返回 false
	 */
	public boolean isDisabledFlag(int flag){
		return false;
	}

	public boolean isFloatingWindow(){
		// Uses a literal true as its default, which is the same value as DEFAULT_FLOATING_WINDOW.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("floating_window", true);
	}

	public void setFloatingWindow(boolean bool){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("floating_window", bool);
		editor.commit();
	}

	public boolean hasHistoryUser(String user, String type){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// history_user is a single string in which every entry is user plus type, followed by
		// "#####". The default "" means no entries.
		String users = settings.getString("history_user", "");
		if((users != null) && !"".equals(users)){
			StringBuffer sb = new StringBuffer();
			sb.append(user);
			sb.append(type);
			// String.split drops trailing empty strings, so the final delimiter does not produce
			// an empty entry. With "bob1#####amy0#####", hasHistoryUser("amy", "0") matches "amy0"
			// and returns true.
			String[] all = users.split("#####");
			for (String str : all) {
				if(str.equals(sb.toString())){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Appends user plus type and the delimiter to the end, with no check for an existing entry. A
	 * pair saved twice appears twice, and hasHistoryUser still returns true for it.
	 */
	public void appendHistoryUser(String user, String type){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		StringBuffer sb = new StringBuffer();
		sb.append(user);
		sb.append(type);
		sb.append("#####");
		String users = settings.getString("history_user", "");
		users = new StringBuffer(users).append(sb).toString();
		editor.putString("history_user", users);
		editor.commit();
	}

	public long getDateline(){
		// The default is only used when the key is absent, and it is the current time in seconds.
		// After logout has stored 0, this returns 0 rather than the current time.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getLong("dateline", System.currentTimeMillis() / 1000);
	}

	public void setDateline(long dateline){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("dateline", dateline);
		editor.commit();
	}

	public boolean isAlsavanShown(int userId){
		// Per-user key with a trailing underscore, defaulting to true.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("is_show_alsavan_" + userId + "_", true);
	}

	public void setAlsavanShown(int userId, boolean isShow){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("is_show_alsavan_" + userId + "_", isShow);
		editor.commit();
	}

	public int getVip(){
		// Defaults to 0, the same value logout writes back.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("vip", 0);
	}

	public void setVip(int vip){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("vip", vip);
		editor.commit();
	}

	public int getUserGrade(){
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("user_grade", 0);
	}

	public void setUserGrade(int userGrade){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("user_grade", userGrade);
		editor.commit();
	}

	public static int getLeftSlideClickTimes(){
		// The user id comes from LoginInfoLoader's cached login info, so user 42 uses
		// "leftSlideIconClickTimes_42". Each user keeps a separate count, starting at 0.
		int userId = LoginInfoLoader.getCachedLoginInfo().getUserId();
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("leftSlideIconClickTimes_" + userId, 0);
	}

	public static void incrementLeftSlideClickTimes(){
		int userId = LoginInfoLoader.getCachedLoginInfo().getUserId();
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// The count is read, incremented and committed in separate steps, with no lock around
		// them.
		int clicks = settings.getInt("leftSlideIconClickTimes_" + userId, 0);
		editor.putInt("leftSlideIconClickTimes_" + userId, clicks + 1);
		editor.commit();
	}

	/**
	 * 同步接口的时间
	 */
	public long getSyncTime(){
		// Defaults to 0. logout also resets it to 0.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getLong("sync_time", 0);
	}

	public void setSyncTime(long syncTime){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("sync_time", syncTime);
		editor.commit();
	}

	/**
	 * 清除上次登录保存的登录类型、用户密码和第三方用户信息等
	 */
	public void clearSavedCredentials(){
		// resetLoginType commits its own editor before the second editor below starts, so the
		// login type is already -1 even if the credential writes after it fail.
		resetLoginType();
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		// On Android, putString with null removes the key. common_account and visitor_account are
		// not cleared, so saved account names stay while passwords and tokens go.
		keditor.putString("common_pass", null);
		keditor.putString("weibo_account", null);
		keditor.putString("weibo_access_token", null);
		keditor.putString("weibo_expiretime", null);
		keditor.putString("qq_account", null);
		keditor.putString("qq_access_token", null);
		keditor.putString("qq_expiretime", null);
		keditor.putString("renren_account", null);
		keditor.putString("renren_access_token", null);
		keditor.putString("renren_expiretime", null);
		keditor.putString("visitor_pass", null);
		keditor.putString("union_id", null);
		keditor.putString("refresh_token", null);
		keditor.putString("one_key_openId", null);
		keditor.putString("one_key_token", null);
		keditor.commit();
	}

	/**
	 * 清除登录相关数据；参数为true时同时清除保存的用户信息
	 * @param clearSavedCredentials 是否清除保存的用户信息
	 */
	public void logout(boolean clearSavedCredentials){
		// Saved credentials are removed first. The session fields below are then reset in a
		// separate commit.
		if(clearSavedCredentials){
			clearSavedCredentials();
		}
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Sets vip, sync_time and dateline to 0, clears the fox position, and turns wifi and tele
		// back on. Sound, push, floating window and the per-user keys keep their values.
		editor.putString("unsynctype", null);
		editor.putInt("vip", 0);
		editor.putLong("sync_time", 0);
		editor.putLong("dateline", 0);
		editor.putString("fox_position", null);
		editor.putBoolean("wifi", true);
		editor.putBoolean("tele", true);

		editor.putString("using_prop", null);
		editor.commit();
	}

	/**
	 * 保存最近登录类型
	 */
	public void setLastLoginType(int lastType){
		// Only setLoginType and direct callers write this key, and resetLoginType leaves it alone,
		// so it keeps the last type across a logout.
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("lastLoginType", lastType);
		editor.commit();
	}

	/**
	 * 获取最近登录类型
	 */
	public int getLastLoginType(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// Returns -1 when no login type has ever been saved.
		return settings.getInt("lastLoginType", -1);
	}

	/**
	 * 保存相应用户登入类型（传入）的用户名和密码
	 */
	public void saveAccountByType(int loginType, String account, String password){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Only types 0 and 4 write anything. For any other type the empty editor is still
		// committed, and preferences stay the same.
		if(loginType == 0) {
			editor.putString("common_account", account);
			editor.putString("common_pass", password);
		} else if(loginType == 4) {
			editor.putString("visitor_account", account);
			editor.putString("visitor_pass", password);
		}
		editor.commit();
	}

	/**
	 * 保存第三方登入信息
	 */
	public void saveThirdPartyLogin(int loginType, String account, String access_token, String expiretime){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// The key names match the groups read by getCredentialsByType. Types 5 and 7 ignore
		// expiretime. The default case commits nothing.
		switch (loginType) {
		case 1:
			editor.putString("weibo_account", account);
			editor.putString("weibo_access_token", access_token);
			editor.putString("weibo_expiretime", expiretime);
			editor.commit();
			break;
		case 2:
			editor.putString("qq_account", account);
			editor.putString("qq_access_token", access_token);
			editor.putString("qq_expiretime", expiretime);
			editor.commit();
			break;
		case 3:
			editor.putString("renren_account", account);
			editor.putString("renren_access_token", access_token);
			editor.putString("renren_expiretime", expiretime);
			editor.commit();
			break;
		case 5:
			editor.putString("union_id", account);
			editor.putString("refresh_token", access_token);
			editor.commit();
			break;
		case 7:
			editor.putString("one_key_openId", account);
			editor.putString("one_key_token", access_token);
			editor.commit();
			break;
		default:
			break;
		}

	}

	/**
	 * 保存微信登录成功后微信服务器返回的认证信息
	 * @param openid 微信登录用户唯一的openid
	 */
	public void saveWxLoginTokens(String openid, String accessToken, String refreshToken, String unionId) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// refresh_token and union_id are the same keys as the type-5 group, so this call replaces
		// type-5 credentials. access_token and wxOpenid are separate keys that only this method
		// writes.
		editor.putString("access_token", accessToken);
		editor.putString("refresh_token", refreshToken);
		editor.putString("wxOpenid", openid);
		editor.putString("union_id", unionId);
		editor.commit();
	}

	public String getBpi() {
		// No setter for "bpi" is in this class. The value is null when unset.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getString("bpi", null);
	}

	/**
	 * 保存媚狐位置，格式为 x#y
	 */
	public void setFoxPosition(int x, int y){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// (120, 300) is stored as "120#300". logout clears it, so getFoxPosition then returns
		// null.
		editor.putString("fox_position", x + "#" +y);
		editor.commit();
	}

	public String getFoxPosition() {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		return settings.getString("fox_position", null);
	}


	/**
	 * 设置发送文本聊天信息长度限制
	 */
	public void setMaxMsgLength(int maxMsgLength){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("maxMsgLengthForLimitation", maxMsgLength);
		editor.commit();
	}
	/**
	 * 获取发送文本聊天信息长度上限
	 * @return maxMsgLength
	 */
	public int getMaxMsgLength(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// Returns 0 when no limit has been stored.
		return settings.getInt("maxMsgLengthForLimitation", 0);
	}

	/**
	 * 设置发送文本聊天信息过长时的提示
	 */
	public void setMsgToLongAlert(String msgToLongAlert){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("msgToLongAlertMessage", msgToLongAlert);
		editor.commit();
	}
	/**
	 * 获取发送文本聊天信息过长时的提示
	 * @return msgToLongAlert
	 */
	public String getMsgToLongAlert(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// The default constant is null, so this returns null until a message has been stored. The
		// same holds for the other two alert getters.
		return settings.getString("msgToLongAlertMessage", defaultMsgToLongAlert);
	}
	/**
	 * 设置  被限制时间段内  媚狐提示
	 */
	public void setMinSendMsgAlert(String minSendMsgAlert){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("minSendMsgAlertMessage", minSendMsgAlert);
		editor.commit();
	}
	/**
	 * 获取  被限制时间段内  媚狐提示
	 * @return minSendMsgAlert
	 */
	public String getMinSendMsgAlert(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		return settings.getString("minSendMsgAlertMessage", defaultMinSendMsgAlert);
	}
	/**
	 * 设置  重复发送消息提示 媚狐提示
	 */
	public void setRepeatSendMsgAlert(String repeatSendMsgAlert){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("repeatSendMsgAlertMessage", repeatSendMsgAlert);
		editor.commit();
	}
	/**
	 * 获取  重复发送消息提示 媚狐提示
	 * @return repeatSendMsgAlert
	 */
	public String getRepeatSendMsgAlert(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		return settings.getString("repeatSendMsgAlertMessage", defaultRepeatSendMsgAlert);
	}

	/**
	 * 设置发送消息的最小时间间隔
	 */
	public void setMinSendMsgInterval(int minSendMsgInterval){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("minSendMsgInterval", minSendMsgInterval);
		editor.commit();
	}
	/**
	 * 获取发送消息的最小时间间隔
	 * @return minSendMsgInterval
	 */
	public int getMinSendMsgInterval(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// Returns 0 when unset.
		return settings.getInt("minSendMsgInterval", 0);
	}

	/**
	 * 设置聊天时的最低富气值
	 */
	public void setMinWealthCredit(int minWealthCredit){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("minWealthCredit", minWealthCredit);
		editor.commit();
	}
	/**
	 * 获取聊天时的最低富气值
	 * @return minWealthCredit
	 */
	public int getMinWealthCredit(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// Returns 0 when unset.
		return settings.getInt("minWealthCredit", 0);
	}

	/**
	 * 设置用户聊天是否被限制
	 */
	public void setChatLimitState(int userId, boolean isLimit){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// This key has no trailing underscore, so user 42 uses "chatlimitstate_42", unlike the
		// effect keys.
		editor.putBoolean("chatlimitstate_" + userId, isLimit);
		editor.commit();
	}

	/**
	 * 用户聊天是否被限制
	 */
	public boolean isChatLimited(int userId) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// A user is treated as not limited until setChatLimitState stores true.
		return settings.getBoolean("chatlimitstate_" + userId, false);
	}

	public void setParentModeState(int userId, boolean isOn){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Per-user key "parentmodestate_" plus the id. It is written here, but this class has no
		// getter for it.
		editor.putBoolean("parentmodestate_" + userId, isOn);
		editor.commit();
	}

	/**
	 * 设置激活状态
	 */
	public void setActivated(boolean bool) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		keditor.putBoolean("activated", bool);
		keditor.commit();
	}

	/**
	 * 获取激活提示：true->已激活；false->未激活
	 */
	public boolean isActivated() {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// Defaults to false, so a fresh install reports not activated.
		return settings.getBoolean("activated", false);
	}

	/**
	 * 重置保存的登录类型
	 */
	private void resetLoginType() {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		keditor.putInt("loginType", -1);
		keditor.commit();
	}

	/**
	 * 保存AlterPwd
	 */
	public void setAlterPwd(int loginType) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		// The parameter is named loginType, but it is stored under "alterpwd".
		keditor.putInt("alterpwd", loginType);
		keditor.commit();
	}

	public void setChestDot(Boolean chestDot) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
		editor.putBoolean("chest_dot", chestDot);
		editor.commit();
	}

	public Boolean getChestDot() {
		// DEFAULT_CHEST_DOT is unboxed as the default, so an unset key reads true, and the result
		// is boxed again.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("chest_dot", DEFAULT_CHEST_DOT);
	}

	public void setFastLogin(boolean bool) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("fastLogin", bool);
		editor.commit();
	}

	public Boolean isFastLogin() {
		// Uses a literal false default, not DEFAULT_FAST_LOGIN, so an unset key reads false.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("fastLogin", false);
	}

	public void setMaxVideo(int maxVideo) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// This class has no getter for "max_video".
		editor.putInt("max_video", maxVideo);
		editor.commit();
	}

	/**
	 *保存onekey的openId
	 */
	public void setOneKeyOpenId(String openId){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		// This is the same key as the type-7 account, so getCredentialsByType(7) and
		// clearSavedCredentials both see it.
		keditor.putString("one_key_openId", openId);
		keditor.commit();
	}

	/**
	 * 获取onekey的openId
	 */
	public String getOneKeyOpenId(){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		return settings.getString("one_key_openId", null);
	}
	/**
	 * 设置是否显示首页热门
	 */
	public void setShowHot(int showHot){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		keditor.putInt("isShowHot", showHot);
		keditor.commit();
	}

	/**
	 * 设置android通知时间间隔
	 */
	public void setAndroidNotifInterval(int notifInterval) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		keditor.putInt("android_notifinterval", notifInterval);
		keditor.commit();
	}

	/**
	 * 设置资源文件更新提示时间差
	 */
	public void setResourceNotifInterval(int resource_notifinterval) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		keditor.putInt("resource_notifinterval", resource_notifinterval);
		keditor.commit();
	}

	/**
	 * 获取资源文件更新提示时间差
	 */
	public int getResourceNotifInterval() {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// Three outcomes: an unset key gives 1810 (30 * 60 + 10), a stored 0 gives 1800 (30 * 60),
		// and any other stored value is returned unchanged.
		int resourceNotifInterval = settings.getInt("resource_notifinterval", 30 * 60 + 10);
		if(resourceNotifInterval == 0) {
			resourceNotifInterval = 30 * 60;
		}
		return resourceNotifInterval;
	}

	/**
	 * 设置消息回复列表的版本号
	 */
	public void setSysreplyVersion(int sysreplyversion) {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor keditor = settings.edit();
		keditor.putInt("sysreply_version", sysreplyversion);
		keditor.commit();
	}

	/**
	 * 获取消息回复列表的版本号
	 */
	public int getSysreplyVersion() {
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// Returns 0 until a version has been stored.
		return settings.getInt("sysreply_version", 0);
	}


	public void setPosterShown(int userId, boolean isShow){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// The key includes the current app version from SystemInfo, "poster_42_" plus the version
		// for user 42. After the version changes, the key is new and reads the default of true
		// again.
		editor.putBoolean("poster_" + userId + "_" + SystemInfo.getShareSystem().getValsatia_appver(), isShow);
		editor.commit();
	}

	public boolean isPosterShown(int userId){
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("poster_" + userId + "_" + SystemInfo.getShareSystem().getValsatia_appver(), true);
	}

	/**
	 * 游客登录开关
	 */
	public void setVisitorLoginEnabled(boolean bool){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Stored under a dotted key name. This class has no getter for it.
		editor.putBoolean("login.visitor.enable", bool);
		editor.commit();
	}

	/**
	 * 打烊状态
	 */
	public void setGlobalPpStatus(int paused){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Stored as an int. This class has no getter for it.
		editor.putInt("global_pp_status", paused);
		editor.commit();
	}


	/**
	 * 记录领取新手奖励的日期（按天计）
	 */
	public void markNewbieReward(int userId){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Whole days since the Unix epoch, with boundaries at UTC midnight. 1,700,000,000,000 ms
		// becomes 1,700,000,000 s, then 472,222 hours, then day 19,675.
		long thisDay = System.currentTimeMillis() / 1000 / 3600 / 24;
		editor.putLong("newbie_reward_" + userId, thisDay);
		editor.commit();
	}

	/**
	 * 从未领过新手奖励，或上次领取不是今天
	 */
	public boolean isNewbieRewardDue(int userId){
		SharedPreferences settings = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
		// 0 is the "never rewarded" marker. A real stored day is only 0 for the epoch day itself.
		long lastDay = settings.getLong("newbie_reward_" + userId, 0);
		if(lastDay == 0){
			return true;
		} else {
			long thisDay = System.currentTimeMillis() / 1000 / 3600 / 24;
			// Only equality with today is checked, so any other stored day makes the reward due,
			// including one later than today.
			return thisDay != lastDay;
		}
	}

	public String getLoginSource() {
		// Returns the value kept in memory, "from_login_list" until setLoginSource or setLoginFrom
		// changes it.
		return loginSource;
	}

	public void setLoginSource(String loginSource) {
		this.loginSource = loginSource;
	}

	/**
	 * Static and not persisted. It is written only through setLoggedOut and resets when the
	 * process restarts.
	 */
	public static boolean loggedOut;

	/** A visitor (log-in type 4). */
	public static boolean isF4User() {
		// Reads the stored login type on each call through getInstance.
		return isVisitorLogin();
	}

	public static void setLoggedOut(boolean value) {
		loggedOut = value;
	}

	public void setLoginFrom(String loginSource) {
		// Same effect as setLoginSource. The value is kept only in memory.
		setLoginSource(loginSource);
	}

	public void saveLoginInfo(int loginType, String account, String accessToken, String expireTime) {
		// Passes straight to saveThirdPartyLogin, so types 0, 4 and any type outside its switch
		// store nothing.
		saveThirdPartyLogin(loginType, account, accessToken, expireTime);
	}

	public void saveWxAuthInfo(String openid, String accessToken, String refreshToken, String unionId) {
		// Passes straight to saveWxLoginTokens, so it overwrites the type-5 refresh_token and
		// union_id keys.
		saveWxLoginTokens(openid, accessToken, refreshToken, unionId);
	}

	/** Whether the last sign-in went through the phone-number gateway (type 7). */
	public void setOneKeyLogin(boolean oneKeyLogin) {
		// This flag is separate from loginType, so setting it does not change what getLoginType or
		// getCredentialsByType report.
		ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit().putBoolean("oneKeyLogin", oneKeyLogin).commit();
	}

	/** The guide shows once per user and app version. */
	public boolean hasShownGuide(String userId, String appVersion) {
		// Key shape is "guide_" plus user plus "_" plus version. It defaults to false, and a new
		// version string gives a key not seen before.
		return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("guide_" + userId + "_" + appVersion, false);
	}

	public void setGuideShown(String userId, String appVersion) {
		// Only ever writes true. Nothing in this class sets the flag back to false.
		ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit().putBoolean("guide_" + userId + "_" + appVersion, true).commit();
	}
}
