/*
 * Persists small pieces of app state in Android SharedPreferences, each group of values in its own
 * named file, through static methods that open the file and either read with a default or write
 * through an Editor. The only in-memory state is cachedLoginInfo: loadLoginInfo fills it once from
 * the login_info file and returns the same object afterwards, saveLoginInfo replaces it and writes
 * it back, and clearLoginInfo empties both. Several per-user file names and keys are built from
 * the cached user id, so they follow whichever login is loaded at call time. Daily counters key on
 * the current day, either as a date string or as whole days since the epoch, so they start over
 * when the day changes. Writes use commit for a synchronous disk write or apply for a background
 * one.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import sdkcore.SdkManager;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.StyleEntry;

/**
 * Holds only static members, so callers use it without an instance.
 */
public class AppPreferences 
{
	/**
	 * Reads one entry from the super_fly_msg file; a missing key yields the empty string rather
	 * than null, so callers can compare the result without a null check.
	 */
	public static String getSuperFlyMsg(String  key)
	{
		String value = "";
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("super_fly_msg", 0);
		value = mSharedPreferences.getString(key, "");
		return value;
	}
	
	/**
	 * Writes to the same super_fly_msg file that getSuperFlyMsg reads; commit blocks until the
	 * value is on disk.
	 */
	public static void saveSuperFlyMsg(String key, String values)
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("super_fly_msg", 0);

		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(key, values);

		mEditor.commit();
	}
	
	// 发送礼物提示次数，按天和页面统计
	public static void addGiftTipsCount(int page ,  int giftsize)
	{
		// Counts per page and per day: the key joins today's string from DateUtils with the page
		// number, so a new day starts from 0. A giftsize of 3 replaces the stored count with 3
		// instead of adding to it; any other size is added. For example, stored 1 plus giftsize 1
		// gives 2, while stored 1 with giftsize 3 gives 3.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getSharedPreferences("SendGiftTipsCount", 0);
		Editor mEditor = mSharedPreferences.edit();
		String key = DateUtils.getTodayString() + "_" + page;
		int count	= mSharedPreferences.getInt(key, 0);
		if(giftsize == 3)
		{
			mEditor.putInt(key, giftsize);	
		}
		else
		{
			mEditor.putInt(key, count + giftsize);
		}
		// apply updates the in-memory values at once and writes to disk in the background, so
		// getSendGiftTipsCount sees the new count immediately.
		mEditor.apply();
	}
	
	/**
	 * Builds the same date and page key as addGiftTipsCount, so a page with nothing recorded today
	 * reads as 0.
	 */
	public static int getSendGiftTipsCount(int page)
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getSharedPreferences("SendGiftTipsCount", 0);
		String key = DateUtils.getTodayString() + "_" + page;
		return mSharedPreferences.getInt(key, 0);
	}
	
	/**
	 * The file and the key are both named fans_contribution_switch, and each call overwrites the
	 * previous value.
	 */
	public static void saveFansContributionSwitch(String value) {
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("fans_contribution_switch", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("fans_contribution_switch", value);
		mEditor.commit();
	}
	
	/**
	 * The flag lives in a file named per user. For example, userId 42 opens is_edit_profile_42, so
	 * each account keeps its own answer. getCachedLoginInfo loads the login from disk on first
	 * use, and with no saved login the id is 0.
	 */
	public static boolean isEditProfile() 
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("is_edit_profile_" + getCachedLoginInfo().getUserId(), 0);
		return mSharedPreferences.getBoolean("is_edit_profile", false);
	}

	/**
	 * Writes into the same per-user file that isEditProfile reads, chosen by the login loaded at
	 * call time. It has to run after saveLoginInfo for a new account to get its own flag.
	 */
	public static void saveEditProfileFlag(boolean flag)
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("is_edit_profile_" + getCachedLoginInfo().getUserId(), 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("is_edit_profile", flag);
		mEditor.apply();
	}
	
	/**
	 * Writes one string into the Cocos2dxPrefsFile file, which getCocosPrefsAll and
	 * clearCocosPrefs also work on.
	 */
	public static void saveCocosPref(String key, String value)
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString(key, value);
		mEditor.apply();
	}
	
	/**
	 * Returns every entry of that file as a map; under the SharedPreferences contract, callers
	 * must not modify it.
	 */
	public static Map<String, ?> getCocosPrefsAll()
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", 0);
		return mSharedPreferences.getAll();
	}
	
	/**
	 * Removes every entry of that file; with apply the clear takes effect in memory at once and on
	 * disk later.
	 */
	public static void clearCocosPrefs()
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("Cocos2dxPrefsFile", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.clear();
		mEditor.apply();
	}
	
	public static void clearLoginInfo(Context applicationContext) 
	{
		// Wipes every key in login_info, including the password and isHideGame entries kept there,
		// and commits synchronously before the cache is dropped.
		applicationContext.getSharedPreferences("login_info", 0).edit().clear().commit();
		// Dropping the cache makes the next loadLoginInfo rebuild from the now empty file, which
		// gives an object with userId 0 and a null session instead of the old login.
		cachedLoginInfo = null;
		// Also removes the backing XML under the app's shared_prefs directory, whose path is built
		// from the package name, when that file exists.
		File file = new File("/data/data/" + applicationContext.getPackageName().toString() + "/shared_prefs", "login_info.xml");
		if (file.exists()) 
			file.delete();
		
	}

	/**
	 * Reads password from login_info; it is null when absent, and clearLoginInfo erases it
	 * together with the login fields.
	 */
	public static String getSavedPassword(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("login_info", 0);
		return sp.getString("password", null);
	}

	/**
	 * Stored in login_info next to the login fields, so clearLoginInfo erases it as well.
	 */
	public static void saveHideGame(int hideGame, Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("login_info", 0);
		Editor editor = sp.edit();
		editor.putInt("isHideGame", hideGame);
		editor.commit();
	}
	
		/**
		 * Serialises the list as a JSON array of objects that each carry one text field. A null or
		 * empty list stores an empty array, which amounts to clearing the history.
		 */
		public static void saveSearchHistory(List<String> list)
		{
			SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", 0);
			JSONArray jsonArray = new JSONArray();
			if (list != null && list.size() > 0) {
				Iterator<String> iterator = list.iterator();
				while (iterator.hasNext()) {
					String ser = iterator.next();
					// A failed put skips only that entry; the loop continues with the remaining
					// terms.
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("text", ser);
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The whole saved history is replaced by the new array, so callers pass the full list,
			// not just a new term.
			Editor editor = sharedPreferences.edit();
			editor.putString("data", jsonArray.toString());
			editor.commit();
		}
		
		public static List<String> getSearchHistory()
		{
			// Rebuilds the list in stored order from the data entry written by saveSearchHistory;
			// the returned list is never null.
			List<String> al = new ArrayList<String>();
			String oldData = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", 0).getString("data", "");
			JSONArray jsonArray = null;
			try {
				// When nothing is saved, the default empty string fails to parse; the exception is
				// caught below and the empty list is returned.
				jsonArray = new JSONArray(oldData);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each array element's text field becomes one entry; optString returns an
						// empty string when text is missing.
						JSONObject jsonObject = jsonArray.optJSONObject(i);						
						String s = jsonObject.optString("text");
						al.add(s);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return al;
		}
		
		public static void clearSearchHistory()
		{
			SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", 0);
			Editor editor = sharedPreferences.edit();
			// In SharedPreferences, putting null for a key acts as removing it, so
			// getSearchHistory falls back to its empty default and returns an empty list.
			editor.putString("data", null);
			editor.commit();
		}
		
		/**
		 * Kept in its own last_login_type file, apart from the loginType inside login_info, so
		 * clearLoginInfo leaves it in place.
		 */
		public static void saveLoginType(int type) {
			Context context = ShowSelfApp.getContext();
			SharedPreferences sp = context.getSharedPreferences(
					"last_login_type", 0);
			Editor editor = sp.edit();
			editor.putInt("loginType", type);
			editor.commit();
		}
		
		/**
		 * Process-wide copy of the current login. It is null until loadLoginInfo or saveLoginInfo
		 * sets it and is reset to null by clearLoginInfo; while set, every login getter returns
		 * this same object, so changes made through it are seen by all callers.
		 */
		private static LoginResultInfo cachedLoginInfo;
		public static LoginResultInfo getCachedLoginInfo() {
		
			// Delegates to loadLoginInfo with the application context, so it never returns null:
			// with nothing saved it returns an object holding default fields.
			Context context = ShowSelfApp.getContext();
			return loadLoginInfo(context);
		}
		
		public static void saveLoginInfo(Context context, LoginResultInfo info) {
			
			// The cache is replaced before anything is written, so getters return the new login
			// even while the write below runs. info must not be null, because its session id is
			// read right away.
			cachedLoginInfo = info;
			// 同步sessionId给SDK
			SdkManager.getInstance().sendReport(cachedLoginInfo.getSessionId());
			
			// Each field is copied to a key in login_info that loadLoginInfo reads back by the
			// same name, so a field added here needs a matching read there.
			SharedPreferences mSharedPreferences = context.getSharedPreferences(
					"login_info", 0);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("sessionId", cachedLoginInfo.getSessionId());// 保存接口返回的登陆的Session字段
			mEditor.putString("userName", cachedLoginInfo.getUserName());
			mEditor.putInt("gender", cachedLoginInfo.getGender());
			mEditor.putInt("userId", cachedLoginInfo.getUserId());
			mEditor.putInt("showid", cachedLoginInfo.getShowid());			
			mEditor.putString("email", cachedLoginInfo.getEmail());
			mEditor.putString("avatar", cachedLoginInfo.getAvatar());
			mEditor.putInt("photoNum", cachedLoginInfo.getPhotoNum());
			mEditor.putString("mobile", cachedLoginInfo.getMobile());
			mEditor.putString("accountString", cachedLoginInfo.getAccountString());
			mEditor.putInt("emailstatus", cachedLoginInfo.getEmailstatus());
			mEditor.putInt("mobilestatus", cachedLoginInfo.getMobilestatus());
			mEditor.putInt("notificationInterval",
					cachedLoginInfo.getNotificationInterval());
			mEditor.putInt("skyVersion", cachedLoginInfo.getSkyVersion());
			mEditor.putString("skey", cachedLoginInfo.getSkey());
			mEditor.putString("appVersion", cachedLoginInfo.getAppVersion());
			mEditor.putInt("alterpwd", cachedLoginInfo.getAlterpwd());
			mEditor.putString("appUrl", cachedLoginInfo.getAppUrl());
			mEditor.putInt("xmppPort", cachedLoginInfo.getXmppPort());
			mEditor.putString("xmppServer", cachedLoginInfo.getXmppServer());
			mEditor.putInt("client_timeout", cachedLoginInfo.getClient_timeout());
			mEditor.putInt("client_retry_times",
					cachedLoginInfo.getClient_retry_times());
			mEditor.putString("sinaWeiboId",
					cachedLoginInfo.getSinaWeiboId());
			mEditor.putString("qqOpenId",
					cachedLoginInfo.getQqOpenId());
			mEditor.putString("renrenId",
					cachedLoginInfo.getRenrenId());
			mEditor.putInt("loginType", cachedLoginInfo.getLoginType());
			mEditor.putString("accessToken", cachedLoginInfo.getAccessToken());
			mEditor.putInt("partner", cachedLoginInfo.getPartner());
			// The four index values are public fields read directly rather than through getters.
			mEditor.putInt("discover_index", cachedLoginInfo.discover_index);
			mEditor.putInt("homepage_index", cachedLoginInfo.homepage_index);
			mEditor.putInt("liveshow_index", cachedLoginInfo.liveshow_index);
			mEditor.putInt("messagebox_index", cachedLoginInfo.messagebox_index);
			
			mEditor.putString("intro", cachedLoginInfo.getIntro());
			
			mEditor.putString("shall_input_default", cachedLoginInfo.getShall_input_default());
			mEditor.putString("shall_input_secret", cachedLoginInfo.getShall_input_secret());
			mEditor.putString("shall_input_loudspeak", cachedLoginInfo.getShall_input_loudspeak());
			mEditor.putString("shall_input_alsavan", cachedLoginInfo.getShall_input_alsavan());
			mEditor.putInt("roomposter_display", cachedLoginInfo.getRoomposter_display());		
			
			mEditor.putInt("wealth_credit", cachedLoginInfo.getWealth_credit());
			mEditor.putInt("spvswitch", cachedLoginInfo.getSpvswitch());
			mEditor.putInt("credit_level", cachedLoginInfo.getCredit_level());
			
			 mEditor.putInt("viewStatus", cachedLoginInfo.getViewStatus());
			 mEditor.putInt("rowAnchorNum", cachedLoginInfo.getRowAnchorNum());
			 
			mEditor.putBoolean("whiteUser", cachedLoginInfo.getWhiteUser());
			 
			// commit blocks until the file is written, so the login is on disk before the second
			// store below is updated.
			mEditor.commit();
			// AppPrefs keeps the same login under its own cache and hands the session to the requests.
			app.util2.AppPrefs.saveLoginInfo(context, info);
		}
		
		/**
		 * Same result as getCachedLoginInfo; this method and getCurrentUser both end in
		 * loadLoginInfo.
		 */
		public static LoginResultInfo getLoginInfo() {
			return getCachedLoginInfo();
		}

		/**
		 * The given context is used only on the first load; once the cache is set, it is ignored
		 * and the cached object is returned.
		 */
		public static LoginResultInfo getLoginInfo(Context context) {
			return loadLoginInfo(context);
		}

		public static LoginResultInfo getCurrentUser() {
			return getCachedLoginInfo();
		}

		public static LoginResultInfo loadLoginInfo(Context context) {
			
			// Once the cache is set, this returns it without touching disk, so changes in the file
			// are not seen until clearLoginInfo or saveLoginInfo replaces the cache.
			if(cachedLoginInfo != null){
				
				return cachedLoginInfo;
			}else{
				
				// The new object is placed in the cache before its fields are filled, so the
				// setters below act on the shared instance.
				cachedLoginInfo = new LoginResultInfo();
			}
			
			SharedPreferences mSharedPreferences = context.getSharedPreferences(
					"login_info", 0);
			// Missing string keys read as null and missing ints as 0, so a fresh install yields
			// userId 0 and a null sessionId.
			cachedLoginInfo.setWhiteUser(mSharedPreferences.getBoolean("whiteUser",false));
			cachedLoginInfo.setSessionId(mSharedPreferences.getString(
					"sessionId", null));
			cachedLoginInfo.setUserName(mSharedPreferences.getString(
					"userName", null));			
			cachedLoginInfo.setGender(mSharedPreferences.getInt("gender", 0));
			cachedLoginInfo.setUserId(mSharedPreferences.getInt("userId", 0));
			cachedLoginInfo.setShowid(mSharedPreferences.getInt("showid", 0));			
			cachedLoginInfo.setAlterpwd(mSharedPreferences.getInt("alterpwd", 0));
			cachedLoginInfo.setEmail(mSharedPreferences.getString("email", null));
			cachedLoginInfo.setAvatar(mSharedPreferences
					.getString("avatar", null));
			cachedLoginInfo
					.setPhotoNum(mSharedPreferences.getInt("photoNum", 0));
			cachedLoginInfo.setMobile(mSharedPreferences.getString("mobile",
					null));
			cachedLoginInfo.setAccountString(mSharedPreferences.getString(
					"accountString", null));
			cachedLoginInfo.setEmailstatus(mSharedPreferences.getInt(
					"emailstatus", 0));
			cachedLoginInfo.setMobilestatus(mSharedPreferences.getInt(
					"mobilestatus", 0));
			cachedLoginInfo.setNotificationInterval(mSharedPreferences.getInt(
					"notificationInterval", 0));
			cachedLoginInfo.setSkyVersion(mSharedPreferences.getInt(
					"skyVersion", 0));
			cachedLoginInfo.setSkey(mSharedPreferences.getString("skey", null));
			cachedLoginInfo.setAppVersion(mSharedPreferences.getString(
					"appVersion", null));
			
			cachedLoginInfo.setAppUrl(mSharedPreferences.getString("appUrl",
					null));
			cachedLoginInfo
					.setXmppPort(mSharedPreferences.getInt("xmppPort", 0));
			cachedLoginInfo.setXmppServer(mSharedPreferences.getString(
					"xmppServer", null));
			cachedLoginInfo.setClient_timeout(mSharedPreferences.getInt(
					"client_timeout", 0));
			cachedLoginInfo.setClient_retry_times(mSharedPreferences.getInt(
					"client_retry_times", 0));
			cachedLoginInfo.setSinaWeiboId(mSharedPreferences.getString(			
					"sinaWeiboId", null));
			cachedLoginInfo.setQqOpenId(mSharedPreferences.getString(
					"qqOpenId", null));
			cachedLoginInfo.setRenrenId(mSharedPreferences.getString(
					"renrenId", null));
			cachedLoginInfo.setLoginType(mSharedPreferences.getInt(
					"loginType", 0));
			cachedLoginInfo.setAccessToken(mSharedPreferences
					.getString("accessToken", null));
			cachedLoginInfo.setPartner(mSharedPreferences.getInt("partner", 0));
			cachedLoginInfo.discover_index = mSharedPreferences
					.getInt("discover_index", 0);
			cachedLoginInfo.homepage_index = mSharedPreferences
					.getInt("homepage_index", 0);
			cachedLoginInfo.liveshow_index = mSharedPreferences
					.getInt("liveshow_index", 0);
			cachedLoginInfo.messagebox_index = mSharedPreferences
					.getInt("messagebox_index", 0);
			
			// Unlike the earlier strings, intro and the shall_input fields default to the empty
			// string rather than null.
			cachedLoginInfo.setIntro(mSharedPreferences
					.getString("intro", ""));
			
			cachedLoginInfo.setShall_input_default(mSharedPreferences
					.getString("shall_input_default", ""));
			cachedLoginInfo.setShall_input_secret(mSharedPreferences
					.getString("shall_input_secret", ""));
			cachedLoginInfo.setShall_input_loudspeak(mSharedPreferences
					.getString("shall_input_loudspeak", ""));
			cachedLoginInfo.setShall_input_alsavan(mSharedPreferences
					.getString("shall_input_alsavan", ""));
			
			cachedLoginInfo.setRoomposter_display(mSharedPreferences
					.getInt("roomposter_display", 0));
			
			// cr_hours is read as a long, with 0 as the default.
			cachedLoginInfo.setCr_hours(mSharedPreferences
					.getLong("cr_hours", 0));
			cachedLoginInfo.setWealth_credit(mSharedPreferences
					.getInt("wealth_credit", 0));
			cachedLoginInfo.setSpvswitch(mSharedPreferences
					.getInt("spvswitch", 0));
			cachedLoginInfo.setCredit_level(mSharedPreferences
					.getInt("credit_level", 0));		

			// The default is the value the fresh LoginResultInfo already holds, so a missing key
			// keeps that type's own initial value instead of forcing 0; rowAnchorNum below works
			// the same way.
			cachedLoginInfo.setViewStatus(mSharedPreferences
					.getInt("viewStatus", cachedLoginInfo.getViewStatus()));
			
			cachedLoginInfo.setRowAnchorNum(mSharedPreferences
					.getInt("rowAnchorNum", cachedLoginInfo.getRowAnchorNum()));
			
			return cachedLoginInfo;
		}
		
		
		
		public static SystemInfo loadSystemInfo(Context applicationContext) {
			// Writes the loaded values into the object that SystemInfo.getShareSystem returns, and
			// returns that same object.
			SystemInfo systemInfo = SystemInfo.getShareSystem();

			SharedPreferences mSharedPreferences = applicationContext
					.getSharedPreferences("system_info", 0);
			// Each setter takes the stored value or, when the key is absent, the fixed default
			// given here, such as 15 for the timeout and 1 for the repeat count.
			systemInfo.setsKeyString(mSharedPreferences.getString("sKeyString",
					"aaaaaaaaaaaaaaaa"));
			systemInfo.setsKeyVersion(mSharedPreferences.getInt("sKeyVersion",
					5));
			systemInfo.setDefaultTimeOutSeconds(mSharedPreferences.getInt(
					"defaultTimeOutSeconds", 15));
			systemInfo.setRepeatRequestCount(mSharedPreferences.getInt(
					"repeatRequestCount", 1));

			return systemInfo;
		}

		/**
		 * Writes the four fields that loadSystemInfo reads, under the same keys in system_info.
		 */
		public static void saveSystemInfo(Context applicationContext,
				SystemInfo systemInfo) {
			SharedPreferences mSharedPreferences = applicationContext
					.getSharedPreferences("system_info", 0);
			Editor mEditor = mSharedPreferences.edit();

			mEditor.putString("sKeyString", systemInfo.getsKeyString());
			mEditor.putInt("sKeyVersion", systemInfo.getsKeyVersion());
			mEditor.putInt("defaultTimeOutSeconds",
					systemInfo.getDefaultTimeOutSeconds());
			mEditor.putInt("repeatRequestCount",
					systemInfo.getRepeatRequestCount());
			mEditor.commit();
		}

		// 检查是否需要更新
		public static boolean isNeedUpdate(Context context) {
			// Returns false when the flag was never saved; the key's spelling must match the one
			// saveNeedUpdate writes.
			SharedPreferences b = context.getSharedPreferences("system_info",
					Context.MODE_PRIVATE);
			return b.getBoolean("isNeedUpdata", false);
		}

		// 保存是否需要更新
		public static void saveNeedUpdate(boolean isNeedUpdataFlag, Context context) {
			// Shares the system_info file with the session settings and the play values.
			SharedPreferences b = context.getSharedPreferences("system_info",
					Context.MODE_PRIVATE);
			Editor editor = b.edit();
			editor.putBoolean("isNeedUpdata", isNeedUpdataFlag);
			editor.commit();
		}
		
		public static Md5Info loadMd5Info(Context mContext) {
			SharedPreferences mSp = mContext.getSharedPreferences("md5_info", 0);
			// Builds a new Md5Info on each call; an absent check result reads as true, and the URL
			// and message read as null.
			Md5Info md5Info = new Md5Info();
			md5Info.setCheckResult(mSp.getBoolean("md5ChecktResult", true));
			md5Info.setCustomUrl(mSp.getString("md5Url", null));
			md5Info.setMsg(mSp.getString("md5Msg", null));
			return md5Info;
		}
		
		/**
		 * Reads the public fields of result directly and stores them under the keys that
		 * loadMd5Info reads, including the check result key as spelled there.
		 */
		public static void saveMd5Info(Context mContext,Md5Info result){
			SharedPreferences mSp = mContext.getSharedPreferences("md5_info", 0);
			Editor editor = mSp.edit();
			editor.putBoolean("md5ChecktResult", result.check_result);
			editor.putString("md5Msg", result.msg);
			editor.putString("md5Url", result.custom_url);
			editor.commit();
		}
		
		/**
		 * Returns the empty string when no ad path has been saved.
		 */
		public static String getAdPath(Context context)
		{
			SharedPreferences mSp = context.getSharedPreferences(
					"ad_path",	Context.MODE_PRIVATE);
			return mSp.getString("ad_path", "");
		}
		
		public static void saveAdPath(Context context, String adUrl)
		{
			SharedPreferences mSp = context.getSharedPreferences(
					"ad_path", Context.MODE_PRIVATE);
			Editor editor = mSp.edit();
			editor.putString("ad_path", adUrl);
			editor.commit();
		}

		/**
		 * play_uid and play_url live in system_info next to the session settings and the update
		 * flag.
		 */
		public static void savePlayUid(int uid, Context context){
			SharedPreferences mSp = context.getSharedPreferences("system_info", 0);
			Editor editor = mSp.edit();
			editor.putInt("play_uid", uid);
			editor.commit();
		}

		/**
		 * 0 means no uid has been saved.
		 */
		public static int getPlayUid(Context context) {
			SharedPreferences mSp = context.getSharedPreferences("system_info",0);
			return mSp.getInt("play_uid", 0);
		}
		
		/**
		 * Overwrites the previous URL under play_url in system_info.
		 */
		public static void savePlayUrl(String url, Context context) {
			SharedPreferences mSp = context.getSharedPreferences("system_info",0);
			Editor editor = mSp.edit();
			editor.putString("play_url", url);
			editor.commit();
		}
	
	// 是否显示开播提醒
	public static boolean isMsgRelevantOn(int subSiteId) {
		// Each sub-site gets its own boolean keyed by its id as text; for example, subSiteId 12
		// uses the key 12. The default is false.
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_relevant", Context.MODE_PRIVATE);
		return b.getBoolean(subSiteId + "", false);
	}

	// 保存是否显示开播提醒
	public static void saveMsgRelevant(boolean isShow, int subSiteId) {
		// apply makes the new value visible to isMsgRelevantOn immediately.
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_relevant", Context.MODE_PRIVATE);
		Editor editor = b.edit();
		editor.putBoolean(subSiteId + "", isShow);
		editor.apply();
	}

	// 是否显示开播提醒的权限
	public static boolean isMsgPermissionsShown() {
		// Returns false until setMsgPermissionsShown stores true; file and key share one name.
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions",
						Context.MODE_PRIVATE);
		return b.getBoolean("msg_is_show_permissions", false);
	}

	// 保存是否显示开播提醒的权限
	public static void setMsgPermissionsShown(boolean isShown) {
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_is_show_permissions",
						Context.MODE_PRIVATE);
		Editor editor = b.edit();
		editor.putBoolean("msg_is_show_permissions", isShown);
		editor.commit();
	}

	// 是否显示过开播提醒的“功能说明”弹窗规则
	public static boolean isMsgRuleShown() {
		// Returns false until setMsgRuleShown stores true.
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE);
		return b.getBoolean("msg_is_show_rule", false);
	}

	// 同意“功能说明”弹窗规则后，保存
	public static void setMsgRuleShown(boolean isShown) {
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE);
		Editor editor = b.edit();
		editor.putBoolean("msg_is_show_rule", isShown);
		editor.commit();
	}

	// 是否显示过开播提醒的滑动引导界面
	public static boolean isMsgGuideSlideShown() {
		// Returns false until setMsgGuideSlideShown stores true.
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_is_show_guide_slide",
						Context.MODE_PRIVATE);
		return b.getBoolean("msg_is_show_guide_slide", false);
	}

	// 展示开播提醒的滑动引导界面后，保存
	public static void setMsgGuideSlideShown(boolean isShown) {
		SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
				.getSharedPreferences("msg_is_show_guide_slide",
						Context.MODE_PRIVATE);
		Editor editor = b.edit();
		editor.putBoolean("msg_is_show_guide_slide", isShown);
		editor.commit();
	}

	/**
	 * Stores a single name and overwrites the previous one; getLogName returns the empty string
	 * when none was saved.
	 */
	public static void saveLogName(String logName) {
		SharedPreferences b = ShowSelfApp.getInstance().getSharedPreferences(
				"logName", Context.MODE_PRIVATE);
		Editor editor = b.edit();
		editor.putString("logName", logName);
		editor.commit();
	}

	public static String getLogName() {
		SharedPreferences b = ShowSelfApp.getInstance().getSharedPreferences(
				"logName", Context.MODE_PRIVATE);
		return b.getString("logName", "");
	}

	/**
	 * Returns 0 when saveLastUploadLogTime has never stored a time under the same key.
	 */
	public static long getLastUploadLogTime() {
		SharedPreferences b = ShowSelfApp.getInstance().getSharedPreferences(
				"LastUploadLogTime", Context.MODE_PRIVATE);
		return b.getLong("", 0L);
	}

	public static void saveLastUploadLogTime(long time) {
		SharedPreferences b = ShowSelfApp.getInstance().getSharedPreferences(
				"LastUploadLogTime", Context.MODE_PRIVATE);
		Editor editor = b.edit();
		editor.putLong("", time);
		editor.commit();
	}

	/**
	 * The file and the key share the name sp_device_id; setDeviceId writes through this method
	 * too.
	 */
	public static void saveDeviceId(String deviceId) {
		Context context = ShowSelfApp.getContext();
		SharedPreferences b = context.getSharedPreferences("sp_device_id",
				Context.MODE_PRIVATE);
		Editor editor = b.edit();
		editor.putString("sp_device_id", deviceId);
		editor.commit();
	}

	/**
	 * Returns null, not an empty string, when no id has been saved.
	 */
	public static String getDeviceId() {
		Context context = ShowSelfApp.getContext();
		SharedPreferences b = context.getSharedPreferences("sp_device_id",
				Context.MODE_PRIVATE);
		return b.getString("sp_device_id", null);
	}

	public static boolean shouldShowAlert(int gold) {
		// Reads the cached login field directly instead of calling loadLoginInfo, so before any
		// login is loaded the user id used is 0.
		int userId = 0;
		if (AppPreferences.cachedLoginInfo != null) {
			userId = AppPreferences.cachedLoginInfo.getUserId();
		}
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("show_res", Context.MODE_PRIVATE);

		// The key joins user id and gold with no separator; for example, userId 12 and gold 5 give
		// isShowAlert125. A missing key reads as true, so the alert shows until setAlertHidden
		// stores otherwise.
		return mSharedPreferences.getBoolean("isShowAlert" + userId + gold,
				true);

	}

	// 保存是否不再弹出提示
	public static void setAlertHidden(boolean hidden, int gold) {
		// Builds the same key as shouldShowAlert, with the same fallback to user id 0, and stores
		// the inverse of hidden, so hiding writes false.
		int userId = 0;
		if (AppPreferences.cachedLoginInfo != null) {
			userId = AppPreferences.cachedLoginInfo.getUserId();
		}
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("show_res", Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("isShowAlert" + userId + gold, !hidden);
		mEditor.commit();
	}

	public static void addUnAttentionAnchor(int anchorId) {
		// An anchor id of 0 is ignored and nothing is stored.
		if (anchorId == 0) {
			return;
		}
		SharedPreferences sharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("attention_guide", 0);
		// Lists are keyed per calendar day, so each day starts with an empty list.
		String dateString = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		// Ids are kept in one string, each followed by two dashes; for example, after 12 and 34
		// the value is 12--34--.
		String unAtteitionAnchors = sharedPreferences.getString(dateString
				+ "unAtteitionAnchors", "");
		boolean isContaion = false;
		if (!unAtteitionAnchors.equals("")) {
			// String.split drops trailing empty strings, so 12--34-- splits into just 12 and 34.
			// The check compares whole ids, so 3 does not match 34.
			String[] array = unAtteitionAnchors.split("--");
			for (String string : array) {
				if (string.equals(String.valueOf(anchorId))) {
					isContaion = true;
				}
			}
		}
		// Appends only when the id is not already listed, so repeated calls leave one entry per
		// anchor.
		if (!isContaion) {
			Editor mEditor = sharedPreferences.edit();
			mEditor.putString(dateString + "unAtteitionAnchors",
					unAtteitionAnchors + anchorId + "--");
			mEditor.commit();
		}

	}

	public static void addAttentionAnchor(int anchorId) {
		if (anchorId == 0) {
			return;
		}
		// 清空今天未关注的主播
		SharedPreferences sharedPreferences1 = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("attention_guide", 0);
		// Following an anchor first clears today's not-followed list, so getUnAttentionAnchorCount
		// drops to 0 before the follow is recorded.
		String dateString = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		Editor mEditor = sharedPreferences1.edit();
		mEditor.putString(dateString + "unAtteitionAnchors", "");
		mEditor.commit();
		// 记录今天关注的主播
		SharedPreferences sharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("attention_guide", 0);

		// Same format and duplicate check as addUnAttentionAnchor, but under today's
		// atteitionAnchors key.
		String attentionAnchors = sharedPreferences.getString(dateString
				+ "atteitionAnchors", "");
		boolean isContaion = false;
		if (!attentionAnchors.equals("")) {
			String[] array = attentionAnchors.split("--");
			for (String string : array) {
				if (string.equals(String.valueOf(anchorId))) {
					isContaion = true;
				}
			}
		}
		if (!isContaion) {
			Editor editor = sharedPreferences.edit();
			editor.putString(dateString + "atteitionAnchors", attentionAnchors
					+ anchorId + "--");
			editor.commit();
		}

	}

	/** 今天关注主播数 **/
	public static int getAttentionAnchorCount() {
		// Counts entries by splitting on the two-dash separator; the trailing separator adds no
		// element, so 12--34-- counts 2.
		Context applicationContext = ShowSelfApp.getInstance()
				.getApplicationContext();
		SharedPreferences sharedPreferences = applicationContext
				.getSharedPreferences("attention_guide", 0);
		String dateString = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		String s = sharedPreferences.getString(dateString + "atteitionAnchors",
				"");
		int count = 0;
		// The empty string is handled separately because splitting it yields one empty element,
		// which would count as 1.
		if (!s.equals("")) {
			count = s.split("--").length;
		}
		return count;
	}

	public static int getUnAttentionAnchorCount() {
		// Counts today's not-followed list the same way as getAttentionAnchorCount.
		Context applicationContext = ShowSelfApp.getInstance()
				.getApplicationContext();
		SharedPreferences sharedPreferences = applicationContext
				.getSharedPreferences("attention_guide", 0);
		String dateString = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		String s = sharedPreferences.getString(dateString
				+ "unAtteitionAnchors", "");
		int count = 0;
		if (!s.equals("")) {
			count = s.split("--").length;
		}
		return count;
	}	

	public static void saveMyWatch(JSONArray array) {
		// A null array is ignored and leaves the saved value untouched; otherwise the array's JSON
		// text replaces it.
		if (array != null) {
			SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mywatch", 0);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("mywatch", array.toString());
			mEditor.commit();
		}
	}

	public static void saveMyLive(JSONArray array) {
		// Same null handling as saveMyWatch, in the mylive file read by getMyLive.
		if (array != null) {
			SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
					.getApplicationContext()
					.getSharedPreferences("mylive", 0);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("mylive", array.toString());
			mEditor.commit();
		}
	}

	/**
	 * Returns the JSON text saved by saveMyLive, or null when nothing was saved.
	 */
	public static String getMyLive() {
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("mylive", 0);
		return mSharedPreferences.getString("mylive", null);
	}

	public static void saveLiveEnd(JSONArray array) {
		// A null array leaves the saved liveend text unchanged.
		if (array != null) {
			SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
					.getApplicationContext()
					.getSharedPreferences("liveend", 0);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("liveend", array.toString());
			mEditor.commit();
		}
	}

	public static void savePicShare(JSONArray array) {
		if (array != null) {
			SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
					.getApplicationContext()
					.getSharedPreferences("picshare", 0);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("picshare", array.toString());
			mEditor.commit();
		}
	}
	
	/**
	 * Returns the JSON text saved by savePicShare, or null when nothing was saved.
	 */
	public static String getPicShare() {
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("picshare", 0);
		return mSharedPreferences.getString("picshare", null);
	}

	/**
	 * The file is named myshortvideo but the key is my_short_video; getMyShortVideo uses the same
	 * pair.
	 */
	public static void saveMyShortVideo(JSONArray array) {
		if (array != null) {
			SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
					.getApplicationContext()
					.getSharedPreferences("myshortvideo", 0);
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putString("my_short_video", array.toString());
			mEditor.commit();
		}
	}

	public static String getMyShortVideo() {
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("myshortvideo", 0);
		return mSharedPreferences.getString("my_short_video", null);
	}

	public static void saveNotifications(String notifications) {
		Context context = ShowSelfApp.getContext();
		// The file name gets the user id as a prefix. loadLoginInfo always returns an object, so
		// userId 42 writes to 42notifications_new, and with no saved login the file is
		// 0notifications_new.
		String fileName = "notifications_new";
		LoginResultInfo cachedLoginInfo = loadLoginInfo(context);
		if (cachedLoginInfo != null) {
			fileName = cachedLoginInfo.getUserId() + fileName;
		}

		SharedPreferences mSharedPreferences = context.getApplicationContext()
				.getSharedPreferences(fileName, 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("notifications_new", notifications);
		mEditor.commit();
	}

	public static String getNotifications() {
		Context context = ShowSelfApp.getContext();
		// Resolves the same per-user file as saveNotifications, so it finds the data only under
		// the same login; it returns the empty string when nothing is stored.
		String fileName = "notifications_new";
		LoginResultInfo cachedLoginInfo = loadLoginInfo(context);
		if (cachedLoginInfo != null) {
			fileName = cachedLoginInfo.getUserId() + fileName;
		}

		SharedPreferences mSharedPreferences = context.getApplicationContext()
				.getSharedPreferences(fileName, 0);
		return mSharedPreferences.getString("notifications_new", "");
	}
	
	public static long getDailyDownloads() {
		// Today's total, under the key that DateUtils.getTodayString gives; a new day reads as 0.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", 0);
		String key = DateUtils.getTodayString();
		return mSharedPreferences.getLong(key, 0);
	}
	
	public static void addDailyDownloads(long cut) {
		// Read, add, write: today's stored total plus cut, so 100 followed by a cut of 50 gives
		// 150. With apply, the new total is visible to getDailyDownloads at once.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", 0);
		String key = DateUtils.getTodayString();
		long old = mSharedPreferences.getLong(key, 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putLong(key, old + cut);
		mEditor.apply();
	}

	/**
	 * Shares md5_info with the fields that loadMd5Info reads; saveSignature also writes this md5
	 * key.
	 */
	public static String getMd5(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("md5_info", 0);
		return mSharedPreferences.getString("md5", null);
	}

	public static void saveMd5(Context context, String md5Str) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("md5_info", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("md5", md5Str);
		mEditor.commit();
	}

	public static void saveLuckNum(int userId, int num) {
		// Updates the in-memory NotificationNumber holder as well as the per-user key; for
		// example, userId 7 stores under 7#luck_num.
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("luckuser_info", 0);
		Editor editor = sp.edit();
		
		NotificationNumber.getShareNotificationNum().setLuckNum(num);
		editor.putInt(userId + "#luck_num", num);
		editor.commit();
	}

	public static void saveNotifiTime(int userId) {
		// Stamps the current time in milliseconds under the per-user key; getNotifiTime returns 0
		// when no stamp exists.
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("luckuser_info", 0);
		Editor editor = sp.edit();
		long current = System.currentTimeMillis();
		editor.putLong(userId + "#notifi_time", current);
		editor.commit();
	}

	public static long getNotifiTime(int userId) {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("luckuser_info", 0);
		return sp.getLong(userId + "#notifi_time", 0L);
	}

	public static void saveNearByDate() {
		// Stores the current time in milliseconds in luckuser_info, which also holds the per-user
		// luck entries.
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("luckuser_info", 0);
		Editor editor = sp.edit();
		long current = System.currentTimeMillis();
		editor.putLong("NearByDate", current);
		editor.commit();
	}

	public static long getNearByDate() {
		// Returns 0 until saveNearByDate has run.
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("luckuser_info", 0);
		return sp.getLong("NearByDate", 0L);
		
	}


	// ----------------------有无牌位总开关--------------------
	public static void saveCardSwitch(int switchs) {  
		// One int under switch in the cardswitch file; getCardSwitch reads 0 when it is unset.
		Context mContext=ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("cardswitch", 0);      
		Editor mEditor = mSharedPreferences.edit();     
		mEditor.putInt("switch", switchs);      
		mEditor.commit();
	}   
	
	public static int getCardSwitch() {
		Context mContext=ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("cardswitch", 0);
		return mSharedPreferences.getInt("switch", 0);
	}

	// ------------------关注--------------------
	public static void saveFollowActionShowId(int userId,int showid) {
		// The key is the prefix with the user id appended, in the same all_action_table file as
		// saveAllActionShowId.
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("follow_action_showid" + userId, showid);
		editor.apply();
	}
	
	public static int getFollowActionShowId(int userId) {
		// Returns 0 for a user with no saved id.
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
		return sp.getInt("follow_action_showid" + userId, 0);
	}

	public static void saveVoiceValue(int commentsize) {
		// Stores the int under voicevalue in the roomtagkey file, overwriting any earlier value.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("roomtagkey", Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt("voicevalue", commentsize);
		mEditor.commit();
	}

	// ------------------游览用户动作标记--------------------
	public static boolean hasEnteredRoom() {  
		// The file is per user, user_action followed by the cached id, for example user_action42;
		// the flag defaults to false.
		Context mContext = ShowSelfApp.getInstance();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("user_action" + getCachedLoginInfo().getUserId(), 0);
		return mSharedPreferences.getBoolean("enter_room_already", false);
	}   
	
	public static void setEnterRoomFlag(boolean flag) {
		// Has to run with the same login loaded as hasEnteredRoom so that both reach the same
		// file.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("user_action" + getCachedLoginInfo().getUserId(), Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("enter_room_already", flag);
		mEditor.apply();
	}


	// ------------------评论--------------------
	public static void saveInterCommentShowId(int userid,int showid) {
		// Comment and like ids share inter_action_table and are told apart by key prefix plus user
		// id.
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("inter_action_comment_showid" + userid, showid);
		editor.apply();
	}
	
	public static int getInterCommentShowId(int useid) {
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
		return sp.getInt("inter_action_comment_showid" + useid, 0);
	}

	// ------------------点赞--------------------
	public static void saveInterLikeShowId(int userid,int showid) {
		// Uses the like prefix in the same file as the comment ids.
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("inter_action_like_showid" + userid, showid);
		editor.apply();
	}
	
	public static int getInterLikeShowId(int useid) {
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
		return sp.getInt("inter_action_like_showid" + useid, 0);
	}
	
	// ------------------所有行为showid--------------------
	public static void saveAllActionShowId(int userid,int showid) {
		// Shares all_action_table with the follow ids under a different prefix.
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("all_action_showid" + userid, showid);
		editor.apply();
		
	}
	
	public static int getAllActionShowId(int userid) {
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
		return sp.getInt("all_action_showid" + userid, 0);
		
	}
	
	// ------------------sobotinfo--------------------
	public static void saveSobotShowId(int userid,int showid) {
		// The key is sobot_showid followed by the user id, in a file with the same base name; it
		// reads 0 when unset.
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("sobot_showid" + userid, showid);
		editor.apply();
	}
	
	public static int getSobotShowId(int userid) {
		SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
		return sp.getInt("sobot_showid" + userid, 0);
	}

		public static void saveShumeiFlag(boolean flag) {
			// The flag is stored in the deviceId_update file; isShumeiEnabled reads false until it
			// is saved.
			SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
					.getSharedPreferences("deviceId_update", Context.MODE_PRIVATE);
			Editor editor = b.edit();
			editor.putBoolean("shumei", flag);
			editor.commit();
		}

		public static boolean isShumeiEnabled() {
			SharedPreferences b = ShowSelfApp.getInstance().getApplicationContext()
					.getSharedPreferences("deviceId_update", Context.MODE_PRIVATE);
			return b.getBoolean("shumei", false);
		}

	// 是否开启其他下属开关
	public static boolean isOtherSwitchOn(Context context, String key) {
		// Reads any key from lehai_other_switch; keys that were never written read as false.
		SharedPreferences b = context.getSharedPreferences("lehai_other_switch",
				Context.MODE_PRIVATE);
		return b.getBoolean(key, false);
	}

	// 保存其他下属开关
	public static void saveOtherSwitches(Context context, String switches) {
		SharedPreferences b = context.getSharedPreferences("lehai_other_switch",
				Context.MODE_PRIVATE);
		Editor editor = b.edit();
		// All four switches are reset to false first, so a code missing from the new string turns
		// its switch off instead of keeping the old value.
		editor.putBoolean("reg_switch", false);
		editor.putBoolean("mission_switch", false);
		editor.putBoolean("song_switch", false);
		editor.putBoolean("vip_level_switch", false);
		if (!TextUtils.isEmpty(switches)) {
			// Entries are compared exactly after splitting on commas, so 1,3306 turns on
			// reg_switch and vip_level_switch, while an entry padded with a space matches nothing.
			// Unknown codes are ignored.
			String[] str_array = switches.split(",");
			for (int i = 0; i < str_array.length; i++) {
				if (str_array[i].equals("1")) {
					editor.putBoolean("reg_switch", true);
				} else if (str_array[i].equals("2")) {
					editor.putBoolean("mission_switch", true);
				}else if (str_array[i].equals("3")) {
					editor.putBoolean("song_switch", true);
				}else if (str_array[i].equals("3306")) {
					editor.putBoolean("vip_level_switch", true);
				}
			}
		}
		// The resets and the new values take effect together in one commit.
		editor.commit();
	}

	// 是否开启商城下属开关
		public static boolean isStoreSwitchOn(Context context,String key) {
			// Reads lehai_store_switch, whose store_switch is a separate entry from the
			// store_switch in lehai_find_switch.
			SharedPreferences b = context.getSharedPreferences("lehai_store_switch",
					Context.MODE_PRIVATE);
			return b.getBoolean(key, false);
		}

		// 保存商城下属开关
		public static void saveStoreSwitches(Context context, String switches) {
			SharedPreferences b = context.getSharedPreferences("lehai_store_switch",
					Context.MODE_PRIVATE);
			Editor editor = b.edit();
			// Same reset-then-set scheme: codes 1, 2 and 3 map to the store, vip and mygoodsbox
			// switches, so a string of just 2 leaves only vip_switch on.
			editor.putBoolean("store_switch", false);
			editor.putBoolean("vip_switch", false);
			editor.putBoolean("mygoodsbox_switch", false);
			if(!TextUtils.isEmpty(switches)) {
				String [] str_array = switches.split(",");
				for (int i = 0; i < str_array.length; i++) {
					if (str_array[i].equals("1")) {
						editor.putBoolean("store_switch", true);
					} else if (str_array[i].equals("2")) {
						editor.putBoolean("vip_switch", true);
					}else if (str_array[i].equals("3")) {
						editor.putBoolean("mygoodsbox_switch", true);
					}
				}
			}
			editor.commit();
		}

	// 保存发现页成就相关开关
	public static void saveAchievementSwitches(Context context, String switches) {
		SharedPreferences b = context.getSharedPreferences("lehai_achievement_switch",
				Context.MODE_PRIVATE);
		Editor editor = b.edit();
		// Codes 1 to 5 map in order to the achieve, affinity, beauty, medal and gift switches, all
		// of which start false.
		editor.putBoolean("achieve_switch", false);
		editor.putBoolean("affinity_switch", false);
		editor.putBoolean("beauty_switch", false);
		editor.putBoolean("medal_switch", false);
		editor.putBoolean("gift_switch", false);

		if (!TextUtils.isEmpty(switches)) {
			String[] str_array = switches.split(",");
			for (int i = 0; i < str_array.length; i++) {
				if (str_array[i].equals("1")) {
					editor.putBoolean("achieve_switch", true);
				} else if (str_array[i].equals("2")) {
					editor.putBoolean("affinity_switch", true);
				}else if (str_array[i].equals("3")) {
					editor.putBoolean("beauty_switch", true);
				}else if (str_array[i].equals("4")) {
					editor.putBoolean("medal_switch", true);
				}else if (str_array[i].equals("5")) {
					editor.putBoolean("gift_switch", true);
				}
			}
		}
		editor.commit();
	}

	// 保存发现页下属开关
	public static void saveFindSwitches(Context context, String switches) {
		SharedPreferences b = context.getSharedPreferences("lehai_find_switch",
				Context.MODE_PRIVATE);
		Editor editor = b.edit();
		// Codes 1 to 7 set the first seven switches in the order they are reset here, and 3509 and
		// 3510 set the last two. For example, 5,3510 turns on this file's store_switch and
		// custom_h5_store_switch.
		editor.putBoolean("activity_switch", false);
		editor.putBoolean("stars_switch", false);
		editor.putBoolean("familly_switch", false);
		editor.putBoolean("search_switch", false);
		editor.putBoolean("store_switch", false);
		editor.putBoolean("getgold_switch", false);
		editor.putBoolean("boutique_switch", false);
		editor.putBoolean("custom_service_switch", false);
		editor.putBoolean("custom_h5_store_switch", false);
		if (!TextUtils.isEmpty(switches)) {
			String[] str_array = switches.split(",");
			for (int i = 0; i < str_array.length; i++) {
				if (str_array[i].equals("1")) {
					editor.putBoolean("activity_switch", true);
				} else if (str_array[i].equals("2")) {
					editor.putBoolean("stars_switch", true);
				}else if (str_array[i].equals("3")) {
					editor.putBoolean("familly_switch", true);
				}else if (str_array[i].equals("4")) {
					editor.putBoolean("search_switch", true);
				}else if (str_array[i].equals("5")) {
					editor.putBoolean("store_switch", true);
				}else if (str_array[i].equals("6")) {
					editor.putBoolean("getgold_switch", true);
				}else if (str_array[i].equals("7")) {
					editor.putBoolean("boutique_switch", true);
				}
				else if (str_array[i].equals("3509")) {
					editor.putBoolean("custom_service_switch", true);
				}else if (str_array[i].equals("3510")) {
					editor.putBoolean("custom_h5_store_switch", true);
				}
			}
		}
		editor.commit();
	}

	public static void saveMultipleLoginInfo(String logininfo) {
		// Stores the string as given; getMultipleLoginInfo returns null until it has been saved.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("valsatia_multiple_login_info", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("login_info_array", logininfo);
		mEditor.commit();
	}

	public static String getMultipleLoginInfo() {
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance()
				.getApplicationContext()
				.getSharedPreferences("valsatia_multiple_login_info", 0);
		return mSharedPreferences.getString("login_info_array", null);
	}

	public static boolean isFloatingOpen() {
		// Defaults to true, so the floating view counts as open until saveFloatingStatus stores
		// false.
		Context mContext = ShowSelfApp.getInstance().getApplicationContext();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("floating_close", 0);
		return mSharedPreferences.getBoolean("status", true);
	}

	public static void saveFloatingStatus(boolean flag) {
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("floating_close", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("status", flag);
		mEditor.commit();
	}



	public static int getSaturationType()
	{
		Context mContext = ShowSelfApp.getInstance();
		// Returns 0 when no type has been saved.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("saturation",	Context.MODE_PRIVATE);
		return mSharedPreferences.getInt("saturation_type", 0);
	}

	public static void saveSaturationType(int type)
	{
		Context mContext = ShowSelfApp.getInstance();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("saturation",	Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putInt("saturation_type", type);
		editor.apply();
	}

	public static void recordKissAnchorDialog()
	{
		// today counts whole days since the epoch from the millisecond clock, so days turn over at
		// UTC midnight; for example, 172,800,000 ms gives day 2.
		long today = System.currentTimeMillis() / 1000 / 3600 / 24;
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog", 0);
		Editor editor = mSharedPreferences.edit();
		// Counts per cached user id; with no saved login the id is 0.
		int uid = AppPreferences.getCachedLoginInfo().getUserId();
		long day = mSharedPreferences.getLong("day_" + uid, 0);
		// On the same day the count is incremented; otherwise the day is updated and the count
		// restarts at 1. So stored day 2 with count 3 becomes 4 on day 2 but 1 on day 3.
		if(day == today)
		{
			int count =	mSharedPreferences.getInt("count_" + uid, 0);
			editor.putInt("count_" + uid, count + 1);
		}
		else
		{
			editor.putLong("day_" + uid, today);
			editor.putInt("count_" + uid, 1);
		}
		editor.apply();
	}

	public static int getKissAnchorCount()
	{
		// Uses the same day number as recordKissAnchorDialog.
		long today = System.currentTimeMillis() / 1000 / 3600 / 24;
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog",	0);
		int uid = AppPreferences.getCachedLoginInfo().getUserId();
		long day = mSharedPreferences.getLong("day_" + uid, 0);
		if(day == today)
		{
			return	mSharedPreferences.getInt("count_" + uid,0);
		}
		else
		{
			// On a new day the record is reset to today with count 0 before returning 0, so a
			// later recordKissAnchorDialog goes from 0 to 1.
			Editor editor = mSharedPreferences.edit();
			editor.putLong("day_" + uid, today);
			editor.putInt("count_" + uid, 0);
			editor.apply();
		}
		return 0;
	}
	
	public static boolean shouldShowVideoRefreshPop()
	{
		Context mContext = ShowSelfApp.getContext().getApplicationContext();
		// Defaults to true, and opens the file with MODE_MULTI_PROCESS, the same mode that
		// hideVideoRefreshPop writes with.
		return mContext.getSharedPreferences("home_video", Context.MODE_MULTI_PROCESS).getBoolean("showVideoRefreshPop",true);
	}
	
	public static void hideVideoRefreshPop()
	{
		// This class only ever writes false here, so once this runs the pop stays hidden.
		Context mContext = ShowSelfApp.getContext().getApplicationContext();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("home_video", Context.MODE_MULTI_PROCESS);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("showVideoRefreshPop",false);
		mEditor.commit();
	}
	
	public static void saveShortVideoUploadState(boolean flag){
		Context mContext = ShowSelfApp.getInstance();
		// Written with MODE_PRIVATE and read below with mode 0; these are the same value, so both
		// open the same file.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("short_video_open_State",	Context.MODE_PRIVATE);
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean("shortVideoUploadState", flag);
		editor.apply();
	}

	public static boolean isShortVideoUploadOn(){
		Context mContext=ShowSelfApp.getInstance();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("short_video_open_State", 0);
		// Defaults to true when nothing has been saved.
		return mSharedPreferences.getBoolean("shortVideoUploadState", true);
	}
	
	public static String getPropUrl()
	{
		// Returns the empty string when no entry has been saved.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", 0);
		return mSharedPreferences.getString("prop_url", "");
	}
	
	public static void savePropUrl(StyleEntry se)
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", 0);
		Editor editor = mSharedPreferences.edit();
		// A null entry stores the empty string; otherwise the entry's label is kept.
		editor.putString("prop_url", se == null ? "" : se.getLabel());
		editor.commit();
	}
	
	public static boolean hasShownRoomLeftSlideGuide()
	{
		// Returns false until markRoomLeftSlideGuideShown stores true.
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", 0);
		return mSharedPreferences.getBoolean("has_show_guide", false);
	}
	
	public static boolean shouldShowNewbieReward(int rid)
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getContext().getSharedPreferences("newbie_reward_guide", 0);
		// today is whole UTC days since the epoch, as in the kiss anchor counters, and each rid
		// keeps its own last-shown day.
		long today = System.currentTimeMillis() / 1000 / 3600 / 24;
		String key = "day_" + rid;
		long lastTime = mSharedPreferences.getLong(key, 0);
		// Returns true at most once per day for each rid: the first call of a day records the day
		// and returns true, and later calls that day return false, so merely asking counts as
		// showing.
		if(today == lastTime)
		{
			return false;
		}
		else
		{
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putLong(key, today);
			mEditor.commit();
		}
		return true;
	}
	
	public static void markRoomLeftSlideGuideShown()
	{
		SharedPreferences mSharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", 0);
		Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("has_show_guide", true);
		mEditor.commit();
	}
	
	public static boolean isWorkCardNoteShown() {
		SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("work_card", Context.MODE_PRIVATE);
		// Returns true when nothing has been saved, until setWorkCardNote stores false.
		return sharedPreferences.getBoolean("work_card_note", true);
	}
	
	public static void setWorkCardNote(boolean is_show) {
		SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("work_card", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("work_card_note", is_show);
		editor.apply();
	}
	
	
	/** 按code查找游戏资源，找不到时返回空对象 */
	public static JSONObject findGameResource(int gameCode) {
		// Takes the gameResources list from the resource map, converts it to JSON text and back to
		// get JSONObjects, and returns the first one whose code equals gameCode.
		DefaultResourceProvider dp = DefaultResourceProvider.getInstance();
		Map<String, List<Map<String, Object>>> dataLists = dp.getResourceMap().getDataLists();
		if (dataLists != null) {
			List<Map<String, Object>> listMap = dataLists.get("gameResources");
			if (listMap != null) {
				String Str = JsonUtil.toJson(listMap);
				try {
					JSONArray jsonarray = new JSONArray(Str);
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						// optInt returns 0 for a missing or non-numeric code, so a gameCode of 0
						// matches such an entry.
						if(gameCode==jsonobject.optInt("code")) {
							return jsonobject;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// No map, no list, no match or a parse failure all end here with a new empty object, so
		// callers never receive null.
		return new JSONObject();
	}

	/** 该礼物类别是否尚未查看过 */
	public static boolean checkGiftTabShelf(String key, long timestamp) {
		Context context = ShowSelfApp.getInstance();
		SharedPreferences mSharedPreferences = context.getSharedPreferences("GiftTabShelfDateline", Context.MODE_PRIVATE);
		// The first check of a key records its timestamp with state false and returns true; later
		// checks return true until markGiftTabShelf sets the state. So check, check, mark, check
		// yields true, true, then false.
		if (!mSharedPreferences.contains(key)) {
			Editor mEditor = mSharedPreferences.edit();
			mEditor.putLong(key, timestamp);
			mEditor.putBoolean(key + "_state", false);
			mEditor.apply();
			return true;
		}
		// The stored timestamp is not compared here; only the _state flag decides the result.
		return !mSharedPreferences.getBoolean(key + "_state", false);
	}

	/** 设置该礼物类别已阅读 */
	public static void markGiftTabShelf(String key, long timestamp) {
		Context context = ShowSelfApp.getInstance();
		SharedPreferences mSharedPreferences = context.getSharedPreferences("GiftTabShelfDateline", Context.MODE_PRIVATE);
		Editor mEditor = mSharedPreferences.edit();
		// An existing timestamp is kept, and one is written only for a key that was never checked;
		// the state is then marked as read.
		if (!mSharedPreferences.contains(key)) {
			mEditor.putLong(key, timestamp);
		}
		mEditor.putBoolean(key + "_state", true);
		mEditor.apply();
	}

	public static Md5Info getMd5Info(Context context) {
		// Gives the same result as loadMd5Info.
		return loadMd5Info(context);
	}

	public static void setDeviceId(String deviceId) {
		// Gives the same result as saveDeviceId, under sp_device_id.
		saveDeviceId(deviceId);
	}

	/** The hash of the app's signing certificate, kept as the app's md5. */
	public static void saveSignature(Context context, String signature) {
		// The value goes into the md5 key of md5_info, which getMd5 reads back.
		saveMd5(context, signature);
	}

	public static String getAndroidId() {
		// Read fresh from Settings.Secure on each call; nothing is cached or stored in
		// preferences.
		return android.provider.Settings.Secure.getString(ShowSelfApp.getInstance().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	/** Whether a newer app version is out, as the last update check found. */
	public static void setHasNewVersion(boolean hasNewVersion, Context context) {
		// Stored with apply in its own app_version file, separate from the isNeedUpdata flag in
		// system_info.
		context.getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().putBoolean("has_new_version", hasNewVersion).apply();
	}
}
