package app.response;

import android.content.Context;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import app.common.AppPreferences;
import app.common.NetworkUtils;
import app.common.AppLog;
import app.common.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds each API request from the common device fields plus call-specific ones, sends it through
 * HttpUtils and returns the parsed result as a HashMap. Most methods return null when no response
 * came back, and most paths pass the result through checkSession, even when it is null.
 */
public class RequestManager {
	private static RequestManager instance;
	public LoginResultInfo loginInfo;//个人登录信息

	/**
	 * The room id goes only into the path. The session id goes both into the body as sessionid and
	 * into the query as accessToken. The body is posted as JSON rather than as a form.
	 */
	public HashMap<Object, Object> getRedPacketGames(int uid,int coinAmount,int copies,int roomId,int packetType){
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
			// E.g. roomId 1024 gives the path "games/redpacket/rooms/1024/packetgames", which is
			// handed to buildQueryUrl with the accessToken parameter.
			String responseString = HttpUtils.postJson(buildQueryUrl(String.format(url,roomId),params),requestdate);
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
	
	/**
	 * A GET with the session id and app version as query parameters. Catching Exception means any
	 * failure returns whatever result held at that point, which is null if the failure came before
	 * parsing.
	 */
	public HashMap<Object, Object> getUserDetail(int userId){
		HashMap<Object, Object> result = null;
		try {
			HashMap<Object, Object> params=new HashMap<>();
			params.put("accessToken", AppPreferences.loadLoginInfo(ShowSelfApp.getInstance()).getSessionId());
			params.put("ver", SystemInfo.getShareSystem().getA_appver());
			String responseString = HttpUtils.get(buildQueryUrl(String.format(ApiEndpoints.alsaVanApi,userId),params));
			if (responseString != null) {
				result = JsonResponseParser.parseDataObject(responseString);
			}
			result=checkSession(result, ShowSelfApp.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	

	public HashMap<Object, Object> getShowSelfMessages() {
		// Seconds, not milliseconds: integer division truncates, e.g. 1,700,000,000,999 ms gives
		// 1,700,000,000.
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
				result = JsonResponseParser.parseMessageGroups(responseString);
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
		// Starts as an empty map, not null, so a null response or a caught exception still returns
		// a map through checkSession. "connect" is 1 when the transport reported "fail" and 0 when
		// any other body came back.
		HashMap<Object, Object> result = new HashMap<>();
		try {
			JSONObject jBody = new JSONObject();
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, ShowSelfApp.getInstance());
			jData.put("roomid", roomid);
			jData.put("fuid", toUid);
			jData.put("gids", gid);
			jData.put("uid", count);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("sendShowGift req", requestdate);
			// The room id is filled in only after buildSessionUrl returns, so the %s in the path
			// has to come through that call unchanged. The id is passed as a string, e.g. 8801
			// gives "v2/yrooms/8801/sendflower".
			String responseString = HttpUtils.postForm(String.format(
					buildSessionUrl("v2/yrooms/%s/sendflower"), roomid + ""),
					requestdate);
			AppLog.logVerbose("sendShowGift resp", responseString);
			if (responseString != null) {
				// "fail" is matched exactly against the whole response; any other text is parsed
				// as JSON.
				if (responseString.equals("fail")) {
					result.put("connect", 1);
				} else {
					result.put("connect", 0);
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject status = jsonObject
							.optJSONObject(JsonResponseParser.statusKey);
					JSONObject data = jsonObject
							.optJSONObject(JsonResponseParser.dataKey);
					// A response without a status object returns null straight away and skips the
					// checkSession call at the end. Every other path returns the map.
					if (status == null) {
						return null;
					}
					// A missing or non-numeric statuscode makes parseInt throw. The catch below
					// then leaves the map holding only connect = 0.
					int statuscode = Integer.parseInt(status
							.optString("statuscode"));
					String descr = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, descr);
					// Data fields are copied only on status code 0, and optInt reads missing
					// numbers as 0. If the data object itself is absent, the resulting exception
					// is caught below and the map keeps connect, status code and message.
					if (statuscode == 0) {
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

	/**
	 * Fills the device and client fields that every body here carries. The three flags only
	 * control longitude, latitude and sessionid, and every caller in this class passes true for
	 * all three. The keys are the names the server reads, so renaming one changes the request.
	 */
	public void addCommonParams(JSONObject jBody, boolean longitude,
			boolean latitude, boolean sessionid, Context context) {
		SystemInfo shareSystem = AppPreferences.loadSystemInfo(context);
		try {
			if (longitude) {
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
			jBody.put("channelid", ApiEndpoints.buildClientId(context));
			// devicetoken and macaddr are always sent blank; the MAC itself goes under rawmacaddr.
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
			// mainVersion carries the same app version as android_appver.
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
		// uid appears twice, in the path and as the fuid query parameter. There is no JSON body,
		// so nothing here can throw JSONException.
		HashMap<Object, Object> result = null;
		HashMap<Object, Object> params=new HashMap<>();
		params.put("startindex", startindex);
		params.put("recordnum", recordnum);
		params.put("type", type);
		params.put("fuid", uid);
		// With Locale.CHINA the %d always yields ASCII digits whatever the device locale, e.g. uid
		// 52013 stays "52013" in the path. The other calls format an int with %s, which goes
		// through toString and does not depend on locale.
		String responseString = HttpUtils.get(buildRequestUrl(String.format(
				Locale.CHINA,"v2/users/following/followswithtop/%d", uid), params));
		AppLog.logVerbose("getFriendsWithUid:responseString", responseString);
		if (responseString != null) {
			result = JsonResponseParser.parseFriends(responseString);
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
			jData.put("city", 0);
			// Type 0 sends subcategory and a fixed xc_rank of 1. A positive type sends gender and
			// area_id instead. A negative type takes neither branch, so the body has no "type" key
			// at all.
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
				result = JsonResponseParser.parseBoardDetail(responseString);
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
		// Same response handling as sendFlower: an empty map to start, "connect" set from the
		// "fail" check, and null only when the status object is missing.
		HashMap<Object, Object> result = new HashMap<>();
		try {
			JSONObject jBody = new JSONObject();
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, ShowSelfApp.getInstance());
			jData.put("roomid", roomid);
			if (category != null) {
				jData.put("category", category);
			}
			// A value of -1 leaves send_num out; num2 works the same way for giftcount just below.
			if (num != -1) {
				jData.put("send_num", num);
			}

			if (num2 != -1) {
				jData.put("giftcount", num2);
			}
			jData.put("type", hongbao);
			jData.put("fuid", fuid);
			jData.put("gids", gids);

			// An order_id of 0 sends no gifttpl_id.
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
					// getString throws JSONException when statuscode is absent. It is caught
					// below, leaving only connect = 0 in the map.
					int statuscode = Integer.parseInt(status
							.getString("statuscode"));
					String descr = status.optString("message");
					result.put(ApiEndpoints.statusCodeKey, statuscode);
					result.put(ApiEndpoints.messageKey, descr);
					if (statuscode == 0) {
						// Defaulting money to -1 keeps "no balance in the response" apart from a
						// real balance of 0.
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
		// A game_id of 0 leaves game_id out of the body.
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {

			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("type", type);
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
				result = JsonResponseParser.parseGameInfo(responseString);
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
		// Unlike most calls here, this one builds its URL with buildSessionUrl rather than
		// buildUrl.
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
			String url = "lehaicoreservice/adminAnchorSong/song/getSongListByRoomid.do";
			String responseString = HttpUtils.postForm(
					buildSessionUrl(url), requestdate);
			AppLog.logVerbose("getSongList:responseString", responseString);
			if (responseString != null) {
				result = JsonResponseParser.parseClickSongs(responseString);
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
				result = JsonResponseParser.parseFollowInfo(responseString);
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
		// These query keys are camelCase (startIndex, recordNum), unlike startindex and recordnum
		// in getFollowingFriends. Each must match its own endpoint.
		HashMap<Object, Object> result = null;
		HashMap<Object, Object> params=new HashMap<>();
		params.put("startIndex", startIndex);
		params.put("recordNum",recordNum);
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
		// subcategory travels as sub_category, and both it and pushid are left out when 0.
		HashMap<Object, Object> result = null;
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("category", category);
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
				result = JsonResponseParser.parsePushInfo(responseString);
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
			jData.put("fuid", fuid);
			// The block state is sent under the key type.
			jData.put("type", state);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("setBlockState:requestdate", requestdate);
			String url = ApiEndpoints.manageBlacklistApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("setBlockState:responseString", responseString);
			if (responseString != null) {
				result = JsonResponseParser.parseFollowInfo(responseString);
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
			jData.put("intro", phone);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("applyJoinActivity:requestdate", requestdate);
			String url = ApiEndpoints.applyActApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("applyJoinActivity:responseString", responseString);
			if (responseString != null) {
				result = JsonResponseParser.parseFollowInfo(responseString);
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

	/**
	 * Always returns null. The response is only logged, so callers get no status from this call.
	 * fuid is sent as anchorUid.
	 */
	public HashMap<Object, Object> reportShareCallback(int uid, int fuid, int type, int shareSource,
													   String content, String dateline, Context context) {
		JSONObject jBody = new JSONObject();
		try {
			JSONObject jData = new JSONObject();
			addCommonParams(jData, true, true, true, context);
			jData.put("uid", uid);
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
		// The request is posted even when building the body threw. jBody then holds only what was
		// put before the failure, and is "{}" if the failure came before "data" was set.
		String requestdate = jBody.toString();
		AppLog.logVerbose("auction req", requestdate);
		String url = "serv_auctiongift.php";
		String responseString = HttpUtils.postForm(buildUrl(url), requestdate);
		AppLog.logVerbose("auction resp", responseString);
		HashMap<Object, Object> result = null;
		// TextUtils.isEmpty makes an empty response count as no response here, whereas the other
		// methods parse any non-null string.
		if (!TextUtils.isEmpty(responseString)) {
			result = JsonResponseParser.parseFollowInfo(responseString);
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
			jData.put("pid", pid);
			jBody.put("data", jData);
			String requestdate = jBody.toString();
			AppLog.logVerbose("getGiftPackage:requestdate", requestdate);
			String url = ApiEndpoints.giftPackagesApi;
			String responseString = HttpUtils.postForm(buildUrl(url),
					requestdate);
			AppLog.logVerbose("getGiftPackage:responseString", responseString);
			if (responseString != null) {
				result = JsonResponseParser.parseFollowInfo(responseString);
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
				// Only "system" and "glory" are parsed. Any other type, including null, leaves
				// result null before checkSession.
				if ("system".equals(type)) {
					result = JsonResponseParser.parseSystemNews(responseString);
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
		// Type 1 uploads under the multipart field image; any other value, including -1, uses
		// media.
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
			// A null path passes a null file on. A path to a missing file is still passed along,
			// since exists() only gates the log line.
			if (uploadFilePath != null) {
				file = new File(uploadFilePath);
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
				result = JsonResponseParser.parsePhotoInfo(responseString);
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
			// opType is sent under the key used.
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
				result = JsonResponseParser.parseFollowInfo(responseString);
			}
			result=checkSession(result, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
