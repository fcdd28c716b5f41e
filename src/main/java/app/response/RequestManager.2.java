package app.response;

import android.content.Context;
import android.text.TextUtils;
import com.alsania.ui.ShowSelfApp;
import app.common.AppPreferences;
import app.common.AppLog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method builds a body or query, sends it, parses the reply into a HashMap and passes
 * that through checkSession. A null result means no response or a JSON error.
 */
public class RequestManager {
	private static RequestManager instance;

	/***
	 * 点击某个红包，领取人
	 *
	 */
	public HashMap<Object, Object> getRedPacketAchievement(int uid, int roomId, int packetID, int packetType) {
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
			// This token is replaced in buildRestUrl by the stored session id. The value from
			// getSessionId2 is still the one sent as "sessionid" in the body.
			params.put("accessToken", sessionId);
			params.put("new", 1);
			// roomId and packetID travel only in the path. The JSON body carries uid, sessionid
			// and packetType.
			String response = HttpUtils.postJson(buildRestUrl(String.format("games/redpacket/rooms/%s/packetgames/%s/packet", roomId, packetID), params), common);
			AppLog.logVerbose("getCardAchivement resp", response);
			if (response != null) {
				data = JsonParser.parseRedPackets3(response);
			}
			// checkSession runs even when the response was null and data is still null.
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
			data.put("type", timeType);
			data.put("uid", uid);
			jsonObj.put("data", data);
			String body = jsonObj.toString();

			AppLog.logVerbose("getArmylist req", body);

			String respone = HttpUtils.postForm(buildSessionUrl("armyservice/custarmygrouprank/getarmyrank.do"), body);
			AppLog.logVerbose("getArmylist resp", respone);
			if (respone != null) {
				dataMap = JsonParser.parseArmyHome(respone);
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

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.ANDROID_RECHARGE_RESULT_API), body);
			AppLog.logVerbose("getRechargeResult:responseString", respone);
			if (respone != null) {
				AppLog.logVerbose("打印充值结果的返回值", respone);

				dataMap = JsonParser.parseRetMessage(respone);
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
			// The optional ids are sent only when present; a null leaves the key out of the
			// request.
			if (fuid != null) {
				data.put("fuid", (int) fuid);
			}
			if (actId != null) {
				data.put("actid", (int) actId);
			}
			// A non-zero status argument is sent as "money" and left out when it is 0. The
			// "status" field itself is always 0.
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

		// The request is sent even if building the JSON failed, with whatever the body holds by
		// then. Failures in the request or parsing are outside the try, so they are not caught
		// here.
		AppLog.logVerbose("getAuctionInfo req", jsonObj.toString());
		String resp = HttpUtils.postForm(buildUrl("serv_getauctiongift.php"), jsonObj.toString());
		AppLog.logVerbose("getAuctionInfo resp", resp);
		// An empty response is treated like null and is not parsed.
		if (!TextUtils.isEmpty(resp)) {
			dataMap = JsonParser.parseAuctionInfo(resp);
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
			data.put("type", type);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getRechargeValues:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.ANDROID_RECHARGE_LIST_API), body);
			AppLog.logVerbose("getRechargeValues:responseString", respone);

			if (respone != null) {
				dataMap = JsonParser.parseRechargeList(respone, 2);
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
			data.put("type", interrupte_type);
			data.put("fuid", toid);
			// The reason argument is sent as "from" and description as "to". Callers must pass
			// them in that order.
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
			data.put("startindex", startIndex);
			data.put("recordnum", recordNum);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getBlockUserInfo:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.BLACKLIST_API), body);
			AppLog.logVerbose("getBlockUserInfo:responseString", respone);

			if (respone != null) {
				dataMap = JsonParser.parseBlockUsers(respone);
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
		String sessionId = getSessionId2(ShowSelfApp.getInstance());
		HashMap<Object, Object> data = null;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("accessToken", sessionId);
		String response = HttpUtils.get(buildRestUrl(String.format("games/redpacket/rooms/%s/status", roomId), params));
		AppLog.logVerbose("getRoomTagList resp", response);
		if (response != null) {
			data = JsonParser.parseStatus(response);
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
			// This endpoint uses snake_case keys (start_index, record_num), unlike the startindex
			// and recordnum used by the other list requests.
			data.put("admin_pid", aid);
			data.put("start_index", startIndex);
			data.put("record_num", count);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("propUsageDetial:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.PROP_DETAIL_API), body);
			AppLog.logVerbose("propUsageDetial:responseString", respone);

			if (respone != null) {
				dataMap = JsonParser.parsePropList(respone);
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
			data.put("gender", gender);
			// city and xc_rank are sent as fixed values; the type argument is not put into the
			// body.
			data.put("city", 0);
			data.put("xc_rank", 1);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getBoardWithGender:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.BOARD_API), body);
			AppLog.logVerbose("getBoardWithGender:responseString", respone);

			if (respone != null) {
				dataMap = JsonParser.parseAreaBoards(respone);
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

	/**
	 * 描述：获取精品推荐
	 */
	public HashMap<Object, Object> getBoutique() {
		JSONObject jsonObj = new JSONObject();
		HashMap<Object, Object> dataMap = null;
		try {
			JSONObject data = new JSONObject();
			addCommonParams(data, true, true, true, ShowSelfApp.getInstance());
			// status and type are fixed for this request; callers cannot change them.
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

			// -1 means "not given" for weixin. A vipProductId of 0, or a null cardno or password,
			// likewise omits that key.
			if (weixin != -1) {
				data.put("weixin", weixin);
			}

			data.put("category", category);

			data.put("productid", productId);

			data.put("roomid", roomId);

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

				dataMap = JsonParser.parseWxPayOrder(respone);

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

			addCommonParams(data, true, true, false, mContext);
			data.put("account", account);
			data.put("pass", password);
			data.put("roomid", roomId);
			if (type != null) {
				data.put("type", type);
			}

			data.put("nickname", nickName);
			data.put("gender", gender);

			// The server takes the birthday in whole seconds, so the millisecond time is divided
			// by 1000. For example, 1000000000000 ms becomes 1000000000. date must not be null;
			// the resulting NullPointerException is not caught here.
			int t = (int) (date.getTime() / (long) 1000);
			data.put("birthday", t);

			if (location != null) {
				data.put("location_full_str", location);
			}

			// An empty inviter string is left out, the same as a null one. location is omitted
			// only when null, so an empty string is still sent.
			if (!TextUtils.isEmpty(inviter)) {
				data.put("referee_showid", inviter);
			}

			if (!TextUtils.isEmpty(headPicPath)) {
				headPicFile = new File(headPicPath);
			}
			jsonObj.put("data", data);
			String body = jsonObj.toString();

			String respone = null;
			AppLog.logVerbose("registerAccount:requestdate", body);
			// With no picture path the registration goes as a plain form post. With a non-empty
			// path it goes as multipart, with the file under the "image" part. The file is not
			// checked for existence first.
			if (headPicFile == null) {
				respone = HttpUtils.postForm(buildUrl(ApiEndpoints.REG_API), body);
				AppLog.logVerbose("registerAccount:responseString", respone);
			} else {
				respone = HttpUtils.postMultipartWithAudio(buildUrl(ApiEndpoints.REG_API), headPicFile, null, body, "image", mContext);
				AppLog.logVerbose("registerAccount:responseString", respone);
			}

			// Unlike the other requests, the raw response, including null, goes straight to the
			// login handler. That handler receives the account and password for its own use.
			dataMap = handleLoginResultWithAccount(respone, 0, account, password, null, null, mContext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataMap;
	}

	/* 拼接带参数的请求地址 */
	public String buildRestUrl(String url, HashMap<Object, Object> params) {
		StringBuffer requestUrl = new StringBuffer();
		// The host comes from getBackupBaseUrl, but the log line below prints
		// ServerConfig.baseUrl. The logged host can therefore differ from the one actually used.
		requestUrl.append(ServerConfig.getBackupBaseUrl()).append("/");

		// 设置请求路径
		if (url != null) {
			requestUrl.append(url);
			// If the path already carries a query string, the extra parameters are joined with
			// "&"; otherwise they start a new one with "?". For example, "a/b" becomes "a/b?" and
			// "a/b?x=1" becomes "a/b?x=1&".
			if (requestUrl.toString().contains("?")) {
				requestUrl.append("&");
			} else {
				requestUrl.append("?");
			}
		}

		// A null params map is replaced so the token can still be added.
		if (null == params) {
			params = new HashMap<Object, Object>();
		}
		// The accessToken is always overwritten with the stored login session id, so a token the
		// caller put in params never reaches the URL. The caller's own map is changed too, so a
		// reused map keeps this key afterwards.
		params.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getContext()).getSessionId());

		// 设置请求参数
		Iterator<Map.Entry<Object, Object>> iter = params.entrySet().iterator();
		int size = params.size();
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry entry = iter.next();
			// The counter keeps a "&" off the final pair. params is never empty at this point
			// because accessToken was just added, so at least one pair is always written.
			if (++i == size) {// 最后一个参数
				requestUrl.append(entry.getKey() + "=" + entry.getValue());
			} else {
				requestUrl.append(entry.getKey() + "=" + entry.getValue() + "&");
			}
		}
		appendVersion(requestUrl);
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
			String command = String.format(ApiEndpoints.USER_RELATION_API, fuid);
			String respone = HttpUtils.get(buildSessionUrl(command));
			AppLog.logVerbose("getRelation:responseString", respone);
			if (respone != null) {
				map = JsonParser.parseRelation(respone);
				// The requested fuid is stored in the parsed result alongside the server fields.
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
			data.put("startindex", startIndex);
			data.put("recordnum", num);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getCommentList:requestdate", body);

			String respone = HttpUtils.postForm(buildUrl(ApiEndpoints.USER_COMMENT_LISTS_API), body);
			AppLog.logVerbose("getCommentList:responseString", respone);
			if (respone != null) {
				dataMap = JsonParser.parseComments(respone);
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
		params.put("recordnum", page_num);
		// The value sent as "startindex" is the status argument.
		params.put("startindex", status);
		params.put("type", type);

		String response = HttpUtils.get(buildRestUrl(String.format("games/pkgame/room/%s", room_id), params));
		AppLog.logVerbose("getRoomTagList resp", response);
		if (response != null) {
			// type selects the parser: 0 reads a room list, and any other value reads the army pk
			// list.
			if (type == 0) {
				data = JsonParser.parseRoomPkList(response);
			} else {
				data = JsonParser.parsePkArmy(response);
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
			data.put("roomid", aid);
			data.put("startindex", startIndex);
			data.put("recordnum", num);
			jsonObj.put("data", data);

			String body = jsonObj.toString();
			AppLog.logVerbose("getSongList:requestdate", body);

			String respone = HttpUtils.postForm(buildSessionUrl("lehaicoreservice/custAnchorSong/song/custPointSongsList.do"), body);
			AppLog.logVerbose("getSongList:responseString", respone);
			if (respone != null) {
				dataMap = JsonParser.parseSongSelect(respone);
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
		params.put("startIndex", status);
		params.put("recordNum", num);
		HashMap<Object, Object> data = null;
		try {
			// tagId is formatted with %s, so a null tagId puts the text "null" into the path.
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

}
