package app.response;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import app.common.AppConstants;
import app.common.AppLog;
import app.common.AppPreferences;
import crypto.DesUtil;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The model class that processes requests and responses over the network.
 */
public class RequestManager {
	/**
	 * Created on first use by getInstance and then shared by every caller; the constructor is
	 * private, so getInstance is the only way to obtain it.
	 */
	private static RequestManager instance;

	/**
	 * Read after a third-party login; its ids, login type and token are updated and saved only
	 * when it is non-null and holds a session id.
	 */
	public LoginResultInfo loginInfo;// 登录结果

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
		// The key is added to keys only after the put succeeds, so a JSONException leaves keys
		// unchanged.
		try {
			// A non-null sval takes priority and value is then ignored, even if positive.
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
		// The same version string is sent as both ver and subver, e.g. ver "5.1" gives
		// "&ver=5.1&c=...&subver=5.1".
		String ver = SystemInfo.getShareSystem().getValsatia_appver();
		// Stays empty if encryption throws, and the query is still appended with an empty c.
		String c = "";
		try {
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
		// Checks and creates without any locking.
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	private void notifyStateChanged(HashMap<Object, Object> hs, Context context) {
		if (hs != null) {
			// The map must hold an Integer under statusCodeKey; if that entry is missing, the cast
			// unboxes null and throws.
			int state = (Integer) hs.get(ApiEndpoints.statusCodeKey);
			// A broadcast is sent only for the pending state. Every other state is ignored.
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
		// Stays null if the response is null or a JSONException is thrown before parsing finishes.
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			jsonResData.put("act_id", actId);
			// A category of 0 is left out of the request rather than sent.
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
				hs = JsonResponseParser.parseComments2(responseString);
			}

			// checkSession runs even when hs is null. Callers therefore get back whatever it
			// returns for a null map, not necessarily null.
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
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, true, context);
			jsonResData.put("fuid", fuid);
			jsonResData.put("category", category);
			// Paging is fixed here to the first 10 records, starting at index 0.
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
				hs = JsonResponseParser.parseProfileValue(responseString);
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
		// Resets the server base URL to the default before this login's request is built.
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// Unlike the other login calls, this one passes true as the fourth flag.
			addCommonParams(jsonResData, true, true, true, context);
			jsonResData.put("account", account);
			jsonResData.put("password", password);
			jsonResData.put("token", token);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.loginApi), requestString);
			AppLog.logVerbose("loginWithRapidChange", responseString);

			// The response goes to the parser without a null check, and checkSession is not called
			// on the result.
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
				hs = JsonResponseParser.parseActivities(responseString);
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
			// A zero or negative fuid is not sent, so the request carries only the common
			// parameters.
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
				hs = JsonResponseParser.parseUserProfile(responseString);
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
		// Resets the server base URL to the default before the request is built.
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);

		JSONObject jsonObject = new JSONObject();

		JSONObject jsonResData = new JSONObject();
		// Passes false as the fourth flag, like the third-party logins, where most requests here
		// pass true.
		addCommonParams(jsonResData, true, true, false, context);
		jsonObject.put("data", jsonResData);

		String requestString = jsonObject.toString();
		AppLog.logVerbose("loginWithVisitor:requestString", requestString);

		String responseString = HttpUtils.postForm(
				buildUrl(ApiEndpoints.regVisitorApi), requestString);
		AppLog.logVerbose("loginWithVisitor:responseString", responseString);

		// Unlike the other requests, this method has no try/catch, so a JSONException reaches the
		// caller.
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
				hs = JsonResponseParser.parseMediaAndMessages(responseString);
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
			addCommonParams(jsonResData, true, true, true, context);
			jsonObject.put("data", jsonResData);

			String requestString = jsonObject.toString();
			AppLog.logVerbose("getPropSort req", requestString);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.propCategoriesApi), requestString);
			AppLog.logVerbose("getPropSort resp", responseString);

			if (responseString != null) {
				hs = JsonResponseParser.parsePropPersons(responseString);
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
		// Resets the server base URL to the default before the request is built.
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, false, context);
			jsonResData.put("type", type);
			String apiUrl = null;
			// For types 1 to 3 the account gets a prefix before it is sent, e.g. type 2 with
			// account "123" sends "qq123". Types 5 and 7 send the account unchanged. Any other
			// type sends no account and leaves apiUrl null.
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
				// subtype 1 is added only when wxAppId equals this exact literal.
				if (AppConstants.wxAppId.equals("WECHAT_APP_ID"))
					jsonResData.put("subtype", 1);
				break;
			case 7:
				jsonResData.put("account", account);
				apiUrl = ApiEndpoints.loginDypnsApi;
				break;
			}
			// token_expire and token are sent for every type, including types with no case above.
			jsonResData.put("token_expire", tokenExpire);
			jsonResData.put("token", token);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();

			String responseString = HttpUtils.postForm(buildUrl(apiUrl),
					requestString);
			AppLog.logVerbose("loginWithWeibo:responseString", responseString);

			// The account passed here is the raw value, without the prefix that was sent to the
			// server.
			hs = handleLoginResultWithAccount(responseString, type, account,
					null, token, String.valueOf(tokenExpire), context);
			// Local login state is changed only on a session-bearing result. A failed login leaves
			// the saved info untouched.
			if (loginInfo != null && loginInfo.getSessionId() != null) {
				// The local id fields store the unprefixed account. Types 5 and 7 set no id field,
				// but their login type and token are still saved below.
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
				hs = JsonResponseParser.parseActivityUser(responseString);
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
			jsonResData.put("type", type);

			jsonObject.put("data", jsonResData);
			String requestdate = jsonObject.toString();
			AppLog.logVerbose("getPropsList:requestdate", requestdate);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.propsApi), requestdate);
			AppLog.logVerbose("getPropsList:responseString", responseString);

			if (responseString != null) {
				hs = JsonResponseParser.parsePropList2(responseString);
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
		// Resets the server base URL to the default before the request is built.
		ServerConfig.setBaseUrl(ServerConfig.defaultBaseUrl);
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			addCommonParams(jsonResData, true, true, false, context);
			jsonResData.put("type", type);
			// roomid is sent for every type, not only for QQ.
			jsonResData.put("roomid", roomId);
			String apiUrl = null;
			// Prefixes work as in loginWithThirdParty. Only type 2 also sends nickname, gender and
			// figureurl_2, so for other types those arguments are ignored.
			switch (type) {
			case 1:
				// Weibo
				jsonResData.put("account", ("sina" + account));
				apiUrl = ApiEndpoints.loginWeiboApi;
				break;
			case 2:
				// QQ
				jsonResData.put("account", ("qq" + account));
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
				// subtype 1 is added only when wxAppId equals this exact literal.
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

			// The account passed here is the raw value, without the prefix that was sent to the
			// server.
			hs = handleLoginResultWithAccount(responseString, type, account,
					null, token, String.valueOf(tokenExpire), context);
			// Local login state is changed and saved only when the result carries a session id.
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
				hs = JsonResponseParser.parseVoters(responseString);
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
			addCommonParams(jsonResData, true, true, true, context);
			jsonObject.put("data", jsonResData);

			String requestString = jsonObject.toString();
			AppLog.logVerbose("logout:requestString", requestString);

			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.logoutApi), requestString);
			AppLog.logVerbose("logout:responseString", responseString);

			if (responseString != null) {
				hs = JsonResponseParser.parseFollowInfo(responseString);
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
		HashMap<Object, Object> hs = null;

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// Takes no Context parameter and uses the application instance for both the common
			// parameters and checkSession.
			addCommonParams(jsonResData, true, true, true, ShowSelfApp
					.getInstance());
			jsonResData.put("armyGroupId", groupId);
			// The paging values are Strings here, so they are written into the JSON as strings
			// rather than numbers.
			jsonResData.put("startindex", startIndex);
			jsonResData.put("recordnum", recordNum);

			jsonObject.put("data", jsonResData);
			String requestString = jsonObject.toString();
			AppLog.logVerbose("getArmyContribution req", requestString);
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
		// This request is a GET whose query is built from this map. No JSON body is sent and
		// addCommonParams is not called.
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
			jsonResData.put("type", type);
			jsonResData.put("family_id", familyId);
			jsonResData.put("fuid", fuid);

			jsonObject.put("data", jsonResData);
			// The JSON is serialized twice, once for the log and once for the request; both
			// produce the same string.
			AppLog.logVerbose("manageFamilyMember req", jsonObject.toString());
			String responseString = HttpUtils.postForm(
					buildUrl(ApiEndpoints.manageFamilyMembersApi),
					jsonObject.toString());
			AppLog.logVerbose("manageFamilyMember resp", responseString);
			// An empty response is skipped here as well as a null one, whereas the other methods
			// check only for null.
			if (!TextUtils.isEmpty(responseString)) {
				hs = JsonResponseParser.parseFollowInfo(responseString);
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
			// Uses the application instance as the Context because none is passed in.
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
			// The common parameters are added before the payment fields.
			addCommonParams(jsonResData, true, true, true, context);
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
			// Uses the application instance as the Context because none is passed in.
			addCommonParams(jsonResData, true, true, true, ShowSelfApp
					.getInstance());
			jsonResData.put("apptype", 5);
			jsonObject.put("data", jsonResData);

			String requestString = jsonObject.toString();
			AppLog.logVerbose("getArmyposter req", requestString);
			String responseString = HttpUtils.postForm(
					buildSessionUrl("armyservice/armyGropuActivity/getPostersByStatusAndType.do"),
					requestString);
			AppLog.logVerbose("getArmyposter resp", responseString);

			if (responseString != null) {
				hs = JsonResponseParser.parsePosters(responseString);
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
		// Declared outside the try so that the request below is sent even if building the JSON
		// fails.
		String requestString = null;
		// Starts as an empty map rather than null, so parseDataObject can fill it and checkSession
		// always receives a non-null map.
		HashMap<Object, Object> hs = new HashMap<Object, Object>();
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonResData = new JSONObject();
			// Passes false as the fourth flag, like the login calls.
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
			JSONObject jsonData = JsonResponseParser.parseDataObject(hs,
					responseString);
			// The "data" entry is added only when parsing returns an object. Otherwise hs keeps
			// whatever parseDataObject put into it.
			if (jsonData != null) {
				hs.put("data", jsonData);
			}
		}
		hs = checkSession(hs, (ShowSelfApp.getInstance()));
		return hs;
	}

}
