package app.response;

import android.content.Context;
import android.text.TextUtils;
import com.alsania.domain.MessageInfo;
import com.alsania.ui.ShowSelfApp;
import app.common.AppLog;
import app.common.AppPreferences;
import app.data2.MultiIntBean;
import eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call wraps its fields under a top-level "data" object with the common parameters, posts it,
 * parses the reply and passes the result through checkSession. A null result means the request,
 * the parse or the session check yielded nothing; JSON build errors are only printed and also give
 * null.
 */
public class RequestManager {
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
				// Only types 1 and 3 have a parser. Any other type leaves release null before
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
			// -1 means "not given": act_id and roomid are left out of the request rather than sent
			// as -1.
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
			data.put("type", type);
			data.put("pushid", pushId);
			data.put("foxid", foxId);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("statisticsMessage:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.dealSysMessageApi), requestdate);
			AppLog.logVerbose("statisticsMessage:responseString", responseString);
			if (null != responseString) {
				// The reply carries only a status, so it is parsed with the generic
				// parseFollowInfo.
				release = JsonResponseParser.parseFollowInfo(responseString);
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
			data.put("aid", aid);
			data.put("fuid", fuid);
			data.put("note", note);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("changeActivityDeclaration:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.updateActIntroApi), requestdate);
			AppLog.logVerbose("changeActivityDeclaration:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseFollowInfo(responseString);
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
			// Subtype 0 sends no paging fields and is parsed as glory functions. Any other subtype
			// pages and is parsed as a user list.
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
			data.put("task_id", taskId);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getTaskAward req", requestdate);
			// This call and the other task and luck calls post to literal script paths rather than
			// ApiEndpoints constants.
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
			// Only types 1 and 4 pass true as the last addCommonParams flag; every other type
			// passes false. The account is sent only when it is non-null.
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
				release = JsonResponseParser.parseFollowInfo(responseString);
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
			data.put("fuid", fuid);
			data.put("type", type);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("changeDancerRelation req", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.dpUpdateRelationApi), requestdate);
			AppLog.logVerbose("changeDancerRelation resp", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseFollowInfo(responseString);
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
		addCommonParams(data, true, true, true, context);
		try {
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// There are no request-specific fields; only the common parameters are posted.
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
			// Payment calls go to a session URL under the core service path rather than through
			// buildUrl. Recharge and deduct both parse their reply with parseOrder.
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
			data.put("status", status);
			data.put("rateid", rateid);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("changePrivateCallDetial:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.ppcallUserSetupApi), requestdate);
			AppLog.logVerbose("changePrivateCallDetial:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseFollowInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}

	/**
	 * Plain GET with "ver" as a query parameter. There is no context argument, so checkSession
	 * gets the application instance.
	 */
	public HashMap<Object, Object> getRoomTagList(String ver, int type) {
		HashMap<Object, Object> urlParams = new HashMap<Object, Object>();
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
			data.put("type", type);
			data.put("productid", productId);
			data.put("roomid", roomId);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("tencentRecharge:requestdate", requestdate);
			// Creates the order that tencentDeduct later settles through the same payment service.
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
			// A null imageUrl leaves file null, and it is still passed to postFile. The exists()
			// check only logs and does not stop the upload.
			if (imageUrl != null) {
				file = new File(imageUrl);
				if (file.exists()) {
					AppLog.logVerbose("audio.isexit()------------>", "true" + imageUrl);
				}
			}

			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("platform", 4);
			params.put("isCheckDisable", false);
			String responseString = HttpUtils.postFile(
					buildRequestUrl(String.format(ApiEndpoints.msgPicUploadApi, ownerId), params), file, "image");
			AppLog.logVerbose("uploadPhoto:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseImageUrls(responseString);
			}
			release = checkSession(release, context);
			// messageInfo and the send flag are attached after checkSession, and only when it
			// returns a map, so the caller can match the upload result to its chat message.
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
			// The type is fixed at 4 for this tag list.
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
			release = JsonResponseParser.parseHobbyTags(responseString);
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
			// fuid is sent only for a positive id, and type with gender only for a positive
			// adoredHe. startindex and recordnum are always sent.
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
				// The requested type is echoed into the result so the caller knows which listing
				// it received.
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
		// url must not be null, because File(String) throws NullPointerException. The user id
		// comes from the login info stored for this context.
		String response = HttpUtils.postMultipartWithData(
				getInstance().buildRequestUrl(String.format(ApiEndpoints.uploadCoverApi,
						AppPreferences.loadLoginInfo(context).getUserId()), params), new File(url), "image", "");
		HashMap<Object, Object> release = null;
		// Here checkSession runs only on a non-null response, and it gets the application instance
		// rather than the given context.
		if (response != null) {
			release = checkSession(JsonResponseParser.parseRawData(response), ShowSelfApp.getInstance());
		}
		return release;
	}

	public HashMap<Object, Object> uploadVideo(String videoUrl, boolean compressed, Context context,
			MessageInfo messageInfo) {
		File file = null;
		HashMap<Object, Object> release = null;
		try {
			if (videoUrl != null) {
				file = new File(videoUrl);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("platform", 4);
			// This log and the one after the upload bracket postFile, so their timestamps show how
			// long the upload took.
			AppLog.logDebug("chatSendVideo", "---" + System.currentTimeMillis());
			String responseString = HttpUtils.postFile(buildRequestUrl(ApiEndpoints.msgVideoUploadApi, params), file,
					"videoStream");
			AppLog.logDebug("chatSendVideo", "---" + System.currentTimeMillis());
			AppLog.logVerbose("uploadVideo:responseString", responseString);
			// Path, compression flag and message are attached before checkSession, so the caller
			// can tie the returned URL to the local file and message.
			if (null != responseString) {
				release = JsonResponseParser.parseVideoUrl(responseString);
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
			// Same type rule as submitIdentifyingCode: only types 1 and 4 pass true for the last
			// flag.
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
				release = JsonResponseParser.parseFollowInfo(responseString);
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
			// Same field rules as getUserAlbumWithUid, but posted to the hot endpoint and parsed
			// as a media album. The result carries no echoed type.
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
				release = JsonResponseParser.parseMediaAlbum(responseString);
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

			// The status object is read before the full parse so the event below can fire. A null
			// response returns null without reaching checkSession. A reply without the status key
			// throws JSONException, which is caught and likewise gives null.
			JSONObject object = responseString == null ? null
					: new JSONObject(responseString).getJSONObject(JsonResponseParser.statusKey);
			if (object == null) {
				return release;
			}
			// Only a status code of 0 posts MultiIntBean(2, fuid, type). The event goes out before
			// the body is parsed, so subscribers hear of the change even if the later parse or
			// session check drops the result.
			if (Integer.parseInt(object.optString("statuscode")) == 0) {
				EventBus.getDefault().post(new MultiIntBean(2, fuid, type));
			}

			if (null != responseString) {
				release = JsonResponseParser.parseFollowInfo(responseString);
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
			// This call never goes through checkSession, so the parsed reply is returned as is.
			addCommonParams(data, true, true, false, context);
			data.put("key", account);
			data.put("type", type);
			json.put("data", data);
			String requestString = json.toString();
			AppLog.logVerbose("checkAccountOnly:requestString", requestString);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.checkAccountOnlyApi), requestString);
			AppLog.logVerbose("checkAccountOnly:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseFollowInfo(responseString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}

	public HashMap<Object, Object> getIntegralWall(Context context) {
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		addCommonParams(data, true, true, true, context);
		try {
			json.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppLog.logVerbose("getIntegralWall req", json.toString());
		// There are no request-specific fields; only the common parameters are posted.
		String responseString = HttpUtils.postForm(buildUrl("serv_getadlist.php"), json.toString());
		AppLog.logVerbose("getIntegralWall resp", responseString);
		HashMap<Object, Object> release = null;
		// TextUtils.isEmpty skips parsing for an empty response as well as a null one.
		if (!TextUtils.isEmpty(responseString)) {
			release = JsonResponseParser.parsePostersAndWalls(responseString);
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
			// The argument named type is sent under the key "gender".
			data.put("gender", type);
			json.put("data", data);
			String requestdate = json.toString();
			AppLog.logVerbose("getVIPDetial:requestdate", requestdate);
			String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.vipDetailApi), requestdate);
			AppLog.logVerbose("getVIPDetial:responseString", responseString);
			if (null != responseString) {
				release = JsonResponseParser.parseVipInfo(responseString);
			}
			release = checkSession(release, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return release;
	}

	public HashMap<Object, Object> updateProfileForUser(String keyName, String keyValue, Context context) {
		// Unlike the other calls, the changed field sits at the top level and the common
		// parameters are nested under "data". The body is sent as a PUT to a session URL keyed by
		// the cached login's user id.
		JSONObject data = new JSONObject();
		HashMap<Object, Object> release = null;
		try {
			// The field is added only when both name and value are non-null; otherwise only the
			// common parameters are sent.
			if (keyName != null && keyValue != null) {
				data.put(keyName, keyValue);
			}
			JSONObject wrapData = new JSONObject();
			addCommonParams(wrapData, true, true, true, context);
			data.put("data", wrapData);
			String requestdate = data.toString();
			AppLog.logVerbose("updateProfileForUser:requestdate", requestdate);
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

}
