/*
 * Builds the app's HTTP requests, sends them through HttpUtils and turns the replies into HashMap
 * results for callers. Most methods follow one path: addCommonParams fills a JSON object with
 * device, version and usually session fields, the method adds its own keys and wraps the object
 * under "data", the body is posted or the query fetched at a URL from buildUrl, buildSessionUrl,
 * buildRestUrl or buildRequestUrl, a JsonParser or JsonResponseParser method parses the reply, and
 * checkSession looks at the status code. When that code marks the session as expired or invalid,
 * checkSession broadcasts an intent. The login paths go through handleLoginResult or
 * handleLoginResultWithAccount, which keep the returned LoginResultInfo in the shared loginInfo
 * field and save it, with timeout, retry and key settings, through AppPreferences. Each of the
 * four URL builders ends by calling appendVersion.
 */
package app.response;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import api.AbilityFlags;
import app.common.AppConstants;
import app.common.AppLog;
import app.common.AppPreferences;
import crypto.DesUtil;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import app.chat2.NetworkUtils;
import app.common.Constants;
import java.util.Locale;
import com.alsania.domain.MessageInfo;
import app.data2.MultiIntBean;
import org.greenrobot.eventbus.EventBus;
import com.alsania.domain.UserPageInfo;
import java.util.ArrayList;
import android.os.Handler;
import com.alsania.domain.VipLimitInfo;
import app.common.LoginStore;
import app.db.AppConfig;
import org.json.JSONArray;

/**
 * The model class that processes requests and responses over the network.
 */
public class RequestManager {
	/**
	 * Created by getInstance on its first call and reused after that, so every caller shares one
	 * object and its loginInfo.
	 */
	private static RequestManager instance;

	/**
	 * Holds the result of the last login reply that had result code 0. handleLoginResult and
	 * handleLoginResultWithAccount set it. checkSession sets it to null when the session has
	 * expired. syncNotifications reloads it from AppPreferences when it is null. The third-party
	 * login methods read it right after their call to decide whether to save provider fields.
	 */
	public LoginResultInfo loginInfo;// 登录结果

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private RequestManager() {
	}

	/**
	 * Put the specific value to {@link JSONObject} with key, then add the key to
	 * {@link List}.
	 * 
	 * @param jsonObj
	 *            one object to contain the value.
	 * @param keys
	 *            list that receives the key when a value is put.
	 * @param sval
	 *            string value, put if not null.
	 * @param value
	 *            integer value, put if sval is null and value is positive.
	 * @param key
	 *            key name of value in JSON object
	 */
	private void putParam(JSONObject jsonObj, List<String> keys, String sval,
			int value, String key) {
		try {
			// A non-null string takes precedence over the integer, so callers pass 0 as value when
			// they give a string and null as sval when they give a number. A number of 0 or less
			// puts nothing. For example, sval null with value 0 leaves out the key, which is how
			// updateProfileWithUser skips an unset gender, weight or height. keys gets the key
			// only when something was put, in put order.
			if (sval != null) {
				jsonObj.put(key, sval);
				keys.add(key);
			} else if (value > 0) {
				jsonObj.put(key, value);
				keys.add(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Appends the app version and the encrypted client parameter to a query string.
	private void appendVersion(StringBuffer sb) {
		// The same app version goes into the query twice, as ver and as subver. For example,
		// version 5.2 and encrypted text X append "&ver=5.2&c=X&subver=5.2". The leading ampersand
		// means the buffer must already hold a query opened with "?".
		String ver = SystemInfo.getShareSystem().getValsatia_appver();
		String c = "";
		try {
			// ApiEndpoints.getClientParam builds the client parameter, and DesUtil encrypts it
			// with the key from Utils.getAesKey. If encryption throws, the exception is printed, c
			// stays empty, and the query still carries "&c=" with no value.
			c = DesUtil.encrypt(
					ApiEndpoints.getClientParam(ShowSelfApp.getInstance()
							.getApplicationContext()), Utils.getAesKey());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		sb.append("&ver=" + ver + "&c=" + c + "&subver=" + ver);
	}

	/**
	 * Get the only instance of class {@link RequestManager}.
	 * 
	 * @return The instance.
	 */
	public static RequestManager getInstance() {
		// The first call creates the object and later calls return that same object, so loginInfo
		// is shared across the whole app.
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	private void notifyStateChanged(HashMap<Object, Object> hs, Context context) {
		// Only sync results reach this check, from syncNotifications. A null map does nothing.
		// Otherwise the status code is unboxed from the map, and only a value equal to
		// ApiEndpoints.pendingFlag sends a broadcast with action AppConstants.notificationAction.
		// A map without the status key fails on that unboxing.
		if (hs != null) {
			int state = (Integer) hs.get(ApiEndpoints.statusCodeKey);
			if (ApiEndpoints.pendingFlag == state) {
				Intent intent = new Intent();
				intent.setAction(AppConstants.notificationAction);
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Get activity discussions by activity id.
	 * 
	 * @param actId
	 *            activity id
	 * @param category
	 *            category to filter discussions, sent only if not 0
	 * @param startIndex
	 *            begin query index
	 * @param recordNum
	 *            record number
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getActivityDiscussions(int actId,
			int category, int startIndex, int recordNum, Context context) {
		// Stays null when the reply is null, and checkSession then returns null too, so callers
		// must handle a null result. A JSONException while building the body is printed, and the
		// method returns whatever hs held at that point.
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// The three true flags add longitude, latitude and the stored session id on top of the
			// device fields. Login and registration calls pass false for the session flag instead.
			addCommonParams(jsonResData, true, true, true, context);
			jsonResData.put("act_id", actId);
			// A category of 0 means no filter, so the key is left out of the body entirely rather
			// than sent as 0.
			if (category != 0) {
				jsonResData.put("category", category);
			}
			jsonResData.put("startindex", startIndex);
			jsonResData.put("recordnum", recordNum);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getActivityDisscussWithAid:requestdate",
					requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.hallActCommentApi), requestdate);

			AppLog.logVerbose("getActivityDisscussWithAid:responseString",
					responseString);

			if (responseString != null) {
				hs = JsonParser.parseComments2(responseString);
			}

			// checkSession runs even when hs is null and returns null in that case. Otherwise it
			// reads the status code from the parsed map, may broadcast a session intent, and hands
			// back the same map.
			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get profile values of a user.
	 * 
	 * @param fuid
	 *            one user's uid.
	 * @param category
	 *            profile category.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getProfileValues(int fuid, int category,
			Context context) {
		// Paging is fixed at startindex 0 and recordnum 10, so this method only ever asks for the
		// first ten records of the category.
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			jsonResData.put("fuid", fuid);
			jsonResData.put("category", category);
			jsonResData.put("startindex", 0);
			jsonResData.put("recordnum", 10);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getProfileValueWithFuid:requestdate",
					requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.profileValueApi), requestdate);
			AppLog.logVerbose("getProfileValueWithFuid:responseString",
					responseString);

			if (responseString != null) {
				hs = JsonParser.parseProfileValue(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Log in with account, password and token.
	 */
	public HashMap<Object, Object> loginWithToken(String account,
			String password, String token, Context context) {
		// Resets ServerConfig's base URL to ServerConfig.defaultBaseUrl before logging in.
		// loginAsVisitor and both third-party login methods do the same.
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// Unlike the other login methods, this one sends the stored session id along with the
			// account, password and token.
			addCommonParams(jsonResData, true, true, true, context);
			jsonResData.put("account", account);
			jsonResData.put("password", password);
			jsonResData.put("token", token);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.loginApi), requestString);
			AppLog.logVerbose("loginWithRapidChange", responseString);

			// The reply goes to the two-argument parseStatusOnly, not to a login handler, so
			// nothing is stored in loginInfo and checkSession is not called.
			hs = JsonResponseParser.parseStatusOnly(responseString, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get activities.
	 * 
	 * @param type
	 *            activity type.
	 * @param startIndex
	 *            begin query index.
	 * @param recordNum
	 *            record number to query.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getActivityList(int type, int startIndex,
			int recordNum, Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// Sends the type with the paging window; a null reply leaves hs null and the method
			// returns null.
			jsonResData.put("type", type);
			jsonResData.put("startindex", startIndex);
			jsonResData.put("recordnum", recordNum);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getActivityList:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.activitiesApi), requestdate);
			AppLog.logVerbose("getActivityList:responseString", responseString);

			if (responseString != null) {
				hs = JsonParser.parseActivities(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get user profile.
	 * 
	 * @param fuid
	 *            one user's uid, sent only if positive.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getProfile(int fuid, Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// An fuid of 0 or less is left out, so the body then carries only the common fields
			// and the session id.
			if (fuid > 0) {
				jsonResData.put("fuid", fuid);
			}

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getProfileWithUid:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.profileApi), requestdate);
			AppLog.logVerbose("getProfileWithUid:responseString",
					responseString);

			if (responseString != null) {
				hs = response.JsonParser.parseUserPage(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Login (As visitor).
	 * 
	 * @return parsed login result.
	 * @throws JSONException
	 *             jsonObject exception.
	 */
	public HashMap<Object, Object> loginAsVisitor(Context context)
			throws JSONException {
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);

		// Unlike most methods here, a JSONException is not caught: it propagates to the caller,
		// which must handle it.
		JSONObject jsonObject = new JSONObject();

		JSONObject jsonResData = new JSONObject();
		// The session flag is false, so no sessionid key is sent; longitude, latitude and the
		// device fields are still added.
		addCommonParams(jsonResData, true, true, false, context);
		jsonObject.put("data", jsonResData);

		String requestString = jsonObject.toString();
		AppLog.logVerbose("loginWithVisitor:requestString", requestString);

		String responseString = HttpUtils.postForm(
				buildUrl(ApiEndpoints.regVisitorApi), requestString);
		AppLog.logVerbose("loginWithVisitor:responseString", responseString);

		// The 4 goes into handleLoginResult's socketPort parameter, which that method never reads.
		// A reply with result code 0 and a session id is stored in loginInfo and saved with the
		// timeout, retry and key settings.
		return handleLoginResult(responseString, 4, context);
	}

	/**
	 * Get activity's comments.
	 * 
	 * @param aid
	 *            activity id.
	 * @param fuid
	 *            other user's uid.
	 * @param startIndex
	 *            begin query index
	 * @param recordNum
	 *            record number to query.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getActivityComments(int aid, int fuid,
			int startIndex, int recordNum, Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// fuid and aid are always sent, even when 0, unlike getProfile, which leaves out a
			// non-positive fuid.
			jsonResData.put("fuid", fuid);
			jsonResData.put("aid", aid);
			jsonResData.put("startindex", startIndex);
			jsonResData.put("recordnum", recordNum);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getActivityUserComments:requestdate",
					requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.actCommentApi), requestdate);

			AppLog.logVerbose("getActivityUserComments:responseString",
					responseString);

			if (responseString != null) {
				hs = JsonParser.parseMediaAndMessages(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get all prop categories.
	 * 
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getPropCategories(Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// Only the common fields with the session id are sent; the reply is parsed by
			// parsePropPersons.
			addCommonParams(jsonResData, true, true, true, context);
			jsonObject.put("data", jsonResData);

			String requestString = jsonObject.toString();
			AppLog.logVerbose("getPropSort req", requestString);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.propCategoriesApi), requestString);
			AppLog.logVerbose("getPropSort resp", responseString);

			if (responseString != null) {
				hs = JsonParser.parsePropPersons(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Log in as a third party user.
	 * 
	 * @param type
	 *            1.Weibo 2.QQ 3.Renren 5.WeChat
	 * @param account
	 *            account in third party.
	 * @param token
	 *            token of current user to access the corresponding
	 *            application.
	 * @param tokenExpire
	 *            token_expire of current user to access the corresponding
	 *            application.
	 * @return parsed login result.
	 */
	public HashMap<Object, Object> loginWithThirdParty(int type,
			String account, String token, long tokenExpire, Context context) {
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);
		// hs stays null when building the body throws, because the whole request path sits inside
		// the try.
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// The session flag is false because this is a login request; the type goes into the
			// body before the switch chooses the endpoint.
			addCommonParams(jsonResData, true, true, false, context);
			jsonResData.put("type", type);
			String apiUrl = null;
			// The type picks the endpoint and the account format. Types 1, 2 and 3 put a fixed
			// literal prefix before the account, while types 5 and 7 send it unchanged; for
			// example, type 7 with account "abc" sends "abc". Any other type leaves apiUrl null,
			// so buildUrl adds nothing after the slash.
			switch (type) {
			case 1:
				// Weibo
				jsonResData.put("account", ("sina" + account));
				apiUrl = ApiEndpoints.loginWeiboApi;
				break;
			case 2:
				// QQ
				jsonResData.put("account", ("qq" + account));
				apiUrl = ApiEndpoints.loginQqApi;
				break;
			case 3:
				// Renren
				jsonResData.put("account", ("renren" + account));
				apiUrl = ApiEndpoints.loginRenrenApi;
				break;
			case 5:
				// WeChat
				jsonResData.put("account", account);
				apiUrl = ApiEndpoints.loginWeixinApi;
				// subtype 1 is added only when AppConstants.wxAppId equals the literal compared
				// here; otherwise the type 5 body has no subtype key.
				if (AppConstants.wxAppId.equals("WECHAT_APP_ID"))
					jsonResData.put("subtype", 1);
				break;
			case 7:
				jsonResData.put("account", account);
				apiUrl = ApiEndpoints.loginDypnsApi;
				break;
			}
			// token_expire and token are added after the switch, for every type, including types
			// the switch does not match.
			jsonResData.put("token_expire", tokenExpire);
			jsonResData.put("token", token);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();

			String responseString = HttpUtils.postForm(buildUrl(apiUrl),
					requestString);
			AppLog.logVerbose("loginWithWeibo:responseString", responseString);

			// The server receives the prefixed account, but handleLoginResultWithAccount gets the
			// raw one, so the stored account string has no prefix. The type goes into the
			// socketPort slot, and the token and expiry go into slots that method never reads.
			hs = handleLoginResultWithAccount(responseString, type, account,
					null, token, String.valueOf(tokenExpire), context);
			// Runs whenever loginInfo holds a session id, which after a successful reply is the
			// one just stored. For types 1 to 3 the raw account is saved as the provider id. For
			// every type the login type and access token are recorded, then loginInfo is saved
			// again.
			if (loginInfo != null && loginInfo.getSessionId() != null) {
				switch (type) {
				case 1:
					// Weibo
					loginInfo.setSinaWeiboId(account);
					break;
				case 2:
					// QQ
					loginInfo.setQqOpenId(account);
					break;
				case 3:
					// Renren
					loginInfo.setRenrenId(account);
					break;
				}
				loginInfo.setLoginType(type);
				loginInfo.setAccessToken(token);
				AppPreferences.saveLoginInfo(context, loginInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get all information of the corresponding activity with the user.
	 * 
	 * @param aid
	 *            activity id.
	 * @param fuid
	 *            user uid.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getActivityUserInfo(int aid, int fuid,
			Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// Both ids are always sent, including 0; the reply is parsed by parseActivityUser.
			jsonResData.put("fuid", fuid);
			jsonResData.put("aid", aid);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getActivityUserInfoWithAid:requestdate",
					requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.actUserInfoApi), requestdate);
			AppLog.logVerbose("getActivityUserInfoWithAid:responseString",
					responseString);

			if (responseString != null) {
				hs = JsonParser.parseActivityUser(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get the prop list of a type.
	 * 
	 * @param type
	 *            prop type.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getPropList(int type, Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// The prop type is the only key added to the common fields; the reply is parsed by
			// parsePropList2.
			jsonResData.put("type", type);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getPropsList:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.propsApi), requestdate);
			AppLog.logVerbose("getPropsList:responseString", responseString);

			if (responseString != null) {
				hs = JsonParser.parsePropList2(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Log in as a third party user, sending profile data and the room id.
	 * 
	 * @param type
	 *            1.Weibo 2.QQ 3.Renren 5.WeChat
	 * @param account
	 *            account in third party.
	 * @param token
	 *            token of current user to access the corresponding
	 *            application.
	 * @param tokenExpire
	 *            token_expire of current user to access the corresponding
	 *            application.
	 * @param nickName
	 *            nick name of current user (sent for QQ)
	 * @param gender
	 *            gender of current user (sent for QQ)
	 * @param faceUrl
	 *            face url of current user (sent for QQ)
	 * @return parsed login result.
	 */
	public HashMap<Object, Object> loginWithThirdPartyProfile(int type,
			String account, String token, long tokenExpire, String nickName,
			String gender, String faceUrl, int roomId, Context context) {
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);
		// Apart from the room id and the extra profile keys for type 2, this follows the same
		// steps as loginWithThirdParty, including the base URL reset and the later save of
		// loginInfo.
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, false, context);
			jsonResData.put("type", type);
			// roomid is always sent, including 0, which loginWithThirdParty has no way to send.
			jsonResData.put("roomid", roomId);
			String apiUrl = null;
			switch (type) {
			case 1:
				// Weibo
				jsonResData.put("account", ("sina" + account));
				apiUrl = ApiEndpoints.loginWeiboApi;
				break;
			case 2:
				// QQ
				jsonResData.put("account", ("qq" + account));
				// Only the type 2 branch sends nickname, gender and the face URL, the last under
				// figureurl_2. For every other type these three arguments are ignored.
				jsonResData.put("nickname", nickName);
				jsonResData.put("gender", gender);
				jsonResData.put("figureurl_2", faceUrl);
				apiUrl = ApiEndpoints.loginQqApi;
				break;
			case 3:
				// Renren
				jsonResData.put("account", ("renren" + account));
				apiUrl = ApiEndpoints.loginRenrenApi;
				break;
			case 5:
				// WeChat
				jsonResData.put("account", account);
				apiUrl = ApiEndpoints.loginWeixinApi;
				if (AppConstants.wxAppId.equals("WECHAT_APP_ID"))
					jsonResData.put("subtype", 1);
				break;
			case 7:
				jsonResData.put("account", account);
				apiUrl = ApiEndpoints.loginDypnsApi;
				break;
			}
			jsonResData.put("token_expire", tokenExpire);
			jsonResData.put("token", token);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();

			String responseString = HttpUtils.postForm(buildUrl(apiUrl),
					requestString);
			AppLog.logVerbose("loginWithWeibo:responseString", responseString);

			// As in loginWithThirdParty, the raw account, not the prefixed one, is what gets saved
			// with the login info.
			hs = handleLoginResultWithAccount(responseString, type, account,
					null, token, String.valueOf(tokenExpire), context);
			// Saves the provider id for types 1 to 3 and the type and token for all types, but
			// only when loginInfo holds a session id.
			if (loginInfo != null && loginInfo.getSessionId() != null) {
				switch (type) {
				case 1:
					// Weibo
					loginInfo.setSinaWeiboId(account);
					break;
				case 2:
					// QQ
					loginInfo.setQqOpenId(account);
					break;
				case 3:
					// Renren
					loginInfo.setRenrenId(account);
					break;
				}
				loginInfo.setLoginType(type);
				loginInfo.setAccessToken(token);
				AppPreferences.saveLoginInfo(context, loginInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get activity's voters.
	 * 
	 * @param aid
	 *            activity id.
	 * @param fuid
	 *            user uid.
	 * @param startIndex
	 *            begin query index
	 * @param recordNum
	 *            record number to query.
	 * @param type
	 *            voter type.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getActivityVoters(int aid, int fuid,
			int startIndex, int recordNum, int type, Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// fuid, aid, paging and type are all sent as given, with no sentinel values left out.
			jsonResData.put("fuid", fuid);
			jsonResData.put("aid", aid);
			jsonResData.put("startindex", startIndex);
			jsonResData.put("recordnum", recordNum);
			jsonResData.put("type", type);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getActivityVotersInfo:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.actVotersApi), requestdate);
			AppLog.logVerbose("getActivityVotersInfo:responseString",
					responseString);

			if (responseString != null) {
				hs = JsonParser.parseVoters(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get a user's rank info.
	 * 
	 * @param fuid
	 *            the user's id.
	 * @param type
	 *            which info you want to get.
	 * @param gender
	 *            the gender of users sought.
	 * @return parsed response map.
	 */
	public HashMap<Object, Object> getRankInfo(int fuid, int type, int gender,
			Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// fuid, type and gender are always sent, and the reply goes to
			// JsonResponseParser.parseUserLevel.
			jsonResData.put("fuid", fuid);
			jsonResData.put("type", type);
			jsonResData.put("gender", gender);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getRankInfo:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.userLevelApi), requestdate);
			AppLog.logVerbose("getRankInfo:responseString", responseString);

			if (responseString != null) {
				hs = JsonResponseParser.parseUserLevel(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Logout.
	 */
	public HashMap<Object, Object> logout(Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// Sends the current session so the server can end it. This method does not clear
			// loginInfo or the saved preferences; only checkSession does that, when it sees the
			// expired-session code.
			addCommonParams(jsonResData, true, true, true, context);
			jsonObject.put("data", jsonResData);

			String requestString = jsonObject.toString();
			AppLog.logVerbose("logout:requestString", requestString);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.logoutApi), requestString);
			AppLog.logVerbose("logout:responseString", responseString);

			if (responseString != null) {
				hs = JsonParser.parseFollowInfo(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get army contribution.
	 * 
	 * @param groupId
	 *            army group id.
	 * @param startIndex
	 *            begin query index.
	 * @param recordNum
	 *            record number to query.
	 */
	public HashMap<Object, Object> getArmyContribution(String groupId,
			String startIndex, String recordNum) {
		// There is no Context parameter: ShowSelfApp.getInstance() is used for both the common
		// fields and checkSession. The catch takes every Exception, so a failure in parsing or in
		// checkSession leaves hs as it was last assigned.
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, ShowSelfApp
					.getInstance());
			jsonResData.put("armyGroupId", groupId);
			// startIndex and recordNum are Strings here, so they go into the JSON as strings, not
			// numbers.
			jsonResData.put("startindex", startIndex);
			jsonResData.put("recordnum", recordNum);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();
			AppLog.logVerbose("getArmyContribution req", requestString);
			// buildSessionUrl adds the access token to the query, on top of the sessionid already
			// in the body.
			String responseString = HttpUtils.postForm(
					buildSessionUrl("armyservice/armygroupmemberinfo/getarmygroupcontribution.do"),
					requestString);
			AppLog.logVerbose("getArmyContribution resp", responseString);
			if (responseString != null) {
				hs = JsonResponseParser.parseArmyContribution(responseString);
			}
			hs = checkSession(hs, (ShowSelfApp.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get single board.
	 * 
	 * @param startIndex
	 *            begin query index.
	 * @param recordNum
	 *            record number to query.
	 * @param category
	 *            rank category.
	 * @param subcategory
	 *            rank subcategory.
	 * @param ver
	 *            version.
	 * @return One single board.
	 */
	public HashMap<Object, Object> getSingleBoard(int startIndex,
			int recordNum, int category, int subcategory, String ver,
			Context context) {
		HashMap<Object, Object> hs = null;
		// This board request is a GET: the values go into the query through buildRequestUrl
		// instead of a JSON body. For example, startindex 0 and recordnum 20 become
		// "&startindex=0&recordnum=20" among the other entries, in HashMap order. They follow the
		// skeyver, is_android, accessToken and locale parameters that buildRequestUrl adds first.
		HashMap<Object, Object> hs2 = new HashMap<Object, Object>();
		hs2.put("startindex", startIndex);
		hs2.put("recordnum", recordNum);
		hs2.put("category", category);
		hs2.put("subcategory", subcategory);
		hs2.put("ver", ver);

		try {
			String responseString = HttpUtils.get(buildRequestUrl(
					ApiEndpoints.rankInfoApi, hs2));
			AppLog.logVerbose("getSingleBoard:responseString", responseString);

			if (responseString != null) {
				hs = JsonResponseParser.parseRankList(responseString);
			}

			// checkSession takes the caller's context here; the catch covers every Exception,
			// including one thrown during parsing.
			hs = checkSession(hs, context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Manage family's member.
	 * 
	 * @param type
	 *            operation type.
	 * @param familyId
	 *            family id.
	 * @param fuid
	 *            the uid of the member concerned.
	 * @return request code.
	 */
	public HashMap<Object, Object> manageFamilyMember(int type, int familyId,
			int fuid, Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// type, family_id and fuid are always sent; what each operation type means is up to
			// the server.
			jsonResData.put("type", type);
			jsonResData.put("family_id", familyId);
			jsonResData.put("fuid", fuid);

			jsonObject.put("data", jsonResData);
			AppLog.logVerbose("manageFamilyMember req", jsonObject.toString());
			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.manageFamilyMembersApi),
					jsonObject.toString());
			AppLog.logVerbose("manageFamilyMember resp", responseString);
			// TextUtils.isEmpty rejects both null and an empty body, where most methods here only
			// check for null.
			if (!TextUtils.isEmpty(responseString)) {
				hs = JsonParser.parseFollowInfo(responseString);
			}

			hs = checkSession(hs, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get army group member info.
	 * 
	 * @param uid
	 *            user id.
	 */
	public HashMap<Object, Object> getArmyGroupMemberInfo(int uid) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// Uses the application instance as context because the method takes none. The user id
			// goes as uid rather than the fuid used by most user lookups.
			addCommonParams(jsonResData, true, true, true, ShowSelfApp
					.getInstance());
			jsonResData.put("uid", uid);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();
			AppLog.logVerbose("getArmyContribution req", requestString);
			String responseString = HttpUtils
					.postForm(
							buildSessionUrl("armyservice/armygroupmemberinfo/getArmyGroupMemberInfo.do"),
							requestString);
			AppLog.logVerbose("getArmyContribution resp", responseString);
			// The reply goes to parseArmyJoinStatus, and the catch takes every Exception, as in
			// getArmyContribution.
			if (responseString != null) {
				hs = JsonResponseParser
						.parseArmyJoinStatus(responseString);
			}
			hs = checkSession(hs, (ShowSelfApp.getInstance()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get user's received gifts and props.
	 * 
	 * @param fuid
	 *            user uid.
	 * @param startIndex
	 *            begin query index.
	 * @param recordNum
	 *            record number to query.
	 * @param type
	 *            the type you want to get.
	 * @return user's received gifts and props.
	 */
	public HashMap<Object, Object> getReceivedGifts(int fuid, int startIndex,
			int recordNum, int type, Context context) {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// fuid, type and paging are always sent; the same parser, parseGiftsAndProps, also
			// reads the reply of getSystemGifts.
			addCommonParams(jsonResData, true, true, true, context);
			jsonResData.put("fuid", fuid);
			jsonResData.put("type", type);
			jsonResData.put("startindex", startIndex);
			jsonResData.put("recordnum", recordNum);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getReceiveGifts:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.userGiftsApi), requestdate);
			AppLog.logVerbose("getReceiveGifts:responseString", responseString);

			if (responseString != null) {
				hs = JsonResponseParser.parseGiftsAndProps(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * save pay order in system if pay by tencent
	 */
	public HashMap<Object, Object> rechargeByTencent(int type, int productid,
			String Openid, Context context) {
		HashMap<Object, Object> hs = null;
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			// The product id, type and the given open id are added. The order is saved through a
			// session URL, so the access token also goes in the query.
			jsonResData.put("type", type);
			jsonResData.put("openid", Openid);
			jsonResData.put("productid", productid);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("tencentRecharge:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildSessionUrl("lehaicoreservice/system/payment/saveOrder.do"),
					requestdate);
			AppLog.logVerbose("tencentRecharge:responseString", responseString);

			if (responseString != null) {
				// The reply is logged a second time under a separate tag before parseOrder reads
				// it.
				AppLog.logVerbose("打印充值的返回值", responseString);
				hs = JsonResponseParser.parseOrder(responseString);
			}

			hs = checkSession(hs, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * Get army posters by status and type.
	 */
	public HashMap<Object, Object> getArmyPosters() {
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, ShowSelfApp
					.getInstance());
			// apptype is fixed at 5; no caller argument changes it.
			jsonResData.put("apptype", 5);
			jsonObject.put("data", jsonResData);

			String requestString = jsonObject.toString();
			AppLog.logVerbose("getArmyposter req", requestString);
			String responseString = HttpUtils.postForm(
					buildSessionUrl("armyservice/armyGropuActivity/getPostersByStatusAndType.do"),
					requestString);
			AppLog.logVerbose("getArmyposter resp", responseString);

			if (responseString != null) {
				hs = response.JsonParser.parsePosters(responseString);
			}

			hs = checkSession(hs, (ShowSelfApp.getInstance()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hs;
	}

	/**
	 * 获取充值弹窗状态
	 */
	public HashMap<Object, Object> getRechargeDialogState(int uid, int roomId,
			String saleKey) {
		// requestString stays null if building the body throws. The post still happens with that
		// null body, because the network call sits outside the try.
		String requestString = null;
		// hs starts as an empty map, not null. It is passed to parseDataObject together with the
		// reply, and a non-null returned object is stored under "data".
		HashMap<Object, Object> hs = new HashMap<Object, Object>();
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, false,
					ShowSelfApp.getContext());
			jsonResData.put("uid", uid);
			jsonResData.put("roomId", roomId);
			jsonResData.put("saleKey", saleKey);

			jsonObject.put("data", jsonResData);
			requestString = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String responseString = HttpUtils.postForm(
				buildSessionUrl(ApiEndpoints.crystalBuyApi), requestString);
		AppLog.logVerbose("getRechargeDialogState resp", responseString);
		if (responseString != null) {
			JSONObject jsonData = JsonParser.parseDataObject(hs,
					responseString);
			if (jsonData != null) {
				hs.put("data", jsonData);
			}
		}
		hs = checkSession(hs, (ShowSelfApp.getInstance()));
		return hs;
	}


	/***
	 * 点击某个红包，领取人
	 *
	 */
	public HashMap<Object, Object> getRedPacketAchievement(int uid, int roomId, int packetID, int packetType) {
		// The session id is read once and used twice, as sessionid in the body and as accessToken
		// in the query. buildRestUrl then overwrites accessToken with a value loaded again from
		// AppPreferences.
		String sessionId = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> data = null;
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject paramsData = new JSONObject();
			paramsData.put("uid", uid);
			paramsData.put("sessionid", sessionId);
			paramsData.put("packetType", packetType);
			jsonObj.put("data", paramsData);

			String common = jsonObj.toString();
			AppLog.logVerbose("getCardAchivement req", common);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("accessToken", sessionId);
			params.put("new", 1);
			// String.format puts the ids into the REST path: for example, roomId 12 and packetID 7
			// give "games/redpacket/rooms/12/packetgames/7/packet". new=1 goes into the query, and
			// the body is posted as JSON through postJson.
			String response = HttpUtils.postJson(buildRestUrl(String.format("games/redpacket/rooms/%s/packetgames/%s/packet", roomId, packetID), params), common);
			AppLog.logVerbose("getCardAchivement resp", response);
			if (response != null) {
				data = JsonResponseParser.parseRedPackets3(response);
			}
			data = checkSession(data, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}


	/**
	 * 获取战队列表
	 */

	public HashMap<Object, Object> getArmyList(int timeType, int num, int startIndex, int uid) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, ShowSelfApp.getInstance());

			data.put("startindex", startIndex);
			data.put("recordnum", num);
			// timeType goes under the type key and num under recordnum; the request goes to a
			// session URL.
			data.put("type", timeType);
			data.put("uid", uid);
			jsonObj.put("data", data);
			String body = jsonObj.toString();

			AppLog.logVerbose("getArmylist req", body);

			String respone = HttpUtils.postForm(buildSessionUrl("armyservice/custarmygrouprank/getarmyrank.do"), body);
			AppLog.logVerbose("getArmylist resp", respone);
			if (respone != null) {
				dataMap = JsonResponseParser.parseArmyHome(respone);
			}

			dataMap = checkSession(dataMap, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：获取充值结果通过订单id
	 *
	 * @param orderid
	 *            订单号
	 * @param mContext
	 */
	public HashMap<Object, Object> getRechargeResult(String orderid, Context mContext) {

		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			data.put("orderid", orderid);
			jsonObj.put("data", data);
			String body = jsonObj.toString();
			AppLog.logVerbose("getRechargeResult:requestdate", body);

			// The order id is the only key added; the reply is logged twice before parseRetMessage
			// reads it.
			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.ANDROID_RECHARGE_RESULT_API), body);
			AppLog.logVerbose("getRechargeResult:responseString", respone);
			if (respone != null) {
				AppLog.logVerbose("打印充值结果的返回值", respone);

				dataMap = response.JsonParser.parseRetMessage(respone);
			}

			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：选择商品某个商品并生成订单号
	 *
	 * @param mContext
	 */
	public HashMap<Object, Object> orderProduct(int productId, Integer fuid, Integer actId, int status, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			data.put("productid", productId);
			// fuid and actId are boxed so that null means leave the key out. They are unboxed to
			// int when put.
			if (fuid != null) {
				data.put("fuid", (int) fuid);
			}
			if (actId != null) {
				data.put("actid", (int) actId);
			}
			// A non-zero status is sent as money, and the status key itself is always 0. For
			// example, status 30 sends money 30 and status 0.
			if (status != 0) {
				data.put("money", status);
			}
			data.put("status", 0);
			jsonObj.put("data", data);
			String body = jsonObj.toString();

			AppLog.logVerbose("orderProductWithPid:requestdate", body);
			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.ORDER_API), body);
			AppLog.logVerbose("orderProductWithPid:responseString", respone);

			if (respone != null) {
				dataMap = JsonParser.parseFollowInfo(respone);
			}

			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * The network call sits outside the try. A JSONException while building the body is printed,
	 * and whatever jsonObj holds is still posted.
	 */
	public HashMap<Object, Object> getAuctionInfo(int fuid, int gid, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			data.put("fuid", fuid);
			data.put("gid", gid);
			jsonObj.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AppLog.logVerbose("getAuctionInfo req", jsonObj.toString());
		String resp = HttpUtils.postForm(buildUrl("serv_getauctiongift.php"), jsonObj.toString());
		AppLog.logVerbose("getAuctionInfo resp", resp);
		// An empty or null reply leaves dataMap null, which checkSession then passes through.
		if (!TextUtils.isEmpty(resp)) {
			dataMap = response.JsonParser.parseAuctionInfo(resp);
		}
		dataMap = checkSession(dataMap, mContext);
		return dataMap;
	}


	public HashMap<Object, Object> getRechargeValues(int type, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// The type selects the recharge list. Parser mode 2 is used here, while getSmsList
			// passes mode 1 to the same parseRechargeList.
			data.put("type", type);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getRechargeValues:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.ANDROID_RECHARGE_LIST_API), body);
			AppLog.logVerbose("getRechargeValues:responseString", respone);

			if (respone != null) {
				dataMap = JsonResponseParser.parseRechargeList(respone, 2);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：私密通话获取连接的方法
	 *
	 * @param mContext
	 */
	public HashMap<Object, Object> getPrivateCallConnection(int interrupte_type, int toid, String reason, String description, int max_time,
	                                                        Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// The arguments go out under different keys: interrupte_type as type, toid as fuid,
			// reason as from, description as to, and max_time unchanged.
			data.put("type", interrupte_type);
			data.put("fuid", toid);
			data.put("from", reason);
			data.put("to", description);
			data.put("max_time", max_time);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("privateCallConnection:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.PPCALL_API), body);
			AppLog.logVerbose("privateCallConnection:responseString", respone);

			if (respone != null) {
				dataMap = JsonParser.parseFollowInfo(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：获取黑名单用户列表
	 *
	 * @param mContext
	 */
	public HashMap<Object, Object> getBlockUserInfo(int startIndex, int recordNum, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// Sends only the paging window; the reply goes to parseBlockUsers.
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getBlockUserInfo:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.BLACKLIST_API), body);
			AppLog.logVerbose("getBlockUserInfo:responseString", respone);

			if (respone != null) {
				dataMap = response.JsonParser.parseBlockUsers(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/****
	 * 红包 获取房间信息
	 *
	 * @param roomId
	 */
	public HashMap<Object, Object> getRoomStatus(int roomId) {
		// A plain GET with no body. The only query value is accessToken, which buildRestUrl
		// overwrites again from preferences anyway.
		String sessionId = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> data = null;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", sessionId);
		String response = HttpUtils.get(buildRestUrl(String.format("games/redpacket/rooms/%s/status", roomId), params));
		AppLog.logVerbose("getRoomTagList resp", response);
		if (response != null) {
			data = JsonResponseParser.parseStatus(response);
		}
		data = checkSession(data, ShowSelfApp.getInstance());
		return data;
	}


	/**
	 * 描述：获取道具使用明细
	 *
	 * @param mContext
	 */
	public HashMap<Object, Object> getPropUsageDetail(int aid, int startIndex, int count, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// The keys differ from most paging calls here: aid goes as admin_pid, and paging as
			// start_index and record_num with underscores.
			data.put("admin_pid", aid);
			data.put("start_index", startIndex);
			data.put("record_num", count);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("propUsageDetial:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.PROP_DETAIL_API), body);
			AppLog.logVerbose("propUsageDetial:responseString", respone);

			if (respone != null) {
				dataMap = JsonResponseParser.parsePropList(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：广场
	 *
	 * @param mContext
	 */
	public HashMap<Object, Object> getBoardWithGender(int type, int gender, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// The type argument is not sent. Gender is sent, and city 0 and xc_rank 1 are fixed.
			data.put("gender", gender);
			data.put("city", 0);
			data.put("xc_rank", 1);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getBoardWithGender:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.BOARD_API), body);
			AppLog.logVerbose("getBoardWithGender:responseString", respone);

			if (respone != null) {
				dataMap = response.JsonParser.parseAreaBoards(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/***
	 * 获取个人红包
	 *
	 * @param uid
	 */
	public HashMap<Object, Object> getUserRedPackets(int uid, int num, int index, int packetType) {

		// A GET whose path holds the uid. packetType, num and index become the type, recordnum and
		// startindex query values.
		String sessionId = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> data = null;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", sessionId);
		params.put("type", packetType);
		params.put("recordnum", num);
		params.put("startindex", index);
		String response = HttpUtils.get(buildRestUrl(String.format("games/redpacket/user/%s/packets", uid), params));
		AppLog.logVerbose("getRoomTagList resp", response);
		if (response != null) {
			data = JsonParser.parseRedPackets(response);
		}
		data = checkSession(data, ShowSelfApp.getInstance());
		return data;
	}


	/**
	 * 描述：发表呀言(家族)
	 *
	 * @param aid
	 * @param fuid
	 * @param note
	 * @param mContext
	 */
	public HashMap<Object, Object> publishFamilyDiscuss(int aid, int fuid, int category, String note, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// aid, fuid, category and note are all always sent; the reply is parsed by
			// parseFollowInfo.
			data.put("aid", aid);
			data.put("fuid", fuid);
			data.put("category", category);
			data.put("note", note);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("publishFamilyDiscuss req", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.HALL_ACTIVITY_COMMENT), body);
			AppLog.logVerbose("publishFamilyDiscuss resp", respone);
			if (respone != null) {
				dataMap = JsonParser.parseFollowInfo(respone);
			}
			dataMap = checkSession(dataMap, mContext);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/** The app settings (request 200035): the reply's data object under "data". */
	public HashMap<Object, Object> getSettings() {
		// Delegates to postCommon with the application instance as context, since the method takes
		// none.
		return postCommon("serv_getsettings.php", ShowSelfApp.getInstance());
	}

	/** The home page configuration (request 200068): the reply's data object under "data". */
	public HashMap<Object, Object> getHomeConfig() {
		return postCommon("serv_gethomeconfig.php", ShowSelfApp.getInstance());
	}

	/** The signed-in user's summary (request 10119): the reply's data object under "data". */
	public HashMap<Object, Object> getUserSummary(Context context) {
		return postCommon("serv_getusersummary.php", context);
	}

	/**
	 * Shared by getSettings, getHomeConfig and getUserSummary. It sends only the common fields
	 * with the session id to the named endpoint, parses the reply's data object and runs
	 * checkSession. It returns null on a null reply or on a JSONException, and logs only the
	 * reply, not the request.
	 */
	private HashMap<Object, Object> postCommon(String api, Context context) {
		HashMap<Object, Object> map = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			String resp = HttpUtils.postForm(buildUrl(api), new JSONObject().put("data", data).toString());
			AppLog.logVerbose(api + " resp", resp);
			if (resp != null) {
				map = response.JsonParser.parseDataObject(resp);
			}
			return checkSession(map, context);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The recommended rooms for an app version (request 200069 with type 1, 200077 with type 2),
	 * under "rooms".
	 */
	public HashMap<Object, Object> getResourceConfig(String ver, int type) {
		// Uses the application instance for both the common fields and checkSession. ver and type
		// are added, and the room list is read from the "rooms" key of the reply.
		HashMap<Object, Object> map = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, ShowSelfApp.getInstance());
			data.put("ver", ver);
			data.put("type", type);
			String resp = HttpUtils.postForm(buildUrl("serv_getrecommendrooms.php"), new JSONObject().put("data", data).toString());
			AppLog.logVerbose("getResourceConfig resp", resp);
			if (resp != null) {
				map = JsonResponseParser.parseRoomList(resp, "rooms");
			}
			return checkSession(map, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Joins a room's red packet game (request 20108); the reply is not handed back. */
	public void joinRedPacketGame(Integer uid, Integer roomId, Integer gameId) {
		try {
			// The reply is only logged. Nothing is returned and checkSession never runs, so an
			// expired session is not reported through this call.
			String sessionId = getSessionId2(ShowSelfApp.getInstance());
			JSONObject data = new JSONObject().put("uid", uid).put("sessionid", sessionId);
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("accessToken", sessionId);
			// For example, roomId 3 and gameId 9 post to
			// "games/redpacket/rooms/3/packetgames/9/join", with the uid and session id in the
			// JSON body.
			String response = HttpUtils.postJson(buildRestUrl(String.format("games/redpacket/rooms/%s/packetgames/%s/join", roomId, gameId), params), new JSONObject().put("data", data).toString());
			AppLog.logVerbose("joinRedPacketGame resp", response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 描述：获取精品推荐
	 */
	public HashMap<Object, Object> getBoutique() {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, ShowSelfApp.getInstance());
			// status 4 and type 1 are fixed; the request goes to a session URL, and the reply is
			// parsed by parseBoutiqueList.
			data.put("status", 4);
			data.put("type", 1);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getBoutique req", body);

			String respone = HttpUtils.postForm(buildSessionUrl("lehaicoreservice/poster/getPostersByStatusAndType.do"), body);
			AppLog.logVerbose("getBoutique resp", respone);
			if (respone != null) {
				dataMap = JsonParser.parseBoutiqueList(respone);
			}

			dataMap = checkSession(dataMap, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/***
	 * 房间的红包
	 *
	 * @param roomId
	 */
	public HashMap<Object, Object> getRoomRedPacketGames(int roomId, int num, int index, int packetType) {
		String sessionId = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> data = null;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", sessionId);
		params.put("recordnum", num);
		params.put("startindex", index);
		params.put("packetType", packetType);
		// For example, roomId 5 gives the path "games/redpacket/rooms/5/packetgames". recordnum,
		// startindex and packetType go into the query.
		String response = HttpUtils.get(buildRestUrl(String.format("games/redpacket/rooms/%s/packetgames", roomId), params));
		AppLog.logVerbose("getRoomTagList resp", response);
		if (response != null) {
			data = JsonParser.parseRedPacketGames(response);
		}
		data = checkSession(data, ShowSelfApp.getInstance());
		return data;
	}


	/**
	 * 描述：充值 使用pid
	 *
	 * @param mContext
	 */
	public HashMap<Object, Object> recharge(int fuid, int type, int category, int productId, String cardno, String password, int vipProductId,
	                                        int roomId, int weixin, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);

			data.put("fuid", fuid);
			data.put("type", type);

			// A weixin value of -1 leaves the key out; any other value, including 0, is sent.
			if (weixin != -1) {
				data.put("weixin", weixin);
			}

			data.put("category", category);

			data.put("productid", productId);

			data.put("roomid", roomId);

			// A vipProductId of 0 leaves vip_productid out, and null cardno or password strings
			// are left out too. For example, weixin -1, vipProductId 0 and cardno null send only
			// fuid, type, category, productid and roomid beyond the common fields.
			if (vipProductId != 0) {
				data.put("vip_productid", vipProductId);
			}

			if (cardno != null) {
				data.put("cardno", cardno);
			}

			if (password != null) {
				data.put("password", password);
			}

			jsonObj.put("data", data);
			String body = jsonObj.toString();

			AppLog.logVerbose("recharge:requestdate", body);
			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.ANDROID_RECHARGE_API), body);
			AppLog.logVerbose("recharge:responseString", respone);

			if (respone != null) {
				AppLog.logVerbose("打印充值的返回值", respone);

				// The recharge reply is read as a payment order by parseWxPayOrder before the
				// session check.
				dataMap = response.JsonParser.parseWxPayOrder(respone);

			}

			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：获取名片的战绩纪录
	 */
	public HashMap<Object, Object> getCardAchievement(int mFollowUid) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, ShowSelfApp.getInstance());
			// The followed user's id goes under fuid; the raw reply is kept through parseRawData.
			data.put("fuid", mFollowUid);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getCardAchivement req", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.ACHIEVEMENT_PROFILE_API), body);
			AppLog.logVerbose("getCardAchivement resp", respone);
			if (respone != null) {
				dataMap = JsonParser.parseRawData(respone);
			}
			dataMap = checkSession(dataMap, ShowSelfApp.getInstance());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/***
	 *  红包 创建
	 */
	public HashMap<Object, Object> getRedPacketSettings(int packetType) {
		String sessionId = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> data = null;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", sessionId);
		params.put("packetType", packetType);
		// A GET on the fixed path "games/redpacket/gamesettings/new", with packetType and
		// accessToken in the query.
		String response = HttpUtils.get(buildRestUrl("games/redpacket/gamesettings/new", params));
		AppLog.logVerbose("getRoomTagList resp", response);
		if (response != null) {
			data = JsonParser.parseRedPacketSet(response);
		}
		data = checkSession(data, ShowSelfApp.getInstance());
		return data;
	}


	/**
	 * 描述：注册一个听听ID——有头像
	 *
	 * @param account
	 *            用户名
	 * @param password
	 *            密码
	 * @param type
	 *            来源
	 * @param nickName
	 *            昵称
	 * @param gender
	 *            性别
	 * @param date
	 *            生日
	 * @param headPicPath
	 *            头像
	 * @param mContext
	 */

	public HashMap<Object, Object> registerAccount(String account, String password, String type, String nickName, int gender, Date date,
	                                               String headPicPath, String location, String inviter, int roomId, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			File headPicFile = null;

			// The session flag is false because a new account has no session yet; the password
			// goes under pass.
			addCommonParams(data, true, true, false, mContext);
			data.put("account", account);
			data.put("pass", password);
			data.put("roomid", roomId);
			if (type != null) {
				data.put("type", type);
			}

			data.put("nickname", nickName);
			data.put("gender", gender);

			// The birthday goes out as whole seconds since the epoch, cast to int. For example,
			// getTime() 1500000000123 gives 1500000000. date must be non-null.
			int t = (int) (date.getTime() / (long) 1000);
			data.put("birthday", t);

			if (location != null) {
				data.put("location_full_str", location);
			}

			// An empty inviter is left out the same way as a null one, because TextUtils.isEmpty
			// covers both.
			if (!TextUtils.isEmpty(inviter)) {
				data.put("referee_showid", inviter);
			}

			if (!TextUtils.isEmpty(headPicPath)) {
				headPicFile = new File(headPicPath);
			}
			jsonObj.put("data", data);
			String body = jsonObj.toString();

			String respone = null;
			// the password is masked before the request is logged
			JSONObject logJson = new JSONObject(body);
			logJson.getJSONObject("data").put("pass", "***");
			AppLog.logVerbose("registerAccount:requestdate", logJson.toString());
			// With no picture path the body is sent as a form post. With one, it goes as multipart
			// with the file under the image key, and the same body is passed to
			// postMultipartWithAudio.
			if (headPicFile == null) {
				respone = HttpUtils.postForm(buildUrl(ApiEndpoints.REG_API), body);
				AppLog.logVerbose("registerAccount:responseString", respone);
			} else {
				respone = HttpUtils.postMultipartWithAudio(buildUrl(ApiEndpoints.REG_API), headPicFile, null, body, "image", mContext);
				AppLog.logVerbose("registerAccount:responseString", respone);
			}

			// The reply is handled like a login: a result code of 0 with a session id stores and
			// saves loginInfo with this account. checkSession is not called.
			dataMap = handleLoginResultWithAccount(respone, 0, account, password, null, null, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/* 拼接带参数的请求地址 */
	public String buildRestUrl(String url, HashMap<Object, Object> params) {
		// The base URL comes from ServerConfig.getBackupBaseUrl, not from AbilityFlags as in
		// buildUrl and buildSessionUrl.
		StringBuffer requestUrl = new StringBuffer();
		requestUrl.append(ServerConfig.getBackupBaseUrl()).append("/");

		// 设置请求路径
		if (url != null) {
			requestUrl.append(url);
			// Whether to use "?" or "&" depends on whether the path already holds a query. When
			// url is null neither is added, and the parameters follow the slash directly.
			if (requestUrl.toString().contains("?")) {
				requestUrl.append("&");
			} else {
				requestUrl.append("?");
			}
		}

		// A null params map is replaced so the put below cannot fail; a map the caller passes in
		// is changed in place.
		if (null == params) {
			params = new HashMap<Object, Object>();
		}
		// accessToken is always set to the stored session id, replacing any value the caller put.
		params.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getContext()).getSessionId());

		// 设置请求参数
		Iterator<Map.Entry<Object, Object>> iter = params.entrySet().iterator();
		int size = params.size();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			// The counter leaves out the ampersand after the last entry, and appendVersion then
			// adds its own leading one. For example, url "a/b" with params {x=1} plus the token
			// gives "…/a/b?x=1&accessToken=T&ver=…", with the entry order set by the HashMap.
			if (++i == size) {// 最后一个参数
				requestUrl.append(entry.getKey() + "=" + entry.getValue());
			} else {
				requestUrl.append(entry.getKey() + "=" + entry.getValue() + "&");
			}
		}
		appendVersion(requestUrl);
		// The log shows ServerConfig.baseUrl, not the URL built here.
		AppLog.logVerbose("hostaddress：", ServerConfig.baseUrl);
		return requestUrl.toString();
	}


	/**
	 * 描述：获取两个用户之间的关系
	 *
	 * @param fuid
	 * @param mContext
	 */
	public HashMap<Object, Object> getRelation(int fuid, Context mContext) {

		HashMap<Object, Object> map = null;
		try {
			// USER_RELATION_API is a format template that takes fuid. The result is fetched with a
			// GET on a session URL, with no body.
			String command = String.format(ApiEndpoints.USER_RELATION_API, fuid);
			String respone = HttpUtils.get(buildSessionUrl(command));
			AppLog.logVerbose("getRelation:responseString", respone);
			if (respone != null) {
				map = JsonParser.parseRelation(respone);
				// fuid is added to the parsed map. Because the catch takes every Exception, any
				// failure here or in checkSession returns map as it was last assigned.
				map.put("fuid", fuid);
			}
			map = checkSession(map, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}


	/**
	 * 回复评论
	 *
	 * @param aid
	 *            活动
	 * @param fuid
	 *            评论的人Uid
	 * @param auid
	 *            评论人uid
	 * @param anickname
	 *            评论人昵称
	 * @param buid
	 *            被评论人uid
	 * @param bnickname
	 *            被评论人昵称
	 * @param note
	 *            评论
	 * @param mContext
	 */
	public HashMap<Object, Object> replyActivityComment(int aid, int fuid, int auid, String anickname, int buid,
	                                                    String bnickname, String note, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// Both sides of the reply go in the body: auid and anickname for the commenter, buid
			// and bnickname for the person answered.
			data.put("fuid", fuid);
			data.put("aid", aid);
			data.put("auid", auid);
			data.put("anickname", anickname);
			data.put("buid", buid);
			data.put("bnickname", bnickname);
			data.put("note", note);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("replyActivityComment:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.COMMENT_ACT_API), body);
			AppLog.logVerbose("replyActivityComment:responseString", respone);
			if (respone != null) {
				dataMap = JsonParser.parseFollowInfo(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：获取留言评论列表
	 *
	 * @param startIndex
	 * @param num
	 * @param mContext
	 */
	public HashMap<Object, Object> getCommentList(int startIndex, int num, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// Only the paging window is added; the reply is parsed by
			// JsonResponseParser.parseComments.
			data.put("startindex", startIndex);
			data.put("recordnum", num);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getCommentList:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.USER_COMMENT_LISTS_API), body);
			AppLog.logVerbose("getCommentList:responseString", respone);
			if (respone != null) {
				dataMap = JsonResponseParser.parseComments(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/****
	 * 拼手速list
	 *
	 * @param room_id
	 * @param page_num
	 * @param status
	 * @param type
	 *            0-房间列表，其他-战队pk列表
	 */
	public HashMap<Object, Object> getRoomPkGames(int room_id, int page_num, int status, int type) {
		String sessionId = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> data = null;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", sessionId);
		// page_num goes as recordnum and status as startindex.
		params.put("recordnum", page_num);
		params.put("startindex", status);
		params.put("type", type);

		String resp = HttpUtils.get(buildRestUrl(String.format("games/pkgame/room/%s", room_id), params));
		AppLog.logVerbose("getRoomTagList resp", resp);
		if (resp != null) {
			// A type of 0 selects the room list parser; any other type reads the reply as an army
			// PK list.
			if (type == 0) {
				data = response.JsonParser.parseRoomPkList(resp);
			} else {
				data = JsonParser.parsePkArmy(resp);
			}

		}
		data = checkSession(data, ShowSelfApp.getInstance());
		return data;
	}


	/**
	 * 描述：回复某条照片评论
	 *
	 * @param type
	 * @param rid
	 * @param fuid
	 * @param auid
	 * @param anickname
	 * @param buid
	 * @param bnickname
	 * @param note
	 * @param mContext
	 */
	public HashMap<Object, Object> replyPhotoComment(int type, int rid, int fuid, int auid, String anickname, int buid,
	                                                 String bnickname, String note, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// Like replyActivityComment but for media: rid and type name the item, and the reply
			// goes to the album comment endpoint.
			data.put("fuid", fuid);
			data.put("rid", rid);
			data.put("type", type);
			data.put("auid", auid);
			data.put("anickname", anickname);
			data.put("buid", buid);
			data.put("bnickname", bnickname);
			data.put("note", note);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("replyPhotoComment:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.COMMENT_ALBUM_API), body);
			AppLog.logVerbose("replyPhotoComment:responseString", respone);
			if (respone != null) {
				dataMap = JsonParser.parseFollowInfo(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/**
	 * 描述：拉取主播点歌列表
	 *
	 * @param aid
	 *            房间号
	 * @param startIndex
	 * @param num
	 * @param mContext
	 */
	public HashMap<Object, Object> getSongList(int aid, int startIndex, int num, Context mContext) {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, mContext);
			// aid goes as roomid; the request goes to a session URL, so the token also goes in the
			// query.
			data.put("roomid", aid);
			data.put("startindex", startIndex);
			data.put("recordnum", num);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getSongList:requestdate", body);

			String respone = HttpUtils.postForm(buildSessionUrl("lehaicoreservice/custAnchorSong/song/custPointSongsList.do"), body);
			AppLog.logVerbose("getSongList:responseString", respone);
			if (respone != null) {
				dataMap = JsonResponseParser.parseSongSelect(respone);
			}
			dataMap = checkSession(dataMap, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}


	/***
	 * 获取首页广场
	 *
	 * @param version
	 * @param tagId
	 * @param status
	 * @param num
	 */
	public HashMap<Object, Object> getHomepageRooms(String version, Integer tagId, int status, int num) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("ver", version);
		// status goes as startIndex and num as recordNum, camel case as buildRequestUrl callers
		// use them.
		params.put("startIndex", status);
		params.put("recordNum", num);
		HashMap<Object, Object> data = null;
		try {
			// A null tagId is formatted into the path as the text "null".
			String response = HttpUtils.get(buildRequestUrl(String.format("v2/homepage/rooms/%s", tagId), params));
			AppLog.logVerbose("getRoomTagList resp", response);
			if (response != null) {
				data = JsonParser.parseHomePage(response);
			}
			data = checkSession(data, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


    public String getSessionId2(Context context) {
        // Reads the session id from AppPreferences on every call rather than from loginInfo, so it
        // still works after checkSession has cleared loginInfo.
        return AppPreferences.loadLoginInfo(context).getSessionId();
    }


    public HashMap<Object, Object> searchShowRooms(int classifyId, String key, int startIndex, int recordNum, boolean isGroup) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
            // -1 means leave the key out, for paging and for the classification alike, and an
            // empty keyword is left out too. For example, classifyId -1 with key "a" sends only
            // keyword "a" beyond the common fields.
            if (startIndex != -1) {
                jSONObject2.put("startindex", startIndex);
            }
            if (recordNum != -1) {
                jSONObject2.put("recordnum", recordNum);
            }
            if (classifyId != -1) {
                jSONObject2.put("type", classifyId);
            }
            if (!TextUtils.isEmpty(key)) {
                jSONObject2.put("keyword", key);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("searchShowRooms req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_searchroom_shall.php"), req);
            AppLog.logVerbose("searchShowRooms resp", resp);
            // isGroup picks the key the room list is read from in the reply: "rooms" when true,
            // "recommend_rooms" when false.
            String listKey = isGroup ? "rooms" : "recommend_rooms";
            if (resp != null) {
                map = JsonResponseParser.parseRoomList(resp, listKey);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> sendTargetedRoomMessage(int roomId, int uid, int receiverUid, int flag, String text) {
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject = new JSONObject();
            // Unlike most posts here, the fields sit at the top level of the body with no "data"
            // wrapper.
            addCommonParams(jSONObject, true, true, true, ShowSelfApp.getInstance());
            jSONObject.put("roomid", roomId);
            jSONObject.put("uid", uid);
            jSONObject.put("tuid", receiverUid);
            jSONObject.put("flag", flag);
            jSONObject.put("text", text);
            String req = jSONObject.toString();
            // roomId fills the yroomWhisperApi template, and receiverUid goes as tuid. On an
            // exception the method returns map as it stood, which may be null or the unchecked
            // parse result.
            String resp = HttpUtils.postForm(buildSessionUrl(String.format(ApiEndpoints.yroomWhisperApi, Integer.valueOf(roomId))), req);
            if (resp != null) {
                map = response.JsonParser.parseDataObject(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }


    public HashMap<Object, Object> getShareContent(int type, int materialId, int pid, String materialType, String token, String aNickname, String bNickname, String actName, int roomId) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance().getApplicationContext());
            // materialId goes as subtype and materialType as target. A pid or roomId of -1 is left
            // out, and an empty token or act name is sent as "" rather than left out.
            jSONObject2.put("type", type);
            jSONObject2.put("subtype", materialId);
            if (pid != -1) {
                jSONObject2.put("pid", pid);
            }
            jSONObject2.put("target", materialType);
            jSONObject2.put("token", TextUtils.isEmpty(token) ? "" : token);
            jSONObject2.put("anickname", aNickname);
            jSONObject2.put("bnickname", bNickname);
            jSONObject2.put("act_name", !TextUtils.isEmpty(actName) ? actName : "");
            if (roomId != -1) {
                jSONObject2.put("roomid", roomId);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getShareContent req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_get_sharedetail.php"), req);
            AppLog.logVerbose("getShareContent resp", resp);
            if (resp != null) {
                map = JsonResponseParser.parseShareData(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance().getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getDiscovers() {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            // Sends only the common fields with the session id; a null reply returns null through
            // checkSession.
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getDiscovers req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_getdiscovers.php"), req);
            AppLog.logVerbose("getDiscovers resp", resp);
            if (resp != null) {
                map = JsonResponseParser.parseDiscovers(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getSmsValues(int operation, int flag, int shallId, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // operation goes as pid, flag as opr_id and shallId as roomid. Both log lines use the
            // requestdate tag, the second for the reply.
            jSONObject2.put("pid", operation);
            jSONObject2.put("opr_id", flag);
            jSONObject2.put("roomid", shallId);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getSMSValues:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.smsPayRequestApi), req);
            AppLog.logVerbose("getSMSValues:requestdate", resp);
            if (resp != null) {
                map = JsonParser.parseSmsPayInfo(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getSmsList(Context context, int recordType) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // recordType goes as opr_id, and the reply is read with parseRechargeList mode 1,
            // against mode 2 in getRechargeValues.
            jSONObject2.put("opr_id", recordType);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getsmsLIST:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.smsPayProductsApi), req);
            AppLog.logVerbose("getsmsLIST:responseString", resp);
            if (resp != null) {
                map = JsonResponseParser.parseRechargeList(resp, 1);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> sendRoomMessage(int roomId, int uid, String message) {
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject = new JSONObject();
            // As in sendTargetedRoomMessage, the fields are not wrapped under "data". roomId both
            // fills the alsaVanApi path and goes in the body.
            addCommonParams(jSONObject, true, true, true, ShowSelfApp.getInstance());
            jSONObject.put("roomid", roomId);
            jSONObject.put("uid", uid);
            jSONObject.put("text", message);
            String req = jSONObject.toString();
            String resp = HttpUtils.postForm(buildSessionUrl(String.format(ApiEndpoints.alsaVanApi, Integer.valueOf(roomId))), req);
            if (resp != null) {
                map = response.JsonParser.parseDataObject(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }


    public HashMap<Object, Object> getRoomPosters(int pageType, String roomList, boolean typesAllRaw, Context context) {
        HashMap<Object, Object> requestParams = new HashMap<>();
        // pageType is sent as roomid and roomList as ver. The Boolean prints as true or false in
        // the withBanner query value.
        requestParams.put("roomid", Integer.valueOf(pageType));
        requestParams.put("ver", roomList);
        requestParams.put("withBanner", Boolean.valueOf(typesAllRaw));
        HashMap<Object, Object> map = null;
        try {
            String resp = HttpUtils.get(buildRequestUrl("v2/yrooms/posters", requestParams));
            AppLog.logVerbose("enterShowRoom resp", resp);
            if (resp != null) {
                // The reply is logged at both verbose and error level before parseShowPosters
                // reads it.
                AppLog.logError("enterShowRoom resp", resp);
                map = response.JsonParser.parseShowPosters(resp);
            }
            return checkSession(map, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getFloatWindow() {
        // There is no try. A null reply gives checkSession a null map, which it returns as null.
        String resp = HttpUtils.get(buildSessionUrl(String.format("v2/homepage/floatwindow", new Object[0])));
        return checkSession(resp != null ? JsonParser.parseFloatingWindow(resp) : null, ShowSelfApp.getInstance());
    }


    public HashMap<Object, Object> getThemeRoomList(int startIndex, int recordNum, int themeId, String deviceId) {
        HashMap<Object, Object> requestParams = new HashMap<>();
        // deviceId is sent under the ver key; themeId fills the path.
        requestParams.put("ver", deviceId);
        requestParams.put("startIndex", Integer.valueOf(startIndex));
        requestParams.put("recordNum", Integer.valueOf(recordNum));
        HashMap<Object, Object> map = null;
        try {
            String resp = HttpUtils.get(buildRequestUrl(String.format("v2/homepage/rooms/theme/%s", new Object[]{Integer.valueOf(themeId)}), requestParams));
            AppLog.logVerbose("getShowRoomDetailList resp", resp);
            if (resp != null) {
                map = JsonResponseParser.parseRoomEntities(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getPropList(int userid) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
            // userid goes as anchor_uid. The request body is logged but the reply is not.
            jSONObject2.put("anchor_uid", userid);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getPropList req", req);
            String reponseString = HttpUtils.postForm(buildUrl("serv_getprop_shall.php"), req);
            if (reponseString != null) {
                map = JsonResponseParser.parseProps(reponseString);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> uploadRoomFile(int roomId, int fileType, int duration, String filePath, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("roomid", roomId);
            jSONObject2.put("type", fileType);
            // A null path leaves file null, and postMultipartWithAudio is still called with it.
            File file = null;
            if (filePath != null) {
                file = new File(filePath);
            }
            String fileKey = "image";
            // A fileType of 2 sends the duration and names the multipart part "audio"; every other
            // type uses "image" and sends no duration. For example, fileType 2 with duration 15
            // posts the file under audio with duration 15.
            if (fileType == 2) {
                jSONObject2.put("duration", duration);
                fileKey = "audio";
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("roomUploadFile req", req);
            String resp = HttpUtils.postMultipartWithAudio(buildUrl("serv_upload_shall.php"), file, null, req, fileKey, context);
            AppLog.logVerbose("roomUploadFile resp", resp);
            if (resp != null) {
                map = response.JsonParser.parseAudioUrls(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getDisplayUsers(int roomId, int startIndex, int recordNum, Context context) {
        HashMap<Object, Object> requestParams = new HashMap<>();
        requestParams.put("startindex", Integer.valueOf(startIndex));
        requestParams.put("recordnum", Integer.valueOf(recordNum));
        HashMap<Object, Object> map = null;
        try {
            // %S is the upper-case conversion. It leaves the digits of a room id unchanged, so
            // roomId 123 gives "v2/yrooms/123/displayusers".
            String resp = HttpUtils.get(buildRequestUrl(String.format("v2/yrooms/%S/displayusers", new Object[]{Integer.valueOf(roomId)}), requestParams));
            AppLog.logVerbose("enterShowRoom resp", resp);
            if (resp != null) {
                AppLog.logError("enterShowRoom resp", resp);
                map = JsonParser.parseRoomMembers(resp);
            }
            return checkSession(map, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getRoomMembers() {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        JSONObject jSONObject2 = new JSONObject();
        addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
        try {
            jSONObject.put("data", jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String req = jSONObject.toString();
        String resp = HttpUtils.get("http://192.168.84.142:8087/v2/resource/27?version=0");
        AppLog.logVerbose("getRoomMember resp", resp);
        if (resp != null) {
            map = response.JsonParser.parseTakeTurnTime(resp);
        }
        return checkSession(map, ShowSelfApp.getInstance());
    }


    public HashMap<Object, Object> sendActivityDiscussMessage(int msgType, int parterId, String message, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // msgType is sent as act_id, and a non-zero parterId as category.
            jSONObject2.put("act_id", msgType);
            if (parterId != 0) {
                jSONObject2.put("category", parterId);
            }
            jSONObject2.put("note", message);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("sendActivityDiscussMessage:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.commentHallApi), req);
            AppLog.logVerbose("sendActivityDiscussMessage:responseString", resp);
            if (resp != null) {
                map = JsonResponseParser.parseJoinInfo(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getFamilyDiscuss(int specialDiscuss, int fuid, int actionId, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // specialDiscuss goes as aid and actionId as category; an empty reply counts as no
            // reply.
            jSONObject2.put("aid", specialDiscuss);
            jSONObject2.put("fuid", fuid);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject2.put("category", actionId);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyDiscuss req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.actCommentListApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyDiscuss resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseComments2(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getDancerPartner(int myUserId, int myType, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // -1 leaves out startindex or recordnum; myUserId and myType are always sent.
            jSONObject2.put("fuid", myUserId);
            jSONObject2.put("type", myType);
            if (startIndex != -1) {
                jSONObject2.put("startindex", startIndex);
            }
            if (recordNum != -1) {
                jSONObject2.put("recordnum", recordNum);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getDancerPartner req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_dp_mine_get.php"), req);
            AppLog.logVerbose("getDancerPartner resp", resp);
            if (resp != null) {
                map = JsonResponseParser.parseDancerPartners(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> searchUsersByKeyword(String userID, int limit, int nums, int userType, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            if (userID != null) {
                // limit goes as startindex and nums as recordnum. type is fixed at 1, userType
                // goes as subtype, and a null keyword is left out.
                jSONObject2.put("keyword", userID);
            }
            jSONObject2.put("startindex", limit);
            jSONObject2.put("recordnum", nums);
            jSONObject2.put("type", 1);
            jSONObject2.put("subtype", userType);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("seachUserWithKeyword:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.searchUserApi), req);
            AppLog.logVerbose("seachUserWithKeyword:responseString", resp);
            if (resp != null) {
                map = response.JsonParser.parseFriends(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getFamilyMembers(int userId, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // The userId argument is sent as family_id.
            jSONObject2.put("family_id", userId);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyMember req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyMembersApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyMember resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyMembers(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getFamilyBoard(int rankType, int preFamily, int nextFamily, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // rankType goes as board_type, preFamily as startindex and nextFamily as recordnum.
            jSONObject2.put("board_type", rankType);
            jSONObject2.put("startindex", preFamily);
            jSONObject2.put("recordnum", nextFamily);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyBoard req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyBoardApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyBoard resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyList(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getFamilyPosters(Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // area_id 0, gender 2 and city 0 are fixed, so this call takes no filter arguments.
            jSONObject2.put("area_id", 0);
            jSONObject2.put("gender", 2);
            jSONObject2.put("city", 0);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyPosters req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyPostersApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyPosters resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyPosters(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> searchFamily(String familyNumber, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // familyNumber is sent as the keyword; empty replies are treated as missing.
            jSONObject2.put("keyword", familyNumber);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("searchFamily req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.searchFamilyApi), jSONObject.toString());
            AppLog.logVerbose("searchFamily resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = response.JsonParser.parseFamilies(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getFamilyDetail(int familyId, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // The family id is the only added key; the reply goes to parseFamilyInfo.
            jSONObject2.put("family_id", familyId);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyDetial req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyInfoApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyDetial resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyInfo(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> getFamilyMessages(int memberType, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // The memberType argument is sent as family_id.
            jSONObject2.put("family_id", memberType);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyMessage req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyApplyInfoApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyMessage resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyMessages(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public HashMap<Object, Object> sendPrivilegeRequest(int actionFlag, int action, int flag, String desc, String seconds, int fuid, int troopId, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            // The arguments go out under different keys: actionFlag as roomid, action as fuid when
            // non-zero, flag as action, desc as note and seconds as note1. fuid goes as flag
            // unless it is -1, and troopId as gameid when positive.
            jSONObject2.put("roomid", actionFlag);
            if (action != 0) {
                jSONObject2.put("fuid", action);
            }
            jSONObject2.put("action", flag);
            if (desc != null) {
                jSONObject2.put("note", desc);
            }
            if (seconds != null) {
                jSONObject2.put("note1", seconds);
            }
            if (fuid != -1) {
                jSONObject2.put("flag", fuid);
            }
            if (troopId > 0) {
                jSONObject2.put("gameid", troopId);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logError("sendPrivilegeRequest req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_interact_shall.php"), req);
            AppLog.logError("sendPrivilegeRequest resp", resp);
            if (resp != null) {
                // flag is also passed to parseActionResponse. checkSession runs only when that
                // parse returns a map; otherwise map, possibly null, is returned unchecked.
                map = JsonParser.parseActionResponse(resp, flag);
                if (map != null) {
                    return checkSession(map, context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Uses AbilityFlags.getBaseUrl and adds skeyver, is_android=1 and the stored session as
     * accessToken. For example, config "x.do" with key version 3 and session S gives
     * "…/x.do?skeyver=3&is_android=1&accessToken=S&ver=…&c=…&subver=…".
     */
    public String buildSessionUrl(String config) {
        StringBuffer builder = new StringBuffer();
        builder.append(AbilityFlags.getBaseUrl());
        builder.append("/");
        if (config != null) {
            builder.append(config);
        }
        int keyVersion = AppPreferences.loadSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        String sessionId = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
        // A config that already holds "?" gets "&" instead, so the common values extend its query.
        if (builder.toString().contains("?")) {
            builder.append("&skeyver=" + keyVersion + "&is_android=1&accessToken=" + sessionId);
        } else {
            builder.append("?skeyver=" + keyVersion + "&is_android=1&accessToken=" + sessionId);
        }
        appendVersion(builder);
        AppLog.logVerbose("hostaddress：", AbilityFlags.baseUrl);
        return builder.toString();
    }


    /**
     * Like buildSessionUrl but based on AbilityFlags.getApiUrl and with no accessToken in the
     * query. Requests built with it carry the session only as the body's sessionid.
     */
    public String buildUrl(String uri) {
        StringBuffer builder = new StringBuffer();
        builder.append(AbilityFlags.getApiUrl());
        builder.append("/");
        if (uri != null) {
            builder.append(uri);
        }
        int keyVersion = AppPreferences.loadSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        // For example, uri "serv_x.php" with key version 3 becomes
        // "…/serv_x.php?skeyver=3&is_android=1" before appendVersion adds the version and client
        // parameter.
        if (builder.toString().contains("?")) {
            builder.append("&skeyver=" + keyVersion + "&is_android=1");
        } else {
            builder.append("?skeyver=" + keyVersion + "&is_android=1");
        }
        appendVersion(builder);
        AppLog.logVerbose("hostaddress：", AbilityFlags.baseUrl);
        return builder.toString();
    }
//个人登录信息

	public HashMap<Object, Object> getRedPacketGames(int uid,int coinAmount,int copies,int roomId,int packetType){
		// Posts a new packet game as JSON to the room's packetgames path. The body carries uid,
		// coinAmount, copies, the session and the packet type, and the reply is read by
		// parseStatus.
		String sessionid = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> result = null;
		try {
			JSONObject jBody = new JSONObject();
			JSONObject jData = new JSONObject();
			jData.put("uid", uid);
			jData.put("coinAmount", coinAmount);
			jData.put("copies", copies);
			jData.put("sessionid", sessionid);
			jData.put("packetType", packetType);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getCardAchivement req", requestdate);
			String url = "games/redpacket/rooms/%s/packetgames";
			HashMap<Object, Object> params=new HashMap<>();
			params.put("accessToken",sessionid);
			String responseString = HttpUtils.postJson(buildRestUrl(String.format(url,roomId),params),requestdate);
			AppLog.logVerbose("getCardAchivement resp", responseString);
			if (responseString != null) {
				result = JsonResponseParser.parseStatus(responseString);
			}
			result=checkSession(result, ShowSelfApp.getInstance());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}

	
	public HashMap<Object, Object> getUserDetail(int userId){
		HashMap<Object, Object> result = null;
		try {
			HashMap<Object, Object> params=new HashMap<>();
			// accessToken and the app version go into the REST query; alsaVanApi is formatted with
			// the user id. The catch takes every Exception.
			params.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			params.put("ver", SystemInfo.getShareSystem().getA_appver());
			String responseString = HttpUtils.get(buildRestUrl(String.format(ApiEndpoints.alsaVanApi,userId),params));
			if (responseString != null) {
				result = response.JsonParser.parseDataObject(responseString);
			}
			result=checkSession(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	

	public HashMap<Object, Object> getShowSelfMessages() {
		// dateline is the current time in whole seconds; msgbox 1 is fixed.
		long time = System.currentTimeMillis() / 1000;
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true,  true, ShowSelfApp.getInstance());
			jData.put("msgbox", 1);
			jData.put("dateline", time);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getShowSelfMsg req", requestdate);
			String url = ApiEndpoints.msgBoxApi;
			String responseString = HttpUtils.postForm(buildUrl(url), requestdate);
			AppLog.logVerbose("getShowSelfMsg resp", responseString);
			if (responseString != null) {
				result = JsonParser.parseMessageGroups(responseString);
			}
			result=checkSession(result, ShowSelfApp.getInstance());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	
	
	// v2/yrooms/{roomid}/sendflower
	public HashMap<Object, Object> sendFlower(int roomid, int toUid, int gid,
			int count) {
		// Starts as an empty map, not null. A null response or a caught exception leaves it without
		// a status code, and checkSession then throws, which the callers catch and answer as a
		// network error. "connect" is 1 when the transport reported "fail" and 0 when any other
		// body came back.
		HashMap<Object, Object> result = new HashMap<>();
		try {
			JSONObject jBody = new JSONObject();
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, ShowSelfApp.getInstance());
			jData.put("roomid", roomid);
			jData.put("fuid", toUid);
			jData.put("gids", gid);
			// The count argument is sent under the uid key, and gid as gids.
			jData.put("uid", count);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("sendShowGift req", requestdate);
			// The URL is formatted only after buildSessionUrl has appended its query, so the
			// path's %s is filled last. For example, roomid 8 yields "…/v2/yrooms/8/sendflower?…".
			String responseString = HttpUtils.postForm(String.format(
					buildSessionUrl("v2/yrooms/%s/sendflower"), roomid + ""),
					requestdate);
			AppLog.logVerbose("sendShowGift resp", responseString);
			if (responseString != null) {
				if (responseString.equals("fail")) {
					result.put("connect", 1);
				} else {
					result.put("connect", 0);
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject status = jsonObject
							.optJSONObject(JsonResponseParser.statusKey);
					JSONObject data = jsonObject
							.optJSONObject(JsonResponseParser.dataKey);
					// A reply without a status object returns null at once, skipping checkSession.
					if (status == null) {
						return null;
					}
					// optString gives "" for a missing statuscode, and parseInt then throws
					// NumberFormatException. The catch below takes it, and result keeps connect 0
					// with no status.
					int statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String descr = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, descr);
					if (statuscode == 0) {
						// When statuscode is 0 the data object must be present. Missing fields
						// come back as 0 from optInt and "" from optString.
						int money = data.optInt("money");
						String anim = data.optString("anim_url");
						int flower = data.optInt("flower");
						String ret_desc = data.optString("ret_desc");
						int flower_limit_num = data.optInt("flower_limit_num");
						String flower_url = data.optString("flower_url");
						int flower_grow_speed = data.optInt("flower_grow_speed");
						int free_flowerid = data.optInt("free_flowerid");
						int action_errcode = data.optInt("action_errcode");
						result.put("money", money);
						result.put("flower", flower);
						result.put("ret_desc", ret_desc);
						result.put("anim", anim);
						result.put("flower_limit_num", flower_limit_num);
						result.put("flower_url", flower_url);
						result.put("flower_grow_speed",flower_grow_speed);
						result.put("free_flowerid", free_flowerid);
						result.put("action_errcode", action_errcode);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkSession(result, ShowSelfApp.getInstance());
	}


	public void addCommonParams(JSONObject jBody, boolean longitude,
			boolean latitude, boolean sessionid, Context context) {
		// SystemInfo is loaded from AppPreferences on every call. The three flags only choose
		// whether longitude, latitude and sessionid are added; the other 23 keys are always
		// written.
		SystemInfo shareSystem = AppPreferences.loadSystemInfo(context);
		try {
			if (longitude) {
				// The location comes from the static Constants fields, not from arguments.
				// getNearByUsersWithType passes false for both flags and then puts its own
				// coordinates.
				jBody.put("longitude", Constants.longitude);
			}
			if (latitude) {
				jBody.put("latitude", Constants.latitude);
			}
			if (sessionid) {
				jBody.put(
						"sessionid",
						AppPreferences.loadLoginInfo(context).getSessionId());
			}
			// From here on the keys are written in a fixed order. A JSONException stops the
			// remaining puts but is only printed, so callers go on to send a partly filled object.
			jBody.put("channelid", ApiEndpoints.buildClientId(context));
			// devicetoken and macaddr are always empty strings, while rawmacaddr carries the
			// stored MAC value.
			jBody.put("devicetoken", "");
			jBody.put("terminal", shareSystem.getTerminal());
			jBody.put("sysver", shareSystem.getSystemVersion());
			jBody.put("appver", shareSystem.getAppVersion());
			jBody.put("imei", shareSystem.getImei());
			jBody.put("imsi", shareSystem.getImsi());
			jBody.put("idfa", shareSystem.getIdfa());
			jBody.put("pub_idfa", shareSystem.getPub_idfa());
			jBody.put("android_appver", shareSystem.getA_appver());
			jBody.put("android_lehai_appver", shareSystem.getLehai_appver());
			jBody.put("android_valsatia_appver", shareSystem.getValsatia_appver());
			jBody.put("mainVersion", shareSystem.getA_appver());
			jBody.put("macaddr", "");
			jBody.put("rawmacaddr", shareSystem.getMac());
			jBody.put("baidu_userid", shareSystem.getBaidu_userid());
			jBody.put("baidu_channelid", shareSystem.getBaidu_channelid());
			jBody.put("skeyver", shareSystem.getsKeyVersion());
			jBody.put("md5", AppPreferences.getMd5(context));
			jBody.put("nt", NetworkUtils.getNetworkType(context));
			jBody.put("oaId", shareSystem.getOaId());
			jBody.put("device_id_shumeng", shareSystem.getSMDeviceId());
			jBody.put("device_label_shumeng", shareSystem.getSMDeviceLabel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 跟随列表
	 */
	public HashMap<Object, Object> getFollowingFriends(int uid, int type,
			int startindex, int recordnum, Context context) {
		HashMap<Object, Object> result = null;
		// uid fills the path and also goes as fuid in the query. There is no try, so an exception
		// from the GET or the parser reaches the caller.
		HashMap<Object, Object> params=new HashMap<>();
		params.put("startindex", startindex);
		params.put("recordnum", recordnum);
		params.put("type", type);
		params.put("fuid", uid);
		// Locale.CHINA fixes how %d formats the number, so the path digits do not depend on the
		// device locale.
		String responseString = HttpUtils.get(buildRequestUrl(String.format(
				Locale.CHINA,"v2/users/following/followswithtop/%d", uid), params));
		AppLog.logVerbose("getFriendsWithUid:responseString", responseString);
		if (responseString != null) {
			result = response.JsonParser.parseFriends(responseString);
		}

		result=checkSession(result, context);
		return result;
	}


	/**
	 * 排行榜
	 */
	public HashMap<Object, Object> getSingleBoard(int startindex,
			int recordnum, int gender, int category, int subcategory, int type,
			int area_id, int xc_rank, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("startindex", startindex);
			jData.put("recordnum", recordnum);
			jData.put("category", category);
			// city 0 is always sent. A type of 0 adds subcategory and xc_rank 1, and a positive
			// type adds gender and area_id. A negative type sends neither set and no type key.
			jData.put("city", 0);
			if (type==0) {
				jData.put("type", type);
				jData.put("subcategory", subcategory);
				jData.put("xc_rank", 1);
			}else if (type>0) {
				jData.put("type", type);
				jData.put("gender", gender);
				jData.put("area_id", area_id);
			}
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getSingleBoard:requestdate", requestdate);
			String url = ApiEndpoints.singleBoardApi;
			String responseString = HttpUtils.postForm(buildUrl(url), requestdate);
			AppLog.logVerbose("getSingleBoard:responseString", responseString);
			if (responseString != null) {
				result = response.JsonParser.parseBoardDetail(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}


	/**
	 * 送礼物
	 */
	public HashMap<Object, Object> sendGift(int hongbao, int roomid, int fuid,
			int num, int num2, int gids, int order_id, String category) {
		// Starts as an empty map, as in sendFlower, so a null reply reaches checkSession without a
		// status code.
		HashMap<Object, Object> result = new HashMap<>();
		try {
			JSONObject jBody = new JSONObject();
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, ShowSelfApp.getInstance());
			jData.put("roomid", roomid);
			if (category != null) {
				jData.put("category", category);
			}
			// -1 leaves out send_num or giftcount, and an order_id of 0 leaves out gifttpl_id.
			// hongbao is sent as type.
			if (num != -1) {
				jData.put("send_num", num);
			}

			if (num2 != -1) {
				jData.put("giftcount", num2);
			}
			jData.put("type", hongbao);
			jData.put("fuid", fuid);
			jData.put("gids", gids);

			if (order_id != 0) {
				jData.put("gifttpl_id", order_id);
			}
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("sendShowGift req", requestdate);
			String url = "serv_givegift_shall.php";
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("sendShowGift resp", responseString);
			if (responseString != null) {
				if (responseString.equals("fail")) {
					result.put("connect", 1);
				} else {
					result.put("connect", 0);
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject status = jsonObject
							.optJSONObject(JsonResponseParser.statusKey);
					JSONObject data = jsonObject
							.optJSONObject(JsonResponseParser.dataKey);
					if (status == null) {
						return null;
					}
					// getString throws JSONException when statuscode is missing, while
					// sendFlower's optString yields "". Either way the catch below takes the
					// exception.
					int statuscode = Integer.parseInt(status
							.getString("statuscode"));
					String descr = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, descr);
					if (statuscode == 0) {
						// money falls back to -1 rather than 0 when the data object lacks it.
						int money = data.optInt("money", -1);
						String anim = data.optString("anim_url");
						result.put("money", money);
						result.put("anim", anim);
						int flower = data.optInt("flower");
						result.put("flower", flower);
						int flowernum = data.optInt("flower_user_num");
						result.put("flowernum", flowernum);
						String des = data.optString("descr");
						result.put("descr", des);

						int flower_limit_num = data.optInt("flower_limit_num");
						String flower_url = data.optString("flower_url");
						int flower_grow_speed = data.optInt("flower_grow_speed");
						int free_flowerid = data.optInt("free_flowerid");

						result.put("flower_limit_num", flower_limit_num);
						result.put("flower_url", flower_url);
						result.put("flower_grow_speed",flower_grow_speed);
						result.put("free_flowerid", free_flowerid);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkSession(result, ShowSelfApp.getInstance());
	}


	/**
	 * 获取游戏信息
	 */
	public HashMap<Object, Object> getGameInfo(int type, int game_id,
			Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {

			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("type", type);
			// A game_id of 0 is left out, so only the type is sent.
			if (game_id != 0) {
				jData.put("game_id", game_id);
			}
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getGameInfo req", requestdate);
			String url = ApiEndpoints.recommendGameApi;
			String responseString = HttpUtils.postForm(buildUrl(url), requestdate);
			AppLog.logVerbose("getGameInfo resp", responseString);
			if (responseString != null) {
				result = response.JsonParser.parseGameInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}


	/**
	 * 获取房间的歌单列表
	 * 
	 * @param roomid
	 *            房间id
	 * @param startindex
	 *            起始条数
	 * @param recordnum
	 *            记录数
	 */
	public HashMap<Object, Object> getSongList2(int roomid, int startindex,
			int recordnum, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("roomid", roomid);
			jData.put("startindex", startindex);
			jData.put("recordnum", recordnum);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getSongList:requestdate", requestdate);
			// This song list comes from a session URL and is parsed by parseClickSongs, while
			// getSongList uses a different service path and parser.
			String url = "lehaicoreservice/adminAnchorSong/song/getSongListByRoomid.do";
			String responseString = HttpUtils.postForm(
					buildSessionUrl(url), requestdate);
			AppLog.logVerbose("getSongList:responseString", responseString);
			if (responseString != null) {
				result = response.JsonParser.parseClickSongs(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 激活
	 * 
	 * @param type
	 *            为空时不传
	 * @param num
	 *            为0时不传
	 */
	public HashMap<Object, Object> activate(String type, int num,
			Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			// A null or empty type is left out, and a num of 0 leaves out param1.
			if (type != null && !"".equals(type)) {
				jData.put("type", type);
			}

			if (num != 0) {
				jData.put("param1", num);
			}
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("serActivate:requestString", requestdate);
			String responseString = HttpUtils.postForm(
					buildUrl( ApiEndpoints.activateApi), requestdate);
			AppLog.logVerbose("serActivate:responseString", responseString);
			if (responseString != null) {
				result = JsonParser.parseFollowInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 动态礼物获取
	 */
	public HashMap<Object, Object> getDynamicGiftNotices(int roomid,
			int startIndex, int recordNum) {
		HashMap<Object, Object> result = null;
		HashMap<Object, Object> params=new HashMap<>();
		params.put("startIndex", startIndex);
		params.put("recordNum",recordNum);
		// A GET with the room id in the path; there is no try, so exceptions reach the caller.
		String responseString = HttpUtils.get(buildRequestUrl(String.format("v2/yrooms/%s/gifts/dynamic",roomid),params));
		AppLog.logVerbose("getGiftNotice resp", responseString);
		if (responseString != null) {
			result = JsonResponseParser.parseGiftNotice(responseString);
		}
		return checkSession(result, ShowSelfApp.getInstance());
	}


	/**
	 * 获取特别消息
	 */
	public HashMap<Object, Object> getSpecialNews(int category,
			int subcategory, int pushid, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("category", category);
			// A subcategory or pushid of 0 is left out; category is always sent.
			if (subcategory != 0) {
				jData.put("sub_category", subcategory);
			}
			if (pushid != 0) {
				jData.put("pushid", pushid);
			}
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getSpecialnews req", requestdate);
			String url = "serv_get_specialnews.php";
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("getSpecialnews resp", responseString);
			if (responseString != null) {
				result = JsonParser.parsePushInfo(responseString);
			}

			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	public HashMap<Object, Object> setBlockState(int fuid, int state,
			Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			// The state argument goes under the type key.
			jData.put("fuid", fuid);
			jData.put("type", state);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("setBlockState:requestdate", requestdate);
			String url = ApiEndpoints.manageBlacklistApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("setBlockState:responseString", responseString);
			if (responseString != null) {
				result = JsonParser.parseFollowInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 活动申请参与
	 * 
	 * @param aid
	 *            要报名的活动id
	 * @param phone
	 *            作为intro提交
	 */
	public HashMap<Object, Object> applyJoinActivity(int aid, String pids,
			String mids, String phone, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("aid", aid);
			jData.put("pids", pids);
			jData.put("mids", mids);
			// The phone argument is sent under the intro key; pids and mids go as given.
			jData.put("intro", phone);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("applyJoinActivity:requestdate", requestdate);
			String url = ApiEndpoints.applyActApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("applyJoinActivity:responseString", responseString);
			if (responseString != null) {
				result = JsonParser.parseFollowInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 静态礼物获取
	 */
	public HashMap<Object, Object> getStaticGiftNotices(int roomid,
			int startIndex, int recordNum) {
		HashMap<Object, Object> result = null;
		HashMap<Object, Object> params=new HashMap<>();
		params.put("startIndex", startIndex);
		params.put("recordNum",recordNum);
		// The same paging keys as getDynamicGiftNotices, on the static path, parsed by
		// parseGiftPack.
		String responseString = HttpUtils.get(buildRequestUrl(String.format("v2/yrooms/%s/gifts/static",roomid),params));
		AppLog.logVerbose("getGiftNotice resp", responseString);
		if (responseString != null) {
			result = JsonResponseParser.parseGiftPack(responseString);
		}
		return checkSession(result, ShowSelfApp.getInstance());
	}


	/**
	 * 获取全部系统礼物
	 */
	public HashMap<Object, Object> getSystemGifts(int startindex,
			int recordnum, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			// The paging window is the only addition; parseGiftsAndProps reads the reply.
			jData.put("startindex", startindex);
			jData.put("recordnum", recordnum);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getSystemGifts:requestdate", requestdate);
			String url = ApiEndpoints.sysGiftsApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("getSystemGifts:responseString", responseString);
			if (responseString != null) {
				result = JsonResponseParser.parseGiftsAndProps(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	public HashMap<Object, Object> reportShareCallback(int uid, int fuid, int type, int shareSource,
													   String content, String dateline, Context context) {
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("uid", uid);
			// fuid goes as anchorUid. The reply is only logged, and the method returns null on
			// every path, so callers get no result from it.
			jData.put("anchorUid", fuid);
			jData.put("type", type);
			jData.put("shareSource", shareSource);
			jData.put("content", content);
			jData.put("dateline", dateline);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("shareCallBack req", requestdate);
			String url = "v2/share/shareResult";
			String resp = HttpUtils.postJson(buildSessionUrl(url), requestdate);
			AppLog.logVerbose("shareCallBack resp", resp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 竞拍礼物
	 */
	public HashMap<Object, Object> auctionGift(int fuid, int gid, int money,
			int addrate, Context context) {
		// The network call sits outside the try, so the body is posted even if building it failed
		// part way.
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("fuid", fuid);
			jData.put("gid", gid);
			jData.put("money", money);
			jData.put("addrate", addrate);
			jBody.put("data", jData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String requestdate = jBody.toString();
		AppLog.logVerbose("auction req", requestdate);
		String url = "serv_auctiongift.php";
		String responseString = HttpUtils.postForm(buildUrl(url), requestdate);
		AppLog.logVerbose("auction resp", responseString);
		HashMap<Object, Object> result = null;
		// Empty and null replies both leave result null.
		if (!TextUtils.isEmpty(responseString)) {
			result = JsonParser.parseFollowInfo(responseString);
		}
		result=checkSession(result, context);
		return result;
	}


	/**
	 * 获取礼包详情
	 * 
	 * @param pid
	 *            礼包id
	 */
	public HashMap<Object, Object> getGiftPackage(int pid,
			Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			// The package id is the only added key; the reply goes to parseFollowInfo.
			jData.put("pid", pid);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getGiftPackage:requestdate", requestdate);
			String url = ApiEndpoints.giftPackagesApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("getGiftPackage:responseString", responseString);
			if (responseString != null) {
				result = JsonParser.parseFollowInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 获取系统消息，type为"system"或"glory"
	 */
	public HashMap<Object, Object> getSystemNews(int fuid, int startindex,
			int recordnum, String type, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("fuid", fuid);
			jData.put("type", type);
			jData.put("startindex", startindex);
			jData.put("recordnum", recordnum);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getSystemNewsWithFuid:requestdate", requestdate);
			String url = ApiEndpoints.systemNewsFuidApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("getSystemNewsWithFuid:responseString",
					responseString);
			if (responseString != null) {
				// Only "system" and "glory" are parsed. Any other type leaves result null, and
				// checkSession then returns null.
				if ("system".equals(type)) {
					result = JsonParser.parseSystemNews(responseString);
				} else if ("glory".equals(type)) {
					result = JsonResponseParser.parseGloryNews(responseString);
				}

			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 上传文件
	 * 
	 * @param uploadFilePath
	 *            文件路径
	 * @param type
	 *            1为图片，其他为媒体文件；-1时不传
	 * @param duration
	 *            为0时不传
	 */
	public HashMap<Object, Object> uploadMedia(String uploadFilePath,
			int type, int duration, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		String url;
		String key;
		// Only type 1 names the multipart part "image"; every other value, including -1, uses
		// "media". For example, type -1 posts under media and sends no type key.
		if (type == 1) {
			key = "image";
		} else {
			key = "media";
		}
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			if (duration != 0) {
				jData.put("duration", duration);
			}
			if (type != -1) {
				jData.put("type", type);
			}
			jBody.put("data", jData);
			File file = null;
			if (uploadFilePath != null) {
				file = new File(uploadFilePath);
				// Whether the file exists is only logged. A missing file is still passed to
				// postMultipart.
				if (file.exists()) {
					AppLog.logVerbose("audio.isexit()------------>", "true"
							+ uploadFilePath);
				}
			}
			String requestdate = jBody.toString();
			AppLog.logVerbose("uploadPhoto:requestdate", requestdate);
			url = ApiEndpoints.upload4ChatApi;
			String responseString = HttpUtils.postMultipart(buildUrl(url),
					file, requestdate, key);
			AppLog.logVerbose("uploadPhoto:responseString", responseString);
			if (responseString != null) {
				result = response.JsonParser.parsePhotoInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 购买道具
	 * 
	 * @param roomid
	 *            为-1时不传
	 * @param type
	 *            为-1时不传
	 */
	public HashMap<Object, Object> buyProp(int adminPid,
			   int uid, int fuid, int opType, int roomid, int type, Context context) {
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("admin_pid", adminPid);
			jData.put("uid", uid);
			jData.put("fuid", fuid);
			// opType goes under used. roomid and type are left out when -1.
			jData.put("used", opType);
			if (roomid != -1) {
				jData.put("roomid", roomid);
			}
			if (type != -1) {
				jData.put("type", type);
			}
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("buyProp:requestdate", requestdate);
			String url = ApiEndpoints.buyPropApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("buyProp:responseString", responseString);
			if (responseString != null) {
				result = JsonParser.parseFollowInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static RequestManager requestManager = null;


	public HashMap<Object, Object> getGiftPersonsWithUid(int fuid, int type, int startIndex, int recordNum, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			data.put("type", type);
			data.put("fuid", fuid);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getGiftPersonsWithUid:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.giftPersonsApi), requestdate);
			AppLog.logVerbose("getGiftPersonsWithUid:responseString", responseString);
			if (null != responseString) {
				// Only types 1 and 3 have parsers; any other type returns null through
				// checkSession.
				if (type == 1) {
					release = JsonResponseParser.parseGiftPersons(responseString);
				} else if (type == 3) {
					release = JsonResponseParser.parseGiftUserList(responseString);
				}
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getSystemProducts(String category, int startIndex, int recordNum, String subcategory, int actId, int roomId, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("category", category);
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			data.put("subcategory", subcategory);
			// -1 leaves out act_id or roomid. category and subcategory are always sent as strings.
			if (actId != -1) {
				data.put("act_id", actId);
			}
			if (roomId != -1) {
				data.put("roomid", roomId);
			}
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getSystemProductWithType:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.sysProductsApi), requestdate);
			AppLog.logVerbose("getSystemProductWithType:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseShopProducts(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> statisticsMessage(int type, int pushId, int foxId, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// type, pushid and foxid are all sent, whatever their values.
			data.put("type", type);
			data.put("pushid", pushId);
			data.put("foxid", foxId);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("statisticsMessage:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.dealSysMessageApi), requestdate);
			AppLog.logVerbose("statisticsMessage:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> changeActivityDeclaration(int aid, int fuid, String note, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// aid, fuid and note are sent unchanged to updateActIntroApi.
			data.put("aid", aid);
			data.put("fuid", fuid);
			data.put("note", note);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("changeActivityDeclaration:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.updateActIntroApi), requestdate);
			AppLog.logVerbose("changeActivityDeclaration:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getGloryList(int type, int subtype, int startIndex, int recordNum, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("type", type);
			data.put("subtype", subtype);
			// A subtype of 0 sends no paging and reads the reply as functions. Any other subtype
			// sends paging and reads it as users.
			if (subtype != 0) {
				data.put("startindex", startIndex);
				data.put("recordnum", recordNum);
			}
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getGloryList:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.sysTagsApi), requestdate);
			AppLog.logVerbose("getGloryList:responseString", responseString);
			if (null != responseString) {
				release = subtype == 0 ? JsonResponseParser.parseGloryFuncs(responseString)
						: JsonResponseParser.parseGloryUsers(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getTaskAward(int fuid, int taskId, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", fuid);
			// taskId goes as task_id; the reply is read by parseStatusDetail.
			data.put("task_id", taskId);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getTaskAward req", requestdate);
			String responseString = HttpUtils.postForm(buildUrl("serv_rewardhalltask.php"), requestdate);
			AppLog.logVerbose("getTaskAward resp", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseStatusDetail(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> submitIdentifyingCode(String mobile, int type, String account, String yz, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			// Only types 1 and 4 send the session id. For any other type the session flag is
			// false, and account is left out when null.
			if (type == 1 || type == 4) {
				addCommonParams(data, true, true, true, context);
			} else {
				addCommonParams(data, true, true, false, context);
			}
			data.put("type", type);
			data.put("mobile", mobile);
			if (account != null) {
				data.put("account", account);
			}
			data.put("yz", yz);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("submitIdentifyingCode:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.bindMobileApi), requestdate);
			AppLog.logVerbose("submitIdentifyingCode:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> changeDancerRelation(int fuid, int type, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// fuid and type are both always sent.
			data.put("fuid", fuid);
			data.put("type", type);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("changeDancerRelation req", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.dpUpdateRelationApi), requestdate);
			AppLog.logVerbose("changeDancerRelation resp", responseString);
			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getGridReward(Context context) {
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		// addCommonParams and the network call run outside the try; only the final wrap under
		// "data" is guarded.
		addCommonParams(data, true, true, true, context);
		try {
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.hallTaskExtApi), json.toString());
		AppLog.logVerbose("getGridReward resp", responseString);
		HashMap<Object, Object> release = null;
		if (null != responseString) {
			release = JsonResponseParser.parseSignRewards(responseString);
		}
		release = checkSession(release, context);
		return release;
	}


	public HashMap<Object, Object> getTaskList(int fuid, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// The fuid is the only key added; the task list is parsed by parseTasks.
			data.put("fuid", fuid);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getTaskList req", requestdate);
			String responseString = HttpUtils.postForm(buildUrl("serv_gethalltask_detail.php"), requestdate);
			AppLog.logVerbose("getTaskList resp", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseTasks(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> tencentDeduct(int fuid, String orderID, int retCode, String sesssionId,
			int flag, String sessionType, String openid, String openKey, String pf, String pfKey, String payToken,
			int amt, int productId, int isQqUser, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", fuid);
			data.put("orderid", orderID);
			data.put("retcode", retCode);
			// The caller's sesssionId goes under the camel-case key sessionId, which is a separate
			// key from the lowercase sessionid common field.
			data.put("sessionId", sesssionId);
			data.put("sessionType", sessionType);
			data.put("openid", openid);
			data.put("openkey", openKey);
			data.put("pf", pf);
			data.put("productid", productId);
			data.put("pfkey", pfKey);
			data.put("paytoken", payToken);
			data.put("amt", amt);
			data.put("isqquser", isQqUser);
			data.put("flag", flag);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("tencentDeduct:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildSessionUrl("lehaicoreservice/system/qqPayment/deduct.do"), requestdate);
			AppLog.logVerbose("tencentDeduct:responseString", responseString);
			if (null != responseString) {
				AppLog.logVerbose("打印充值的返回值", responseString);
				release = JsonResponseParser.parseOrder(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> changePrivateCallDetail(int status, int rateid, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// status and rateid are both always sent.
			data.put("status", status);
			data.put("rateid", rateid);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("changePrivateCallDetial:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.ppcallUserSetupApi), requestdate);
			AppLog.logVerbose("changePrivateCallDetial:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getRoomTagList(String ver, int type) {
		HashMap<Object, Object> urlParams = new HashMap<Object, Object>();
		// Only ver is sent. type is passed to parseRooms and never reaches the server.
		urlParams.put("ver", ver);
		HashMap<Object, Object> release = null;
		try {
			String responseString = HttpUtils.get(buildRequestUrl("v2/homepage/app/search/recommend", urlParams));
			AppLog.logVerbose("getRoomTagList resp", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseRooms(responseString, type);
			}
			release = checkSession(release, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getTodayLuck(Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			// Sends only the common fields, and the reply goes to parseShareCode.
			addCommonParams(data, true, true, true, context);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getTodayLuck req", requestdate);
			String responseString = HttpUtils.postForm(buildUrl("serv_fatetoday_get.php"), requestdate);
			AppLog.logVerbose("getTodayLuck resp", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseShareCode(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> tencentRecharge(int type, int productId, int roomId, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// type, productid and roomid are always sent; the order is saved through a session
			// URL.
			data.put("type", type);
			data.put("productid", productId);
			data.put("roomid", roomId);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("tencentRecharge:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildSessionUrl("lehaicoreservice/system/qqPayment/saveOrder.do"), requestdate);
			AppLog.logVerbose("tencentRecharge:responseString", responseString);
			if (null != responseString) {
				AppLog.logVerbose("打印充值的返回值", responseString);
				release = JsonResponseParser.parseOrder(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> uploadPhoto(int ownerId, String imageUrl, Context context, MessageInfo messageInfo,
			boolean send) {
		File file = null;
		HashMap<Object, Object> release = null;
		try {
			if (imageUrl != null) {
				// A null path leaves file null, and file existence is only logged.
				file = new File(imageUrl);
				if (file.exists()) {
					AppLog.logVerbose("audio.isexit()------------>", "true" + imageUrl);
				}
			}

			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("platform", 4);
			params.put("isCheckDisable", false);
			// msgPicUploadApi is formatted with ownerId, and the file is posted under the image
			// key by postFile.
			String responseString = HttpUtils.postFile(
					buildRequestUrl(String.format(ApiEndpoints.msgPicUploadApi, ownerId), params), file, "image");
			AppLog.logVerbose("uploadPhoto:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseImageUrls(responseString);
			}
			release = checkSession(release, context);
			// messageInfo and the send flag are added to the result after checkSession, and only
			// when the result is not null.
			if (null != release) {
				release.put("messageInfo", messageInfo);
				release.put("newHandle", send);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return release;

	}


	/**
	 * 获取兴趣标签
	 */
	public HashMap<Object, Object> getHobbies(Context context) {
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		addCommonParams(data, true, true, true, context);
		try {
			// type 4 is fixed; only the final wrap is guarded, and the network call runs outside
			// the try.
			data.put("type", 4);
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.logVerbose("getHobbies req", json.toString());
		String responseString = HttpUtils.postForm(buildUrl("serv_getsystags.php"), json.toString());
		AppLog.logVerbose("getHobbies resp", responseString);
		HashMap<Object, Object> release = null;
		if (null != responseString) {
			release = JsonParser.parseHobbyTags(responseString);
		}
		release = checkSession(release, context);
		return release;
	}


	public HashMap<Object, Object> getUserAlbumWithUid(int userId, int adoredHe, int userSex, int startIndex,
			int recordNum, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// A non-positive userId is left out. A positive adoredHe sends both type and gender,
			// and otherwise both are left out.
			if (userId > 0) {
				data.put("fuid", userId);
			}
			if (adoredHe > 0) {
				data.put("type", adoredHe);
				data.put("gender", userSex);
			}
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getUserAlbumWithUid:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.albumApi), requestdate);
			AppLog.logVerbose("getUserAlbumWithUid:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseAlbumAndMedia(responseString);
				// adoredHe is copied into the parsed map under type.
				release.put("type", adoredHe);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> uploadProfileImage(String url, Context context) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fromApp", true);
		params.put("platform", 4);
		params.put("isCheckDisable", false);
		// The upload URL is formatted with the stored user id. The image goes under the image part
		// key with an empty data string, and checkSession runs only on a non-null reply.
		String response = HttpUtils.postMultipartWithData(
				getInstance().buildRequestUrl(String.format(ApiEndpoints.uploadCoverApi,
						AppPreferences.loadLoginInfo(context).getUserId()), params), new File(url), "image", "");
		HashMap<Object, Object> release = null;
		if (response != null) {
			release = checkSession(JsonParser.parseRawData(response), ShowSelfApp.getInstance());
		}
		return release;
	}


	public HashMap<Object, Object> uploadVideo(String videoUrl, boolean compressed, Context context,
			MessageInfo messageInfo) {
		File file = null;
		HashMap<Object, Object> release = null;
		try {
			if (videoUrl != null) {
				// A null path leaves file null, and postFile is still called with it.
				file = new File(videoUrl);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("platform", 4);
			AppLog.logDebug("chatSendVideo", "---" + System.currentTimeMillis());
			String responseString = HttpUtils.postFile(buildRequestUrl(ApiEndpoints.msgVideoUploadApi, params), file,
					"videoStream");
			AppLog.logDebug("chatSendVideo", "---" + System.currentTimeMillis());
			AppLog.logVerbose("uploadVideo:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseVideoUrl(responseString);
				// The local path, the compressed flag and messageInfo are attached to the parsed
				// map before checkSession.
				if (null != release) {
					release.put("videoPath", videoUrl);
					release.put("compressed", compressed);
					release.put("messageInfo", messageInfo);
				}
			}
			release = checkSession(release, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getIdentifyingCode(String mobile, int type, String account, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			// The same session rule as submitIdentifyingCode: only types 1 and 4 send the session
			// id.
			if (type == 1 || type == 4) {
				addCommonParams(data, true, true, true, context);
			} else {
				addCommonParams(data, true, true, false, context);
			}
			data.put("type", type);
			data.put("mobile", mobile);
			if (account != null) {
				data.put("account", account);
			}
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getIdentifyingCode:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.codeApi), requestdate);
			AppLog.logVerbose("getIdentifyingCode:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getUserAlbumPage(int userId, int adoredHe, int userSex, int startIndex,
			int recordNum, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// Builds the same body as getUserAlbumWithUid but sends it to hotApi and does not copy
			// the type into the result.
			if (userId > 0) {
				data.put("fuid", userId);
			}
			if (adoredHe > 0) {
				data.put("type", adoredHe);
				data.put("gender", userSex);
			}
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getUserAlbumWithUid:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.hotApi), requestdate);
			AppLog.logVerbose("getUserAlbumWithUid:responseString", responseString);
			if (null != responseString) {
				release = response.JsonParser.parseMediaAlbum(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> updateFriendship(int fuid, int type, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			data.put("fuid", fuid);
			data.put("type", type);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("updateFriendship:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.updateFriendshipApi), requestdate);
			AppLog.logVerbose("updateFriendship:responseString", responseString);

			// A null reply returns at once. A reply without a status object makes getJSONObject
			// throw, and the catch leaves release null.
			JSONObject object = responseString == null ? null
					: new JSONObject(responseString).getJSONObject(JsonResponseParser.statusKey);
			if (object == null) {
				return release;
			}
			// On statuscode 0 a MultiIntBean(2, fuid, type) is posted on the default EventBus
			// before parsing and before checkSession.
			if (Integer.parseInt(object.optString("statuscode")) == 0) {
				EventBus.getDefault().post(new MultiIntBean(2, fuid, type));
			}

			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
				release.put("type", type);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	/**
	 * 验证手机号,邮箱
	 */
	public HashMap<Object, Object> checkAccountOnly(String account, String type, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			// No session id is sent. The result never goes through checkSession, so it can never
			// trigger a session broadcast.
			addCommonParams(data, true, true, false, context);
			data.put("key", account);
			data.put("type", type);
			json.put("data", data);
			String requestString = json.toString();
			AppLog.logVerbose("checkAccountOnly:requestString", requestString);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.checkAccountOnlyApi), requestString);
			AppLog.logVerbose("checkAccountOnly:responseString", responseString);
			if (null != responseString) {
				release = JsonParser.parseFollowInfo(responseString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> getIntegralWall(Context context) {
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		// As in getGridReward, the body building and the network call sit mostly outside the try.
		addCommonParams(data, true, true, true, context);
		try {
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.logVerbose("getIntegralWall req", json.toString());
		String responseString = HttpUtils.postForm(buildUrl("serv_getadlist.php"), json.toString());
		AppLog.logVerbose("getIntegralWall resp", responseString);
		HashMap<Object, Object> release = null;
		if (!TextUtils.isEmpty(responseString)) {
			release = JsonParser.parsePostersAndWalls(responseString);
		}
		release = checkSession(release, context);
		return release;
	}


	/**
	 * 获取vip信息
	 */
	public HashMap<Object, Object> getVipDetail(int type, Context context) {
		JSONObject json = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, context);
			// The type argument is sent under the gender key.
			data.put("gender", type);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getVIPDetial:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.vipDetailApi), requestdate);
			AppLog.logVerbose("getVIPDetial:responseString", responseString);
			if (null != responseString) {
				release = response.JsonParser.parseVipInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}


	public HashMap<Object, Object> updateProfileForUser(String keyName, String keyValue, Context context) {
		JSONObject data = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			// The changed field goes at the top level of the body, while the common fields sit
			// under "data". This is the reverse of the usual layout.
			if (keyName != null && keyValue != null) {
				data.put(keyName, keyValue);
			}
			JSONObject wrapData = new JSONObject();
			addCommonParams(wrapData, true, true, true, context);
			data.put("data", wrapData);
			String requestdate = data.toString();
			AppLog.logVerbose("updateProfileForUser:requestdate", requestdate);
			// A PUT with a JSON body to a session URL formatted with the cached user id. The catch
			// takes every Exception.
			String responseString = HttpUtils.putJson(
					buildSessionUrl(String.format(ApiEndpoints.modifyUserDetailApi,
							AppPreferences.getCachedLoginInfo().getUserId())), requestdate);
			AppLog.logVerbose("updateProfileForUser:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseAvatar(responseString);
			}
			release = checkSession(release, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return release;
	}


    public HashMap<Object, Object> getArmyMember(int uid) {
        HashMap<Object, Object> resultDic = null;
        try {
            // The format runs on the built URL, so the path's %s receives the uid after the
            // session query has been appended.
            String resp = HttpUtils.get(String.format(buildSessionUrl("armyservice/armygroupmemberinfo/isArmyMember/%s"),""+uid));
            AppLog.logVerbose("getArmyContribution resp", resp);
            if (resp != null) {
                resultDic = JsonParser.parseUserStatus(resp);
            }
            resultDic =checkSession(resultDic, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    /**
     * Uses ServerConfig.getBackupBaseUrl and adds skeyver, is_android, accessToken and the locale
     * tag as l, then each entry as "&key=value". For example, params {ver=2} give
     * "?skeyver=3&is_android=1&accessToken=T&l=xx&ver=2&ver=…" after appendVersion. params must be
     * non-null.
     */
    public String buildRequestUrl(String url, Map<?, ?> params) {
        StringBuffer address_bf = new StringBuffer();
        address_bf.append(ServerConfig.getBackupBaseUrl());
        address_bf.append("/");
        if (url != null) {
            address_bf.append(url);
        }
        int sKeyVersion = AppPreferences.loadSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        String accessToken = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
        String localeStr = Utils.getLocaleTag();
        // Common query parameters go after any query the path already has
        if (address_bf.toString().contains("?")) {
            address_bf.append("&skeyver=" + sKeyVersion + "&is_android=1&accessToken=" + accessToken + "&l=" + localeStr);
        } else {
            address_bf.append("?skeyver=" + sKeyVersion + "&is_android=1&accessToken=" + accessToken + "&l=" + localeStr);
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            address_bf.append("&" + entry.getKey() + "=" + entry.getValue());
        }
        appendVersion(address_bf);
        // The logged URL has the access token replaced by *** before printing.
        AppLog.logVerbose("hostaddress：", address_bf.toString().replace("accessToken=" + accessToken, "accessToken=***"));
        return address_bf.toString();
    }


    public HashMap<Object, Object> feedBackAndCheckVersion(int nt, int uid, String version_str, Context context){
        HashMap<Object, Object> params = new HashMap<>();
        // nt, uid and version_str go into the query of a GET, not a posted body.
        params.put("nt", nt);
        params.put("uid", uid);
        params.put("version_str", version_str);
        String address = buildRequestUrl(ApiEndpoints.versionInfoApi,params);
        String responseString = HttpUtils.get(address);
        AppLog.logVerbose("feedBackAndCheckVersion:responseString",responseString);
        HashMap<Object, Object> resultDic = null;
        if (responseString != null) {
            resultDic = response.JsonParser.parseDataObject2(responseString);
        }
        resultDic = checkSession(resultDic, context);
        return resultDic;
    }



    public HashMap<Object,Object> updateProfileWithUser(UserPageInfo uInfo, String pass, String old_pass, String photo, int avatar_type, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            // avatar_type is always sent; updateProfile passes 0.
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("avatar_type",avatar_type);
            List<String> fieldList = new ArrayList<String>();
            if (uInfo != null) {
                // Each profile value goes through putParam, which records the key in fieldList
                // only when it was sent. Strings are sent when non-null, and numbers only when
                // positive.
                putParam(dataObject,fieldList,uInfo.getUsername(),0,"username");
                putParam(dataObject,fieldList,uInfo.getEmail(),0,"email");
                putParam(dataObject,fieldList,null,uInfo.getGender(),"gender");
                putParam(dataObject,fieldList,uInfo.getTags(),0,"tags");
                putParam(dataObject,fieldList,uInfo.getIntro(),0,"intro");
                putParam(dataObject,fieldList,uInfo.getInterest(),0,"interest");
                if (uInfo.getBirthday() != null) {
                    // The birthday is sent in whole seconds and only when set.
                    putParam(dataObject,fieldList,null,(int)(uInfo.getBirthday().getTime()/1000),"birthday");
                }
                putParam(dataObject,fieldList,uInfo.getOccupation(),0,"occupation");
                putParam(dataObject,fieldList,uInfo.getAffectivestatus(),0,"affectivestatus");
                putParam(dataObject,fieldList,uInfo.getLocation(),0,"location");
                putParam(dataObject,fieldList,uInfo.getEducation(),0,"education");
                putParam(dataObject,fieldList,uInfo.getMeasurements(),0,"measurements");
                putParam(dataObject,fieldList,uInfo.getBloodtype(),0,"bloodtype");
                putParam(dataObject,fieldList,null, uInfo.getWeight(),"weight");
                putParam(dataObject,fieldList,uInfo.getCompany(),0,"company");
                putParam(dataObject,fieldList,uInfo.getSalary(),0,"salary");
                putParam(dataObject,fieldList,uInfo.getSchool(),0,"graduateschool");
                putParam(dataObject,fieldList,null, uInfo.getHeight(),"height");
            }
            putParam(dataObject,fieldList,pass,0,"pass");
            putParam(dataObject,fieldList,old_pass,0,"old_pass");
            StringBuffer fieldStringBuffer = new StringBuffer();
            if (fieldList.size() > 0) {
                for (int i = 0; i < fieldList.size(); i++){
                    fieldStringBuffer.append(fieldList.get(i));
                    fieldStringBuffer.append(",");
                }
            }
            File file = null;
            if (photo != null) {
                file = new File(photo);
                file.exists();
            }
            String fieldString = fieldStringBuffer.toString();
            // Comma-separated list of changed fields, without the trailing comma
            dataObject.put("field",(fieldString.length() > 0?fieldString.substring(0,fieldString.length() - 1):fieldString));
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("updateProfileWithUser:requestdate",requestString);
            String responseString = null;
            // Multipart is used only when a photo path was given and the file exists; otherwise a
            // plain form post is sent.
            if (photo != null && file.exists()) {
                responseString = HttpUtils.postMultipartWithAudio(buildUrl(ApiEndpoints.updateProfileApi),file,
                        null,requestString,"image",context);
            } else {
                responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.updateProfileApi), requestString);
            }
            AppLog.logVerbose("updateProfileWithUser:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonResponseParser.parseAvatar(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> checkFamily (Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            // Sends only the common fields; empty replies are skipped before parseFamilyInfo2.
            addCommonParams(dataObject, true, true, true, context);
            jsonObject.put("data", dataObject);
            AppLog.logVerbose("checkFamily req", jsonObject.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.checkMyFamilyApi), jsonObject.toString());
            AppLog.logVerbose("checkFamily resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                resultDic = JsonParser.parseFamilyInfo2(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> getMasterHistoryMessages(int room_id, int starId, int recordNum, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("roomid", room_id);
            // starId goes as msgid, the message to page from.
            dataObject.put("msgid", starId);
            dataObject.put("recordnum", recordNum);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMasterHistoryMessages req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_getoldmsg_shall.php"),requestString);
            AppLog.logVerbose("getMasterHistoryMessages resp", responseString);
            if (responseString != null) {
                resultDic = JsonResponseParser.parseHistoryMessages(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }


    public HashMap<Object, Object> giveGiftWithFuid(int fuid, String gid, int giftType, String note, Context context, int gift_category) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("fuid",fuid);
            // A giftType or gift_category of 0 is left out; gid and note are always sent.
            if (giftType != 0) {
                dataObject.put("type", giftType);
            }
            if (gift_category != 0) {
                dataObject.put("category",gift_category);
            }
            dataObject.put("gids",gid);
            dataObject.put("note",note);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("giveGiftWithFuid:requestdate",requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.giveGiftsApi), requestString);
            AppLog.logVerbose("giveGiftWithFuid:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseFollowInfo(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> updateProfile(UserPageInfo uInfo, String pass, String old_pass, String photo, Context context) {
        // Delegates with avatar_type 0.
        return updateProfileWithUser(uInfo, pass, old_pass, photo, 0, context);

    }


    public HashMap<Object, Object> checkPin(String account, String mobile, String yz, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            // No session is sent, and the result never goes through checkSession.
            addCommonParams(dataObject, true, true, false, context);
            dataObject.put("mobile",mobile);
            dataObject.put("account",account);
            dataObject.put("yz",yz);
            jsonObject.put("data",dataObject);
            String requestPinString = jsonObject.toString();
            AppLog.logVerbose("checkping:requestString", requestPinString);
            String responseString =  HttpUtils.postForm(buildUrl(ApiEndpoints.checkCodeApi),requestPinString);
            AppLog.logVerbose("checkpin:responseString", responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseFollowInfo(responseString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }


    public HashMap<Object, Object> getMedalInfo(int fuid, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // fuid is the only added key; the reply goes to parseMedals.
            dataObject.put("fuid",fuid);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMedalInfo:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.userMedalsApi), requestString);
            AppLog.logVerbose("getMedalInfo:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonResponseParser.parseMedals(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }



    public HashMap<Object, Object> goldExchangeVip(int product_id, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // product_id is the only added key; the reply goes to parseTypeAndMessage.
            dataObject.put("product_id",product_id);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("goldExchangeVip:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.buyVipApi), requestString);
            AppLog.logVerbose("goldExchangeVip:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonResponseParser.parseTypeAndMessage(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }



    public HashMap<Object, Object> uploadImage(int type, String pathname, Context context) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fromApp",true);
        params.put("platform",4);
        params.put("isCheckDisable",false);
        // uploadAvatarApi is formatted with type, and the file is posted under the image part with
        // an empty data string.
        String address = getInstance().buildRequestUrl(String.format(ApiEndpoints.uploadAvatarApi,type),params);
        File file = new File(pathname);
        String responseString = HttpUtils.postMultipartWithData(address,file,"image","");
        HashMap<Object,Object> resultDic = null;
        if (responseString != null) {
            resultDic = JsonParser.parseRawData(responseString);
            resultDic = checkSession(resultDic, ShowSelfApp.getInstance());
        }
        return resultDic;
    }


    public HashMap<Object, Object> checkPrivateCallState(int fuid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // fuid is the only added key; the reply goes to parsePriceInfo.
            dataObject.put("fuid",fuid);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("checkPrivateCallState:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.checkPpcallApi), requestString);
            AppLog.logVerbose("checkPrivateCallState:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parsePriceInfo(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }


    public HashMap<Object, Object> getMemberListWithUid(int fuid, String group_name, int start, int pageSize, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("startindex",start);
            dataObject.put("recordnum",pageSize);
            // group_name is sent under the type key.
            dataObject.put("type",group_name);
            dataObject.put("fuid",fuid);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMemberListWithUid:requestdate", requestString);
            String responseString =  HttpUtils.postForm(buildUrl(ApiEndpoints.interactUsersApi),requestString);
            AppLog.logVerbose("getMemberListWithUid:responseString",responseString);
            if (responseString != null) {
                resultDic = response.JsonParser.parseFriends(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }


    public HashMap<Object, Object> handleLoginResultWithAccount(String responseString, int socketPort, String account, String ticket, String channel, String device_str, Context context) {
        // Only responseString, account and context are read; socketPort, ticket, channel and
        // device_str are never read. A null reply returns null.
        HashMap<Object, Object> resultDic = null;
        if (responseString != null) {
            resultDic = JsonResponseParser.parseLoginResult(responseString,context);
            // Result code 0 is required before anything is stored. The cast assumes the parser put
            // an Integer under resultCodeKey.
            if (resultDic != null && ((Integer)resultDic.get(ApiEndpoints.resultCodeKey)) == 0) {
                ShowSelfApp.setFlagY(false);
                loginInfo = (LoginResultInfo)resultDic.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                if (loginInfo.getSessionId() != null) {
                    loginInfo.setAccountString(account);
                    // The timeout has a floor of 15 and the retry count a floor of 1. For example,
                    // client_timeout 10 gives 15 and 30 stays 30; retry 0 gives 1.
                    if (loginInfo.getClient_timeout() > 15) {
                        systemInfo.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                    }else
                        systemInfo.setDefaultTimeOutSeconds(15);
                    if (loginInfo.getClient_retry_times() >= 1) {
                        systemInfo.setRepeatRequestCount(loginInfo.getClient_retry_times());
                    }else
                        systemInfo.setRepeatRequestCount(1);
                    // The session key and its version are stored only when the key is non-null and
                    // the version is positive, so the earlier values stay in place otherwise.
                    if ((loginInfo.getSkey() != null) && (loginInfo.getSkyVersion() > 0)) {
                        systemInfo.setsKeyString(loginInfo.getSkey());
                        systemInfo.setsKeyVersion(loginInfo.getSkyVersion());
                    }
                    AppPreferences.saveSystemInfo(context, systemInfo);
                    AppPreferences.saveLoginInfo(context, loginInfo);
                }

            }
        }
        return resultDic;
    }


    public HashMap<Object, Object> uploadMediaStatus(int status, String fail_descr, String mid, boolean toUploadVideoStatus,
                                                     Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // A status of 0 is left out. toUploadVideoStatus decides whether mid goes under vid or
            // mid.
            if (status != 0) {
                dataObject.put("status",status);
            }
            if (fail_descr != "") {
                dataObject.put("fail_descr",fail_descr);
            }
            if (toUploadVideoStatus) {
                dataObject.put("vid",mid);
            } else {
                dataObject.put("mid",mid);
            }
            jsonObject.put("data",dataObject);

            AppLog.logVerbose("uploadMediaStatus req", jsonObject.toString());
            String responseStr = HttpUtils.postForm(buildUrl(ApiEndpoints.reportUploadMediaStatusApi),jsonObject.toString());
            AppLog.logVerbose("uploadMediaStatus resp", responseStr);

            if (!TextUtils.isEmpty(responseStr)) {
                resultDic = JsonResponseParser.parseStatusOnly(responseStr);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }



    public HashMap<Object, Object> getCardAchievement(int uid,int roomid,int packetgameid) {
        String sessionId = getSessionId2(ShowSelfApp.getInstance());
        HashMap<Object, Object> resultDic = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("uid",uid);
            dataObject.put("sessionid",sessionId);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            // Only the uid is logged, not the body with the session id. The POST closes the packet
            // game named by roomid and packetgameid.
            AppLog.logVerbose("getCardAchivement req", "uid=" + uid);
            HashMap<Object,Object> params = new HashMap<>();
            params.put("accessToken",sessionId);
            String url = buildRestUrl(String.format("games/redpacket/rooms/%s/packetgames/%s/packetClose",roomid,packetgameid),params);
            String responseString = HttpUtils.postJson(url,requestString);
            AppLog.logVerbose("getCardAchivement resp", responseString);
            if (responseString != null) {
                resultDic = JsonResponseParser.parseStatus(responseString);
            }
            resultDic = checkSession(resultDic, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> getMyAttention(int type, int startIndex, int num, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // type and paging are always sent; the reply goes to parseAttentionUsers.
            dataObject.put("type",type);
            dataObject.put("startindex",startIndex);
            dataObject.put("recordnum",num);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMyAttention:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.userAttentionApi), requestString);
            AppLog.logVerbose("getMyAttention:responseString",responseString);
            if (responseString != null) {
                resultDic = response.JsonParser.parseAttentionUsers(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> handleLoginResult(String responseString, int socketPort, Context context) {
        // The same steps as handleLoginResultWithAccount, except that no account string is set on
        // loginInfo.
        HashMap<Object, Object> resultDic = null;
        if (responseString != null) {
            resultDic = JsonResponseParser.parseLoginResult(responseString,context);
            if (resultDic != null && ((Integer)resultDic.get(ApiEndpoints.resultCodeKey)) == 0) {
                ShowSelfApp.setFlagY(false);
                loginInfo = (LoginResultInfo)resultDic.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                if (loginInfo.getSessionId() != null) {
                    // The same floors as the account variant: timeouts below 16 become 15, and
                    // retry counts below 1 become 1.
                    if (loginInfo.getClient_timeout() > 15) {
                        systemInfo.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                    }else
                        systemInfo.setDefaultTimeOutSeconds(15);
                    if (loginInfo.getClient_retry_times() >= 1) {
                        systemInfo.setRepeatRequestCount(loginInfo.getClient_retry_times());
                    }else
                        systemInfo.setRepeatRequestCount(1);
                    if ((loginInfo.getSkey() != null) && (loginInfo.getSkyVersion() > 0)) {
                        systemInfo.setsKeyString(loginInfo.getSkey());
                        systemInfo.setsKeyVersion(loginInfo.getSkyVersion());
                    }
                    AppPreferences.saveSystemInfo(context, systemInfo);
                    AppPreferences.saveLoginInfo(context, loginInfo);
                }

            }
        }
        return resultDic;
    }


    public HashMap<Object, Object> uploadPhoto(String note, String filepath, int uid, int type, String tags, String audioPath,
                                               int audioTime, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            if (tags != null) {
                dataObject.put("tags",tags);
            }
            dataObject.put("duration",audioTime);
            if (type != -1) {
                dataObject.put("type",type);
            }
            if (note != null) {
                dataObject.put("note",note);
            }

            // filepath must be non-null, since new File is called on it directly. Existence is
            // only logged.
            File file = new File(filepath);
            if (file.exists()) {
                AppLog.logVerbose("pic.isexit()------------>","true");
            }
            // audioPath is only checked and logged here; the audio file is not part of the upload.
            if (audioPath != null) {
                File  audio = new File(audioPath);
                if (audio.exists()) {
                    AppLog.logVerbose("audio.isexit()------------>","true" + audioPath);
                }
            }

            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("uploadPhoto:requestdate", requestString);
            HashMap<Object, Object> params = new HashMap<>();
            params.put("isCheckDisable", false);
            params.put("fromApp", true);
            params.put("platform", 4);
            String address = buildRequestUrl(ApiEndpoints.uploadPhotoApi, params);
            // The format runs on the full URL, so uploadPhotoApi's placeholder receives the uid
            // after the query is built. The JSON body goes as the data part.
            String responseString = HttpUtils.postMultipartWithData(String.format(address,uid),file, "image",requestString);
            AppLog.logVerbose("uploadPhoto:responseString",responseString);
            AppLog.logVerbose("上传图片", responseString);
            if (responseString != null) {
                resultDic = JsonResponseParser.parsePhotoInfo2(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> createOrUpdateFamily(int request_type,String family_name, String family_introduction,
                                                        Integer family_id, Integer image_type,Integer family_curr_class,
                                                        String family_notice, String poster, String medal, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("request_type",request_type);
            // Every nullable argument is sent only when non-null, and request_type is always sent.
            if (family_name != null) {
                dataObject.put("family_name",family_name);
            }
            if (family_introduction != null) {
                dataObject.put("family_introduction",family_introduction);
            }
            if (family_id != null) {
                dataObject.put("family_id",family_id);
            }
            if (image_type != null) {
                dataObject.put("image_type",image_type);
            }
            if (family_curr_class != null) {
                dataObject.put("family_curr_class",family_curr_class);
            }
            if (family_notice != null) {
                dataObject.put("family_notice",family_notice);
            }
            File posterFile = null;
            File medalFile = null;
            if (poster != null) {
                posterFile = new File(poster);
            }
            if (medal != null) {
                medalFile = new File(medal);
            }
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("cmupFamily req", jsonObject.toString());
            // posterFile and medalFile, null when no path was given, are posted under the poster
            // and medal parts.
            String responseStr = HttpUtils.postMultipartTwoFiles(buildUrl(ApiEndpoints.editFamilyApi),posterFile,medalFile,
                    requestString,"poster", "medal");
            AppLog.logVerbose("cmupFamily resp",responseStr);
            if (!TextUtils.isEmpty(responseStr)) {
                resultDic = JsonResponseParser.parseFamilyClass(responseStr);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> getNearByUsersWithType(int type, int startIndex, int pageSize, double longitude, double latitude, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            // Both location flags are false, so the Constants coordinates are skipped and the
            // caller's latitude and longitude are put instead.
            addCommonParams(dataObject, false, false, true, context);
            dataObject.put("longitude",longitude);
            dataObject.put("latitude",latitude);
            dataObject.put("type",type);
            dataObject.put("startindex",startIndex);
            dataObject.put("recordnum",pageSize);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getNearByUsersWithType:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.nearbyApi), requestString);
            AppLog.logVerbose("getNearByUsersWithType:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonResponseParser.parseNearbyUsers(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> handleDPRequest(int fuid, int trendid, int type, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // trendid goes as trend_id; fuid and type are always sent.
            dataObject.put("fuid",fuid);
            dataObject.put("trend_id",trendid);
            dataObject.put("type",type);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("handleDPRequest req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_dp_reply_request.php"),requestString);
            AppLog.logVerbose("handleDPRequest resp", responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseFollowInfo(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }


    public HashMap<Object, Object> uploadAudio(int aid, String tags, String type, String fileUrl, int duration, Context context) {
        JSONObject json1 = new JSONObject();
        JSONObject json2;
        try {
            json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("aid", aid);
            json2.put("tags", tags);
            // type is fixed at 1, and the String parameter named type is sent as note when
            // non-null.
            json2.put("type", 1);
            if (type != null) {
                json2.put("note", type);
            }
            json2.put("duration", duration);
            // fileUrl must be non-null. Existence is only logged, and the file is posted under the
            // media part.
            File audio = new File(fileUrl);
            if (audio.exists()) {
                AppLog.logVerbose("audio.isexit()------------>", audio.toString());
            }
            json1.put("data", json2);
            AppLog.logVerbose("uploadingAudio req", json1.toString());
            String responseString = HttpUtils.postMultipartWithAudio(buildUrl(ApiEndpoints.uploadMediaApi), audio, null, json1.toString(), "media", context);
            AppLog.logVerbose("uploadingAudio resp", responseString);
            HashMap<Object, Object> map = null;
            if (!TextUtils.isEmpty(responseString)) {
                map = JsonResponseParser.parseMediaInfo(responseString);
            }
            map = checkSession(map, context);
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public HashMap<Object, Object> commitAward(String rewardlids, int fuid, int time, Context context) {
        HashMap<Object, Object> map = null;
        JSONObject json = new JSONObject();
        try {
            JSONObject json1 = new JSONObject();
            addCommonParams(json1, true, true, true, context);
            // rewardlids goes as rewardids and time as days.
            json1.put("fuid", fuid);
            json1.put("rewardids", rewardlids);
            json1.put("days", time);
            json.put("data", json1);
            String requestString = json.toString();
            AppLog.logVerbose("commitAward req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_rewardhalltaskext.php"), requestString);
            AppLog.logVerbose("commitAward resp", responseString);
            if (responseString != null) {
                map = JsonParser.parseFollowInfo(responseString);
            }
            map = checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    public HashMap<Object, Object> uploadVideo(int aid, String type, String note, String fileUrl, int duration, String imageUrl, String videoId, Context context) {
        JSONObject json1 = new JSONObject();
        JSONObject json2;
        try {
            json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("aid", aid);
            json2.put("tags", type);
            // type is fixed at 2, and the String parameter named type is sent as tags.
            json2.put("type", 2);
            if (note != null) {
                json2.put("note", note);
            }
            json2.put("duration", duration);
            if (!TextUtils.isEmpty(videoId)) {
                json2.put("vid", videoId);
            }
            File videoFile = null;
            if (fileUrl != null) {
                videoFile = new File(fileUrl);
            }
            File imageFile = null;
            if (imageUrl != null) {
                imageFile = new File(imageUrl);
            }

            if (videoFile != null && videoFile.exists()) {
                AppLog.logVerbose("audio.isexit()------------>", videoFile.toString());
            }

            // The data object is attached only when the image file exists or a videoId is given.
            // Otherwise the form carries an empty JSON object.
            if ((imageFile != null && imageFile.exists()) || !TextUtils.isEmpty(videoId)) {
                json1.put("data", json2);
            }

            AppLog.logVerbose("uploadingVideo req", json1.toString());
            String responseString = HttpUtils.postMultipartTwoFiles(buildUrl(ApiEndpoints.uploadMediaApi), videoFile, imageFile, json1.toString(), "media", "image");
            AppLog.logVerbose("uploadingVideo resp", responseString);
            HashMap<Object, Object> map = null;
            if (!TextUtils.isEmpty(responseString)) {
                map = JsonResponseParser.parseMediaInfo(responseString);
            }
            map = checkSession(map, context);
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public HashMap<Object, Object> convertCoin(int diamonds) {
        // Starts as an empty map, as sendFlower and sendGift do. connect is 1 for a "fail" reply
        // and 0 for any other body.
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, ShowSelfApp.getInstance());
            json2.put("diamond", diamonds);
            json.put("data", json2);
            String postData = json.toString();
            AppLog.logVerbose("convertCoin req", postData);
            String responseString = HttpUtils.postForm(buildUrl("serv_exchangediamond.php"), postData);
            AppLog.logVerbose("convertCoin resp", responseString);
            if (responseString != null) {
                if (responseString.equals("fail")) {
                    map.put("connect", 1);
                } else {
                    map.put("connect", 0);
                    JSONObject statusJSON = new JSONObject(responseString);
                    JSONObject responesJSON = statusJSON.optJSONObject(JsonResponseParser.statusKey);
                    JSONObject dateJSON = statusJSON.optJSONObject(JsonResponseParser.dataKey);
                    // 如果解释json为空
                    if (responesJSON == null) {
                        // A reply without a status object returns null and skips checkSession.
                        return null;
                    }
                    int statusCode = Integer.parseInt(responesJSON.getString("statuscode"));
                    String message = responesJSON.optString("message");
                    map.put(ApiEndpoints.statusCodeKey, statusCode);
                    map.put(ApiEndpoints.messageKey, message);
                    if (statusCode == 0) {
                        int money = dateJSON.optInt("money");
                        int diamond = dateJSON.optInt("diamonds");
                        map.put("money", money);
                        map.put("diamonds", diamond);
                    }
                }
            }
            map = checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    public HashMap<Object, Object> getNotifBoxDp(int fuid, int startindex, int recordnum, Context context) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            // fuid and paging are sent; the reply goes to parseDancerTrends.
            json2.put("fuid", fuid);
            json2.put("startindex", startindex);
            json2.put("recordnum", recordnum);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getNotifBoxDP req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_dp_trend_get.php"), requestString);
            AppLog.logVerbose("getNotifBoxDP resp", responseString);
            HashMap<Object, Object> resultMap = null;
            if (responseString != null) {
                resultMap = JsonResponseParser.parseDancerTrends(responseString);
            }
            resultMap = checkSession(resultMap, context);
            return resultMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public HashMap<Object, Object> checkSession(HashMap<Object, Object> result, Context context) {
        //	检查并通知session是否过期
        if (result == null) {
            return null;
        }
        // Unboxing throws NullPointerException when the map has no status code, so every parser
        // feeding this method must set that key.
        int statusCode = (int) result.get(ApiEndpoints.statusCodeKey);
        // An expired session clears loginInfo and then broadcasts; an invalid session only
        // broadcasts and keeps loginInfo. A null context skips the broadcast but still clears
        // loginInfo.
        if (statusCode == ApiEndpoints.sessionExpiredCode) {//清除存储的session
            loginInfo = null;
            if (context != null) {
                Intent intent = new Intent();
                // The package name comes from Utils.getPackageInfoSafe, which limits delivery to
                // receivers in that package. The broadcast goes through the application context.
                intent.setPackage(Utils.getPackageInfoSafe(context).packageName);
                intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                intent.putExtra("message", (String) result.get(ApiEndpoints.messageKey));
                intent.putExtra("skip_to_page", 1);
                intent.putExtra("error_session", "error_session");
                context.getApplicationContext().sendBroadcast(intent);
            }
        } else if (statusCode == ApiEndpoints.sessionInvalidCode) {
            if (context != null) {
                Intent intent = new Intent();
                intent.setPackage(Utils.getPackageInfoSafe(context).packageName);
                intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                intent.putExtra("message", (String) result.get(ApiEndpoints.messageKey));
                intent.putExtra("skip_to_page", 1);
                intent.putExtra("error_session", "error_session");
                context.getApplicationContext().sendBroadcast(intent);
            }
        }

        return result;
    }


    public HashMap<Object, Object> useProp(int adminpid, int vipType, int vipLevel, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("admin_pid", adminpid);
            // vipType is sent as uid and vipLevel as fuid; the reply goes to parseLocation.
            dataObject.put("uid", vipType);
            dataObject.put("fuid", vipLevel);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("useProp:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.applyPropApi), requestString);
            AppLog.logVerbose("useProp:responseString", responseString);

            if (responseString != null) {
                result = response.JsonParser.parseLocation(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> deleteComment(int activeid, int commentid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // A non-zero activeid goes as type, and commentid is always sent as comment_id.
            if (activeid != 0) {
                dataObject.put("type", activeid);
            }
            dataObject.put("comment_id", commentid);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("deleteCommentById:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.deleteUserCommentApi), requestString);
            AppLog.logVerbose("deleteCommentById:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseMedals(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public void syncNotifications(Date date, HashMap<Object, Object> map, Context context, Handler mHandler, boolean isNewLogin) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            LoginStore loginStore = LoginStore.getInstance();
            // The last check time is cast to int for dateline, while c_dateline carries the
            // current time in whole seconds.
            long lastCheckTime = loginStore.getDateline();
            AppConfig appConfig = AppConfig.getInstance();
            // If no login result is in memory, the saved one is loaded, so the user id below can
            // be read.
            if (loginInfo == null) {
                loginInfo = AppPreferences.loadLoginInfo(context);
            }
            int foxId = appConfig.getFoxId(loginInfo.getUserId());
            json2.put("dateline", (int) lastCheckTime);
            json2.put("last_sync_time", loginStore.getSyncTime());
            json2.put("vip_current", loginStore.getVip());
            json2.put("c_dateline", System.currentTimeMillis() / 1000);
            json2.put("resource_version", loginStore.getSysreplyVersion());
            json2.put("foxid", foxId);
            json2.put("pushid", 0);

            List<VipLimitInfo> vipLimitList = appConfig.getVipLimitList(loginInfo.getUserId());
            JSONObject subJson = null;
            JSONArray jsonArray = new JSONArray();
            // Each VipLimitInfo becomes one object with fuid, type and num at its own index. For
            // example, two entries give a change array of two objects, and an empty list sends [].
            for (int i = 0; i < vipLimitList.size(); i++) {
                subJson = new JSONObject();
                VipLimitInfo vipLimitInfo = vipLimitList.get(i);
                subJson.put("fuid", vipLimitInfo.getBuid());
                subJson.put("type", vipLimitInfo.getType());
                subJson.put("num", vipLimitInfo.getNum());
                jsonArray.put(i, subJson);
            }
            json2.put("change", jsonArray);
            json.put("data", json2);
            String postData = json.toString();
            AppLog.logVerbose("getNotifications:requestdate", postData);

            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.notifApi), postData);
            AppLog.logVerbose("getNotifications:responseString", responseString);
            HashMap<Object, Object> result = null;
            if (responseString != null) {
                result = JsonResponseParser.parseSyncData(responseString, context, mHandler, isNewLogin);
            }
            // Nothing is returned and checkSession is not called. The parsed result only drives
            // notifyStateChanged, and parseSyncData also receives the handler and the isNewLogin
            // flag.
            notifyStateChanged(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public HashMap<Object, Object> interactWithObject(int objectId, String type, String content, int pricetype, int fuid, int productid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("objectid", objectId);
            dataObject.put("type", type);
            // A null content and a non-positive fuid are left out, as is a productid of 0.
            if (content != null) {
                dataObject.put("note", content);
            }
            if (fuid > 0) {
                dataObject.put("fuid", fuid);
            }
            if (productid != 0) {
                dataObject.put("productid", productid);
            }
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("interactWithObjectid:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.interactApi), requestString);
            AppLog.logVerbose("interactWithObjectid:responseString", responseString);
            if (responseString != null) {
                result = JsonParser.parseFollowInfo(responseString);
            }

            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> userPointSong(int roomID, int userID, String anchorType, String songName, int songID, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("roomid", roomID);
            json2.put("uid", userID);
            json2.put("nickname", anchorType);

            // A songID of -1 sends the free-text song name as pointName; any other id sends
            // songId. anchorType goes as nickname.
            if (songID == -1) {
                json2.put("pointName", songName);
            } else {
                json2.put("songId", songID);
            }
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logError("userPointSong:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildSessionUrl("lehaicoreservice/custAnchorSong/song/custPointSong.do"), requestString);
            AppLog.logError("userPointSong:responseString", responseString);
            if (responseString != null) {
                resultMap = JsonResponseParser.parseStatusResponse(responseString, context);
            }
            resultMap = checkSession(resultMap, context);
            return resultMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public HashMap<Object, Object> deleteFamilyMessage(int familyid, int type, int messageid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("family_id", familyid);
            dataObject.put("type", type);
            // A messageid of 0 is left out; family_id and type are always sent.
            if (messageid != 0) {
                dataObject.put("id", messageid);
            }
            jsonObject.put("data", dataObject);
            AppLog.logVerbose("deleteFamilyMessage req", jsonObject.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.deleteFamilyApplyInfoApi), jsonObject.toString());
            AppLog.logVerbose("deleteFamilyMessage resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = JsonParser.parseFollowInfo(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> getPhotoComments(int activeid, int mediaid, int startindex, int recordnum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // mediaid goes as rid and activeid as type.
            dataObject.put("rid", mediaid);
            dataObject.put("type", activeid);
            dataObject.put("startindex", startindex);
            dataObject.put("recordnum", recordnum);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getPhotoComments:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.albumCommentApi), requestString);
            AppLog.logVerbose("getPhotoComments:responseString", responseString);
            if (responseString != null) {
                result = JsonParser.parseMediaAndMessages(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> joinFamily(int type, int familyid, int messageid, String note, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("type", type);
            dataObject.put("family_id", familyid);
            // A messageid of 0 and a null note are left out; the reply goes to parseFamilyDetail.
            if (messageid != 0) {
                dataObject.put("id", messageid);
            }
            if (note != null) {
                dataObject.put("note", note);
            }
            jsonObject.put("data", dataObject);
            AppLog.logVerbose("joinFamily req", jsonObject.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.joinFamilyApi), jsonObject.toString());
            AppLog.logVerbose("joinFamily resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = JsonParser.parseFamilyDetail(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> exchangeVipGold(int vipLevel, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // vipLevel is sent under the vip key.
            dataObject.put("vip", vipLevel);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("vipExchangeGold:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.vipExchangeGoldApi), requestString);
            AppLog.logVerbose("vipExchangeGold:responseString", responseString);
            if (responseString != null) {
                result = JsonParser.parseFollowInfo(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> enterShowRoom(int roomId, int type, Context context) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("roomid", roomId);
            // A type of 0 is left out; the reply is logged at both verbose and error level.
            if (type != 0) {
                json2.put("type", type);
            }
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("enterShowRoom req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_enterroom_shall.php"), requestString);

            AppLog.logVerbose("enterShowRoom resp", responseString);
            HashMap<Object, Object> map = null;
            if (responseString != null) {
                AppLog.logError("enterShowRoom resp", responseString);
                map = JsonResponseParser.parseRoomInfo(responseString);
            }
            map = checkSession(map, context);
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public HashMap<Object, Object> getPrivateCallDetail(Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            // Sends only the common fields; the reply goes to parseRateStatus.
            addCommonParams(json2, true, true, true, context);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getPrivateCallDetial:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.ppcallUserDetailApi), requestString);
            AppLog.logVerbose("getPrivateCallDetial:responseString", responseString);
            if (responseString != null) {
                resultMap = response.JsonParser.parseRateStatus(responseString);
            }
            resultMap = checkSession(resultMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }


    public HashMap<Object, Object> loginWithAccountInRoom(String str, String pwd, int roomID, Context context) {
        // AbilityFlags is updated with LOGIN_FLAGS before the URL is built.
        AbilityFlags.update(AbilityFlags.LOGIN_FLAGS);
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, false, context);
            json2.put("account", str);
            json2.put("pass", pwd);
            json2.put("roomid", roomID);
            json.put("data", json2);
            String requestString = json.toString();
            // the password is masked before the request is logged
            JSONObject logJson = new JSONObject(requestString);
            logJson.getJSONObject("data").put("pass", "***");
            AppLog.logVerbose("loginWithAccount:requestString", logJson.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.loginApi), requestString);
            AppLog.logVerbose("loginWithAccount:responseString", responseString);
            resultMap = handleLoginResultWithAccount(responseString, 0, str, pwd, null, null, context);
            // The plain password is added to the returned map under "password".
            resultMap.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }


    public HashMap<Object, Object> punishGift(int familyRoomID, String miniappID) {
        Context context = ShowSelfApp.getInstance();
        String session = getSessionId2(context);
        JSONObject jsonObject = new JSONObject();
        // The body is an empty JSON object, "{}". The room id and miniappID fill the REST path.
        String requestString = jsonObject.toString();
        HashMap<Object,Object> wrapMap = new HashMap<Object, Object>();
        wrapMap.put("accessToken", session);
        String url = String.format("games/pkgame/%s/punishGift/%s", Integer.valueOf(familyRoomID), miniappID);
        String resultString = HttpUtils.postJson(buildRestUrl(url, wrapMap), requestString);
        HashMap<Object, Object> result = null;
        if(resultString != null){
            result = JsonResponseParser.parseStatusOrDefault(resultString);
        }
        result = checkSession(result, context);
        return result;
    }


    public HashMap<Object, Object> feedBackAndCheckVersion(int type, String version, String note, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            // type, currver and note are always sent; the reply goes to parseAppVersion.
            json2.put("type", type);
            json2.put("currver", version);
            json2.put("note", note);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("feedBackAndCheckVersion:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.sysSetupApi), requestString);

            AppLog.logVerbose("feedBackAndCheckVersion:responseString", responseString);
            if (responseString != null) {
                result = JsonParser.parseAppVersion(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> getPrivateCallRecords(int startIndex, int recordNum, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            // Only the paging window is added; the reply goes to parseCallRecords.
            json2.put("startindex", startIndex);
            json2.put("recordnum", recordNum);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getPrivateCallRecords:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.ppcallUserListApi), requestString);
            AppLog.logVerbose("getPrivateCallRecords:responseString", responseString);

            if (responseString != null) {
                resultMap = response.JsonParser.parseCallRecords(responseString);
            }
            resultMap = checkSession(resultMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }


    public HashMap<Object, Object> loginWithAccount(String str, String pwd, Context context) {
        // Same as loginWithAccountInRoom with roomid fixed at 0, including the password added to
        // the result.
        AbilityFlags.update(AbilityFlags.LOGIN_FLAGS);
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, false, context);
            json2.put("account", str);
            json2.put("pass", pwd);
            json2.put("roomid", 0);
            json.put("data", json2);
            String requestString = json.toString();
            // the password is masked before the request is logged
            JSONObject logJson = new JSONObject(requestString);
            logJson.getJSONObject("data").put("pass", "***");
            AppLog.logVerbose("loginWithAccount:requestString", logJson.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.loginApi), requestString);
            AppLog.logVerbose("loginWithAccount:responseString", responseString);
            resultMap = handleLoginResultWithAccount(responseString, 0, str, pwd, null, null, context);
            resultMap.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }


    public HashMap<Object, Object> getActivityDetailInfo(int activeid, int startindex, int recordnum, int fuid, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            // fuid, aid and paging are always sent; the reply goes to parseActivity.
            json2.put("fuid", fuid);
            json2.put("aid", activeid);
            json2.put("startindex", startindex);
            json2.put("recordnum", recordnum);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getActivityDetailInfo:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.actDetailApi), requestString);
            AppLog.logVerbose("getActivityDetailInfo:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseActivity(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    public HashMap<Object, Object> getProductInfo(Context context) {
        HashMap<Object, Object> result = new HashMap<>();
        // A GET on a session URL with no body; a null reply returns null.
        String responseString = HttpUtils.get(buildSessionUrl(ApiEndpoints.newAppProductApi));
        AppLog.logVerbose("getProductInfo resp", responseString);
        HashMap<Object, Object> resultMap = null;
        if (responseString != null) {
            resultMap = JsonParser.parseVariableProducts(responseString);
        }
        return checkSession(resultMap, context);
    }


    public HashMap<Object, Object> loginWithRapid(int type, String sex, String nickname, String address, Context context) {
        AbilityFlags.update(AbilityFlags.LOGIN_FLAGS);
        JSONObject json = new JSONObject();
        HashMap<Object, Object> result;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("type", type);
            // The condition holds only for type 2, which is the only type that sends location,
            // gender and nickname.
            if (type != 1 && type == 2) {
                json2.put("location_full_str", address);
                json2.put("gender", sex);
                json2.put("nickname", nickname);
            }
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("loginWithRapid", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.rapidLoginApi), requestString);
            AppLog.logVerbose("loginWithRapid", responseString);
            // The reply goes to parseRapidLogin. No login handler stores loginInfo here, and
            // checkSession is not called.
            result = JsonResponseParser.parseRapidLogin(responseString, context);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
