package app.response;

import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.IntegralWall;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.SystemNewsInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.show.bean.ShowRoomBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tracking2.ContextTracker;

/**
 * Turns raw response bodies into HashMaps for callers. The literal body "fail" marks a failed
 * request and yields connect=1. Any other body gets connect=0 before parsing. statusCode and
 * message are added once the status block parses, and payload entries are added only when
 * statuscode is 0. Parse errors are printed, and the partly filled map is returned.
 */
public class JsonParser {

	public static String statusKey = "status";
	public static String dataKey = "data";

	public static HashMap<Object, Object> parseHomePage(String status) {
		HashMap<Object, Object> homeList = new HashMap<Object, Object>();
		if (status.equals("fail")) {
			homeList.put("connect", 1);
		} else {
			homeList.put("connect", 0);
			try {
				JSONObject json = new JSONObject(status);
				JSONObject statusJson = json.getJSONObject(statusKey);
				if (statusJson == null) {
					return null;
				}
				// A missing statuscode gives an empty string and a non-numeric one gives text that
				// parseInt rejects. The catch below then returns the map holding only connect.
				int statuscode = Integer.parseInt(statusJson
						.optString("statuscode"));
				String message = statusJson.optString("message");
				homeList.put(ApiUrls.statusCode, statuscode);
				homeList.put(ApiUrls.message, message);

				if (statuscode == 0) {
					JSONObject data = json.optJSONObject(dataKey);
					// The context is read from the whole response, not from data, and is handed to
					// every room bean built below.
					HashMap<String, String> contextMap = ContextTracker.extractContext(json);
					if (data != null) {
						homeList.put("contextMap", contextMap);
						// Posters stay raw JSONArrays, and empty arrays are left out, so callers
						// can test for the key. Middle posters go under "posters2".
						JSONArray jsonArray = data.optJSONArray("posters");
						if (jsonArray != null && jsonArray.length() > 0) {
							homeList.put("posters", jsonArray);
						}

						JSONArray jsonArray2 = data
								.optJSONArray("middlePosters");
						if (jsonArray2 != null && jsonArray2.length() > 0) {
							homeList.put("posters2", jsonArray2);
						}

						// optInt gives 0 when the index is absent.
						homeList.put("middlePosterIndex",
								data.optInt("middlePosterIndex"));

						JSONArray jsonArray3 = data.optJSONArray("hallRooms");
						List<ShowRoomBean> filBeen = new ArrayList<ShowRoomBean>();
						if (jsonArray3 != null && jsonArray3.length() > 0) {
							for (int i = 0; i < jsonArray3.length(); i++) {
								if (jsonArray3.optJSONObject(i) != null
										&& !"".equals(jsonArray3.optJSONObject(i))) {
									filBeen.add(ShowRoomBean
											.jsonToBean(jsonArray3
													.optJSONObject(i), contextMap));
								}
							}
						}
						// hallRooms fills "entities" first, even as an empty list. A present
						// "entities" array below replaces it, so the order of these two puts
						// decides which list callers get.
						homeList.put("entities", filBeen);
						JSONArray jsonArray4 = data.optJSONArray("entities");
						if (jsonArray4 != null) {
							ArrayList<ShowRoomBean> beans2 = new ArrayList<ShowRoomBean>();
							for (int i = 0; i < jsonArray4.length(); i++) {
								ShowRoomBean filBeen2 = ShowRoomBean
										.jsonToBean(jsonArray4.optJSONObject(i), contextMap);
								beans2.add(filBeen2);
							}
							homeList.put("entities", beans2);
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return homeList;
	}

	public static HashMap<Object, Object> parseComments2(String status) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();
		if (status.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
			try {
				JSONObject json = new JSONObject(status);
				JSONObject statusJson = json.getJSONObject(statusKey);
				if (statusJson == null) {
					return null;
				}
				int statuscode = Integer.parseInt(statusJson
						.optString("statuscode"));
				String message = statusJson.optString("message");

				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);

				if (statuscode == 0) {
					// getJSONObject and getJSONArray throw when data or comment is absent. The map
					// then carries only connect, statusCode and message.
					JSONObject data = json.getJSONObject(dataKey);
					JSONArray jsonArray = data.getJSONArray("comment");
					
					if (jsonArray != null && jsonArray.length() > 0) {
						List<ActivityDisscussMessage> messages = new ArrayList<ActivityDisscussMessage>();
						for (int i = 0; i < jsonArray.length(); i++) {
							ActivityDisscussMessage disscussMessage = ActivityDisscussMessage
									.jsonToActivityDiscussMessage(jsonArray
											.getJSONObject(i).toString());
							// Entries the converter returns as null are dropped. "comment" is
							// stored whenever the array had entries, so it can hold an empty list.
							if (disscussMessage != null) {
								messages.add(disscussMessage);
							}
						}
						msgList.put("comment", messages);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msgList;
	}

	public static HashMap<Object, Object> parseHobbyTags(String status) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();
		if (status.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
		}
		// Unlike most parsers here, parsing also runs for "fail". The JSONObject constructor
		// throws on that body, so the map carries connect=1 and nothing else.
		try {
			JSONObject json = new JSONObject(status);
			JSONObject statusJson = json.getJSONObject(statusKey);
			if (statusJson == null) {
				return null;
			}
			int statuscode = Integer.parseInt(statusJson
					.optString("statuscode"));
			String message = statusJson.optString("message");
			msgList.put(ApiUrls.statusCode, statuscode);
			msgList.put(ApiUrls.message, message);
			if (statuscode == 0) {
				JSONObject data = json.getJSONObject(dataKey);

				JSONArray jsonArray = data.optJSONArray("tags");
				List<String> hobbys = new ArrayList<String>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// Only each tag's title is kept, in array order, and a missing title
						// becomes an empty string. A non-object entry throws, and no "hobby" list
						// is stored.
						String string = jsonArray.getJSONObject(i).optString(
								"title");
						hobbys.add(string);
					}
					msgList.put("hobby", hobbys);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgList;
	}

	public static HashMap<Object, Object> parseMessageGroups(
			String result) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();

		if (result.equals("fail")) {
			hashMap.put("connect", 1);
		} else {
			hashMap.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject statusObject = jsonObject
						.getJSONObject(statusKey);
				if (statusObject == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusObject
						.optString("statuscode"));
				String message = statusObject.optString("message");

				hashMap.put(ApiUrls.statusCode, statuscode);
				hashMap.put(ApiUrls.message, message);

				if (statuscode == 0) {
					JSONObject dataObject = jsonObject.optJSONObject(dataKey);
					if (dataObject != null) {
						JSONArray msgarray = dataObject
								.optJSONArray("msgroups");
						if (msgarray != null && msgarray.length() > 0) {
							List<MessageUserInfo> showselfMsgInfo = new ArrayList<MessageUserInfo>();
							for (int i = 0; i < msgarray.length(); i++) {
								MessageUserInfo msgInfo = new MessageUserInfo();
								JSONObject msgjson = msgarray.optJSONObject(i);
								// Wire names differ from the setters. "messages" feeds the message
								// text, "lastupdatedate" the dateline, "name" the nickname and
								// "hasNewMessage" the unread count.
								msgInfo.setFuid(msgjson.optInt("fuid"));
								msgInfo.setMessage(msgjson.optString("messages"));
								msgInfo.setDateline(msgjson
										.optLong("lastupdatedate"));
								msgInfo.setAvatar(msgjson.optString("avatar"));
								msgInfo.setNickname(msgjson.optString("name"));
								msgInfo.setNotReadNum(msgjson
										.optInt("hasNewMessage"));
								msgInfo.setIsOfficial(msgjson
										.optString("isOfficial"));
								showselfMsgInfo.add(msgInfo);
							}
							hashMap.put("showselfMsg", showselfMsgInfo);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hashMap;
	}

	public static HashMap<Object, Object> parseActivities(
			String result) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();

		if (result.equals("fail")) {
			hashMap.put("connect", 1);
		} else {
			hashMap.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject statusObject = jsonObject
						.getJSONObject(statusKey);
				if (statusObject == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusObject
						.optString("statuscode"));
				String message = statusObject.optString("message");

				hashMap.put(ApiUrls.statusCode, statuscode);
				hashMap.put(ApiUrls.message, message);

				if (statuscode == 0) {
					JSONObject dataObject = jsonObject
							.getJSONObject(dataKey);
					// getJSONArray throws when "activity" is absent, which leaves only the status
					// entries. "activitys" is stored only for a non-empty array.
					JSONArray jsonArray = dataObject.getJSONArray("activity");
					if (jsonArray != null && jsonArray.length() > 0) {
						List<TheActivityInfo> infos = new ArrayList<TheActivityInfo>();

						for (int i = 0; i < jsonArray.length(); i++) {
							TheActivityInfo info = TheActivityInfo
									.jsonToActivityInfo(jsonArray
											.getJSONObject(i).toString());
							if (info != null) {
								infos.add(info);
							}
						}

						hashMap.put("activitys", infos);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hashMap;
	}

	public static HashMap<Object, Object> parsePostersAndWalls(
			String result) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			hashMap.put("connect", 1);
		} else {
			hashMap.put("connect", 0);
		}

		// Parsing also runs for "fail". That body throws in the constructor, so only connect=1 is
		// returned.
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optJSONObject returns null when status is absent, so this parser returns null rather
			// than a map in that case.
			JSONObject statusObject = jsonObject.optJSONObject(statusKey);
			if (statusObject == null) {
				return null;
			}

			int statuscode = Integer.parseInt(statusObject
					.optString("statuscode"));
			String message = statusObject.optString("message");

			hashMap.put(ApiUrls.statusCode, statuscode);
			hashMap.put(ApiUrls.message, message);

			if (statuscode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject(dataKey);
				JSONArray posters = dataObject.optJSONArray("posters");
				if (posters != null && posters.length() > 0) {
					List<PosterInfo> postersInfos = new ArrayList<PosterInfo>();

					for (int i = 0, size = posters.length(); i < size; i++) {
						PosterInfo info = PosterInfo.jsonToPosterInfo(posters
								.optJSONObject(i).toString());
						if (info != null) {
							postersInfos.add(info);
						}
					}
					hashMap.put("posters", postersInfos);
				}

				// 积分墙
				JSONArray ads = dataObject.optJSONArray("ads");

				// "walls" is put whenever ads is non-empty, so after the code filter it can be an
				// empty list. With no ads the key is absent.
				List<IntegralWall> wallInfos = new ArrayList<IntegralWall>();
				if (ads != null && ads.length() > 0) {
					for (int i = 0; i < ads.length(); i++) {

						JSONObject child = ads.getJSONObject(i);
						String desc = child.optString("descr");
						int status = child.optInt("status");
						// A missing code reads as 0, so such an entry never passes the filter
						// below.
						int code = child.optInt("code");
						String icon = child.optString("icon");
						String title = child.optString("title");
						int productId = child.optInt("product_id");
						IntegralWall integralWall = new IntegralWall(desc,
								status, code, icon, title, productId);

						// 只保留这几种 code 的积分墙
						if (integralWall.getCode() == 101
								|| integralWall.getCode() == 106
								|| integralWall.getCode() == 122) {
							wallInfos.add(integralWall);
						}
					}
					hashMap.put("walls", wallInfos);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hashMap;
	}

	// 获取推送信息
	public static HashMap<Object, Object> parsePushInfo(
			String result) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();

		if (result.equals("fail")) {
			hashMap.put("connect", 1);
		} else {
			hashMap.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject statusObject = jsonObject
						.getJSONObject(statusKey);
				if (statusObject == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusObject
						.optString("statuscode"));
				String message = statusObject.optString("message");

				hashMap.put(ApiUrls.statusCode, statuscode);
				hashMap.put(ApiUrls.message, message);

				if (statuscode == 0) {
					HashMap<Object, Object> info = new HashMap<Object, Object>();
					JSONObject dataObject = jsonObject.getJSONObject(dataKey);
					info.put("pushid", dataObject.optInt("pushid"));
					info.put("show_type", dataObject.optInt("show_type"));
					// Images are cached under fixed keys: "bg_image", "title_image", and "image"
					// plus the user's index. For example, two users give "image0" and "image1".
					saveImageToCache(dataObject.optString("bg_image"),
							"bg_image");
					saveImageToCache(dataObject.optString("title_image"),
							"title_image");
					info.put("content", dataObject.optString("content"));
					info.put("share_image", dataObject.optString("share_image"));
					info.put("share_note", dataObject.optString("share_note"));
					info.put("share_content",
							dataObject.optString("share_content"));
					JSONArray jArray = dataObject.optJSONArray("user");
					if (jArray != null && jArray.length() > 0) {
						// The user array is stored as its JSON text under "users", not as parsed
						// objects.
						String userString = jArray.toString();
						info.put("users", userString);
						for (int i = 0, size = jArray.length(); i < size; i++) {
							JSONObject userObject = jArray.optJSONObject(i);
							saveImageToCache(userObject.optString("avatar"),
									"image" + i);
						}
					}
					hashMap.put("allData", info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hashMap;
	}

	public static HashMap<Object, Object> parseMediaAndMessages(
			String json) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();

		if (json.equals("fail")) {
			hashMap.put("connect", 1);
		} else {
			hashMap.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONObject statusObject = jsonObject
						.getJSONObject(statusKey);
				if (statusObject == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusObject
						.optString("statuscode"));
				String message = statusObject.optString("message");

				hashMap.put(ApiUrls.statusCode, statuscode);
				hashMap.put(ApiUrls.message, message);

				if (statuscode == 0) {
					JSONObject data = jsonObject.getJSONObject(dataKey);
					if (data != null) {
						// MediaInfo is built from the whole data object and stored before msgnum
						// and comment are read.
						hashMap.put("mediainfo",
								MediaInfo.josnToBean(data.toString()));
					}
					// isNull is also true for an absent key, so "number" is set only when msgnum
					// is present. Its text must be numeric, or the parse throws and no messages
					// are added.
					if (!data.isNull("msgnum")) {
						int rewardnum = Integer.parseInt(data
								.optString("msgnum"));
						hashMap.put("number", rewardnum);
					}
					// 留言
					JSONArray jsonArray2 = data.getJSONArray("comment");
					if (jsonArray2 != null && jsonArray2.length() > 0) {
						List<ActivityMessageInfo> messages = new ArrayList<ActivityMessageInfo>();
						for (int i = 0; i < jsonArray2.length(); i++) {
							ActivityMessageInfo messageInfo = ActivityMessageInfo
									.jsonToActivityMessageInfo(jsonArray2
											.getJSONObject(i).toString());
							if (messageInfo != null) {
								messages.add(messageInfo);
							}
						}
						hashMap.put("messages", messages);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hashMap;
	}

	public static HashMap<Object, Object> parseRawData(
			String result) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();

		if (result.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
			try {
				JSONObject resultJSON = new JSONObject(result);
				JSONObject status = resultJSON.getJSONObject(statusKey);
				if (status == null) {
					return null;
				}

				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);

				if (statuscode == 0) {
					JSONObject data = resultJSON.getJSONObject(dataKey);
					if (data != null) {
						// The data object is handed back as-is under "data" for the caller to
						// read.
						msgList.put(dataKey, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msgList;
	}

	public static HashMap<Object, Object> parseFollowInfo(String result) {
		HashMap<Object, Object> messageList = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			messageList.put("connect", 1);
		} else {
			messageList.put("connect", 0);
			try {
				JSONObject json = new JSONObject(result);
				JSONObject status = json.getJSONObject(statusKey);
				if (status == null) {
					return null;
				}

				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				messageList.put(ApiUrls.statusCode, statuscode);
				messageList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					JSONObject data = json.getJSONObject(dataKey);
					// Absent numbers read as 0 and absent strings as empty, so every key below is
					// always present on success.
					int followNumber = data.optInt("follow_number");
					String avatar = data.optString("avatar");

					String animation_message = data
							.optString("animation_message");

					messageList.put("follow_number", followNumber);
					messageList.put("avatar", avatar);
					messageList.put("animation_message", animation_message);

					
					messageList.put("money", data.optInt("money"));
					messageList.put("flower_add_time", data.optInt("flower_add_time"));
					messageList.put("token", data.optString("token"));
					
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return messageList;
	}

	public static HashMap<Object, Object> parseActivityUser(
			String status) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();

		if (status.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
			try {
				JSONObject json = new JSONObject(status);
				JSONObject statusJson = json.getJSONObject(statusKey);
				if (statusJson == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusJson
						.optString("statuscode"));
				String message = statusJson.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					JSONObject data = json.getJSONObject(dataKey);
					if (data != null) {
						ActivityUser mUser = ActivityUser
								.jsonToActivityUser(data.toString());
						msgList.put("user", mUser);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return msgList;
	}

	public static HashMap<Object, Object> parsePayResponse(
			String result) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
			JSONObject resultJSON;
			try {
				resultJSON = new JSONObject(result);
				// optJSONObject returns null when status is absent, so the method returns null.
				JSONObject statusJson = resultJSON.optJSONObject(statusKey);
				if (statusJson == null) {
					return null;
				}

				// optInt falls back to -1, so a missing or non-numeric code never counts as
				// success and nothing throws here.
				int statuscode = statusJson.optInt("statuscode", -1);
				String message = statusJson.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					JSONObject data = resultJSON.optJSONObject(dataKey);
					// isNull is also true for absent keys, so only values the server sent are
					// copied.
					if (!data.isNull("lakalaResponse")) {
						msgList.put("lakalaResponse", data.optString("lakalaResponse"));
					}

					if (!data.isNull("payOrderNo")) {
						msgList.put("payOrderNo", data.optString("payOrderNo"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return msgList;
	}

	public static HashMap<Object, Object> parseSystemNews(
			String response) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
			try {
				JSONObject json = new JSONObject(response);
				JSONObject status = json.getJSONObject(statusKey);
				if (status == null) {
					return null;
				}

				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					JSONObject data = json.getJSONObject(dataKey);
					// getJSONArray throws when "systems" is absent, which leaves only the status
					// entries. Null results from the converter are skipped.
					JSONArray array = data.getJSONArray("systems");
					if (array != null && array.length() > 0) {

						List<SystemNewsInfo> systemNewsInfos = new ArrayList<SystemNewsInfo>();

						for (int i = 0; i < array.length(); i++) {
							SystemNewsInfo systemNewsInfo = SystemNewsInfo
									.jsonToSystemNewsInfo(array
											.getJSONObject(i).toString());
							if (systemNewsInfo != null) {
								systemNewsInfos.add(systemNewsInfo);
							}
						}

						msgList.put("systems", systemNewsInfos);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return msgList;
	}

	public static HashMap<Object, Object> parseVoters(String result) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
			try {
				JSONObject json = new JSONObject(result);
				JSONObject status = json.getJSONObject(statusKey);
				if (status == null) {
					return null;
				}

				int statuscode = Integer.parseInt(status
						.optString("statuscode"));
				String message = status.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					JSONObject data = json.getJSONObject(dataKey);
					// getJSONArray throws when "voters" is absent, which leaves only the status
					// entries. "voters" is stored only for a non-empty array.
					JSONArray array = data.getJSONArray("voters");

					if (array != null && array.length() > 0) {
						List<ActivityUserVotePerson> userVotes = new ArrayList<ActivityUserVotePerson>();

						for (int i = 0; i < array.length(); i++) {
							ActivityUserVotePerson info = ActivityUserVotePerson
									.jsonToActivityUserVotePerson(array
											.getJSONObject(i).toString());

							if (info != null) {
								userVotes.add(info);
							}
						}

						msgList.put("voters", userVotes);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return msgList;
	}

	public static HashMap<Object, Object> parseWechatPayOrder(
			String result) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
			JSONObject resultJSON;
			try {
				resultJSON = new JSONObject(result);
				// optJSONObject returns null when status is absent, so the method returns null.
				JSONObject statusJson = resultJSON.optJSONObject(statusKey);
				if (statusJson == null) {
					return null;
				}

				// Only JSONException is caught in this parser. A non-numeric statuscode or ret
				// throws NumberFormatException out to the caller.
				int statuscode = Integer.parseInt(statusJson
						.optString("statuscode"));
				String message = statusJson.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					JSONObject data = resultJSON.optJSONObject(dataKey);
					// Keys are renamed for callers: orderId→orderid, retMsg→retmsg,
					// actionTime→actiontime, appId→appid, mchId→mch_id, nonceStr→nonce_str and
					// prepayId→prepay_id. ret, sign and timeStamp keep their names, and absent or
					// null fields are left out.
					if (!data.isNull("orderId")) {
						msgList.put("orderid", data.optString("orderId"));
					}
					if (!data.isNull("ret")) {
						int ret = Integer.parseInt(data.optString("ret"));
						msgList.put("ret", ret);
					}
					if (!data.isNull("retMsg")) {
						msgList.put("retmsg", data.optString("retMsg"));
					}
					if (!data.isNull("actionTime")) {
						msgList.put("actiontime", data.optString("actionTime"));
					}
					if (!data.isNull("appId")) {
						msgList.put("appid", data.optString("appId"));
					}
					if (!data.isNull("mchId")) {
						msgList.put("mch_id", data.optString("mchId"));
					}
					if (!data.isNull("nonceStr")) {
						msgList.put("nonce_str", data.optString("nonceStr"));
					}
					if (!data.isNull("prepayId")) {
						msgList.put("prepay_id", data.optString("prepayId"));
					}
					if (!data.isNull("sign")) {
						msgList.put("sign", data.optString("sign"));
					}
					if (!data.isNull("timeStamp")) {
						msgList.put("timeStamp", data.optString("timeStamp"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msgList;
	}

}
