/*
 * Static parsers that turn a server reply string into a HashMap the caller reads by key. Most
 * methods follow one path: the literal "fail" stores connect=1, any other text stores connect=0,
 * then the JSON is parsed, the status object's statuscode and message are copied in, and only when
 * statuscode is 0 is the data object turned into beans, lists, scalars or raw JSON under keys
 * chosen per method. Parse failures are caught and printed, so a caller gets whatever keys were
 * stored before the failure and must test for each key rather than assume it. parseDataObject
 * handles the status part on its own and hands the data object to parseRelation, parseImageUrls
 * and parseVideoUrl. The only state shared between calls is the pair of static key-name fields.
 */
package app.response;

import android.text.TextUtils;
import app.config.ResourceConfigHelper;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FamilyMember;
import com.alsania.domain.FamilyMessage;
import com.alsania.domain.FloatingBean;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.RedMineBean;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.domain.RedRoomBean;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.show.bean.RoomPkArmyBodyBean;
import com.alsania.show.bean.RoomPkArmyHeadBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.IntegralWall;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.SystemNewsInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.show.bean.ShowRoomBean;
import org.json.JSONException;
import app.tracking2.ContextTracker;
import com.alsania.domain.BoardTagPerson;
import com.alsania.domain.BoutiqueItem;
import com.alsania.domain.HallAttributeBean;
import com.alsania.domain.HallGuideBean;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.domain.SMSinfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.ProductsInfo;
import java.util.LinkedHashMap;
import java.util.Map;

// Turns raw server response strings into maps of parsed beans for the app's family,
// red packet, room and PK screens.
public class JsonParser {
	/**
	 * Public, static and not final, so reassigning either key changes how every parser in this
	 * class reads every reply; both are read fresh on each call.
	 */
	public static String statusKey = "status";// 状态
	public static String dataKey = "data";// 数据

	// 家族列表
	public static HashMap<Object, Object> parseFamilyList(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// The transport layer's "fail" sentinel is checked with s.equals, outside the try, so s
		// must not be null; a null reply raises NullPointerException to the caller instead of
		// producing a map.
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {

			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				// getJSONObject throws JSONException when the reply has no status object; the
				// catch below then returns the map holding only connect=0.
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);
				if (statusObject == null)
					return null;
				// optString yields "" for a missing statuscode, and Integer.parseInt("") throws
				// NumberFormatException, which the catch (Exception) absorbs, so a reply without a
				// numeric code also leaves only connect=0.
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");

				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					JSONObject data = jsonObject.getJSONObject(dataKey);
					// Only the first entry of the "board" array is read; families in any later
					// board are ignored, and an empty board array throws and is caught, leaving
					// status and message but no list.
					JSONObject board = data.getJSONArray("board")
							.getJSONObject(0);
					JSONArray families = board.getJSONArray("families");

					if (families != null && families.length() > 0) {
						List<Object> familyList = new ArrayList<Object>();
						int length = families.length();
						for (int i = 0; i < length; i++) {
							// Each family object is turned back into text and handed to
							// FamilyInfo.jsonToBean; null results are skipped, so the list can be
							// shorter than the array.
							FamilyInfo familyinfo = FamilyInfo.jsonToBean((families
									.getJSONObject(i)).toString());
							if (familyinfo != null)
								familyList.add(familyinfo);
						}
						// The "familys" key is written only when the array has at least one entry,
						// so callers must treat a missing key as an empty result.
						map.put("familys", familyList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 获取红包记录
	public static HashMap<Object, Object> parseRedPackets(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);
				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");
				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					// optJSONObject returns null instead of throwing, so a successful reply
					// without data still yields a map with statuscode and message and simply no
					// "packets" key.
					JSONObject data = jsonObject.optJSONObject(dataKey);
					if (data != null) {
						JSONArray packets = data.optJSONArray("packets");
						if (packets != null && packets.length() >= 1) {
							List<Object> packetList = new ArrayList<Object>();
							int length = packets.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = packets
										.getJSONObject(i);
								// Every field is copied with opt* getters, so a missing key
								// becomes 0 for numbers and "" for strings; dateline is read as a
								// long here, while parseRedPacketGames reads its dateline as an
								// int.
								RedMineBean redMine = new RedMineBean();
								redMine.setType(obj.optInt("type"));
								redMine.setUid(obj.optInt("uid"));
								redMine.setGameId(obj.optInt("gameId"));
								redMine.setRoomId(obj.optInt("roomId"));
								redMine.setRoomNickName(obj.optString("roomNickName"));
								redMine.setAmount(obj.optInt("amount"));
								redMine.setSendUid(obj.optInt("sendUid"));
								redMine.setAvatar(obj.optString("avatar"));
								redMine.setNickName(obj.optString("nickName"));
								redMine.setDateline(obj.optLong("dateline"));
								redMine.setSendAvatar(obj.optString("sendAvatar"));
								redMine.setSendNickName(obj.optString("sendNickName"));
								// The server's datelineStr field feeds setDateStr; keep the two
								// names paired if either side changes.
								redMine.setDateStr(obj.optString("datelineStr"));

								packetList.add(redMine);
							}
							// The list is stored only when the array holds at least one packet, so
							// no key means no records.
							map.put("packets", packetList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 获取一个家族信息
	public static HashMap<Object, Object> parseFamilyInfo(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);

				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");

				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					// The whole data object is serialized and handed to FamilyInfo.jsonToBean; a
					// missing data object throws and is caught, and the result is stored as
					// returned, without the null check the list parsers apply.
					FamilyInfo familyInfo = FamilyInfo
							.jsonToBean((jsonObject.getJSONObject(dataKey)).toString());
					map.put("familyinfo", familyInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 获取红包游戏列表
	public static HashMap<Object, Object> parseRedPacketGames(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);

				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");

				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					JSONObject data = jsonObject.optJSONObject(dataKey);
					if (data != null) {
						// The same name, "packetGames", is used both as the source array key and
						// as the key of the resulting list in the map.
						JSONArray packets = data.optJSONArray("packetGames");
						if (packets != null && packets.length() >= 1) {
							List<Object> packetList = new ArrayList<Object>();
							int length = packets.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = packets
										.getJSONObject(i);
								// Fields map one to one onto RedRoomBean setters with opt*
								// defaults of 0 or "", so a partial entry still produces a bean
								// instead of being dropped.
								RedRoomBean redroom = new RedRoomBean();
								redroom.setId(obj.optInt("id"));
								redroom.setUid(obj.optInt("uid"));
								redroom.setCoinAmount(obj.optInt("coinAmount"));
								redroom.setCopies(obj.optInt("copies"));
								redroom.setStatus(obj.optInt("status"));
								redroom.setAvatar(obj.optString("avatar"));
								redroom.setNickName(obj.optString("nickName"));
								redroom.setDateline(obj.optInt("dateline"));
								redroom.setGameId(obj.optInt("gameId"));
								// As in parseRedPackets, the display string comes from datelineStr
								// while dateline carries the numeric value.
								redroom.setDateStr(obj.optString("datelineStr"));
								packetList.add(redroom);
							}
							map.put("packetGames", packetList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 获取一个家族的所有成员
	public static HashMap<Object, Object> parseFamilyMembers(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);

				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");

				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					JSONObject data = jsonObject.getJSONObject(dataKey);
					// my_class is written before the persons array is read, so it survives a reply
					// whose persons key is missing (getJSONArray then throws and only the member
					// list is lost).
					map.put("my_class", data.optInt("my_class"));
					JSONArray members = data.getJSONArray("persons");
					if (members != null && members.length() > 0) {
						List<Object> membersList = new ArrayList<Object>();
						int length = members.length();
						for (int i = 0; i < length; i++) {
							FamilyMember familymember = FamilyMember
									.jsonToBean(members.get(i).toString());
							if (familymember != null)
								membersList.add(familymember);
						}
						map.put("members", membersList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 查询红包游戏配置
	public static HashMap<Object, Object> parseRedPacketSet(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);
				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");
				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					JSONObject data = jsonObject.optJSONObject(dataKey);
					if (data != null) {
						// getJSONObject throws when gameConf is absent, which the catch turns into
						// a map with status and message only.
						JSONObject gameConf = data.getJSONObject("gameConf");
						if (gameConf != null) {
							// All sixteen settings are read with optString, so numeric values
							// arrive as their text form and missing ones as ""; callers convert
							// them as needed.
							RedPacketSetBean redbean = new RedPacketSetBean();
							redbean.setMargin_cust_share(gameConf.optString("margin_cust_share"));
							redbean.setDisplay_seconds(gameConf.optString("display_seconds"));
							redbean.setInvalid_seconds(gameConf.optString("invalid_seconds"));
							redbean.setMax_share(gameConf.optString("max_share"));
							redbean.setPublic_chat_display_seconds(gameConf.optString("public_chat_display_seconds"));
							redbean.setCurrentMoney(gameConf.optString("currentMoney"));
							redbean.setMin_cust_share(gameConf.optString("min_cust_share"));
							redbean.setSystem_share(gameConf.optString("system_share"));
							redbean.setMax_cust_share(gameConf.optString("max_cust_share"));
							redbean.setMax_packet(gameConf.optString("max_packet"));
							redbean.setMin_althletic_track_packet(gameConf.optString("min_althletic_track_packet"));
							redbean.setOpen_seconds(gameConf.optString("open_seconds"));
							redbean.setMin_packet(gameConf.optString("min_packet"));
							redbean.setAthletic_track_display_seconds(gameConf.optString("athletic_track_display_seconds"));
							redbean.setRed_packet_copies(gameConf.optString("red_packet_copies"));
							redbean.setMin_share(gameConf.optString("min_share"));
							// The bean is stored under the same name, "gameConf", that it was read
							// from.
							map.put("gameConf", redbean);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 获取申请某个家族的消息
	public static HashMap<Object, Object> parseFamilyMessages(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);

				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");

				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					// The applicant array sits inside data; a missing data object or applicant
					// array throws and is caught, so no "messages" key is written.
					JSONArray messages = jsonObject.getJSONObject(dataKey)
							.getJSONArray("applicant");
					if (messages != null && messages.length() > 0) {
						List<Object> messagesList = new ArrayList<Object>();
						int length = messages.length();
						for (int i = 0; i < length; i++) {
							// Each applicant object is serialized and converted by
							// FamilyMessage.jsonToBean; null conversions are skipped.
							FamilyMessage familymessage = FamilyMessage
									.jsonToBean(messages.getJSONObject(i)
											.toString());
							if (familymessage != null)
								messagesList.add(familymessage);
						}
						map.put("messages", messagesList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 查看是否是某个家族的成员
	public static HashMap<Object, Object> parseRelation(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// parseDataObject writes connect, statuscode and message into this same map and returns
		// the data object only when statuscode is 0, otherwise null.
		JSONObject obj = parseDataObject(map, s);
		// The relation arrives as the text in "str"; for example "2" becomes relation 2, while a
		// non-numeric value throws NumberFormatException, is caught, and leaves no "relation" key.
		if (obj != null && !TextUtils.isEmpty(obj.optString("str"))) {
			try {
				int relation = Integer.parseInt(obj.optString("str"));
				map.put("relation", relation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	// 家族海报列表: "posters" holds every poster of the "familyposters" array, in the reply's order
	public static HashMap<Object, Object> parseFamilyPosters(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// Unlike the neighbouring parsers, this one returns at once on "fail" instead of using an
		// else branch; the result is the same map with connect=1.
		if (s.equals("fail")) {
			map.put("connect", 1);
			return map;
		}
		map.put("connect", 0);
		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONObject statusObject = jsonObject.getJSONObject(statusKey);
			// There is no check for a missing status object here; getJSONObject throws and the
			// catch returns the map with connect=0 only.
			int stutasCode = Integer.parseInt(statusObject.optString("statuscode"));
			map.put(ApiUrls.statusCodeKey, stutasCode);
			map.put(ApiUrls.messageKey, statusObject.optString("message"));
			// posters stays null when statuscode is not 0 or the data has no familyposters array;
			// the loop condition tests for null, so the list is empty rather than absent.
			JSONArray posters = stutasCode == 0 ? jsonObject.getJSONObject(dataKey).optJSONArray("familyposters") : null;
			List<Object> posterList = new ArrayList<Object>();
			for (int i = 0; posters != null && i < posters.length(); i++) {
				// Each poster object is serialized for PosterInfo.jsonToPosterInfo, and null
				// conversions are skipped, keeping the remaining posters in reply order.
				PosterInfo info = PosterInfo.jsonToPosterInfo(posters.getJSONObject(i).toString());
				if (info != null)
					posterList.add(info);
			}
			// Unlike most parsers here, "posters" is stored whenever no exception occurs: a reply
			// with statuscode 3 still yields an empty list, so callers can tell success from
			// failure only through the status code.
			map.put("posters", posterList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	// 获取一个家族的详细数据
	public static HashMap<Object, Object> parseFamilyDetail(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);
				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); //操作返回码
				String msg = statusObject.optString("message");
				
				map.put(ApiUrls.statusCodeKey, stutasCode); //操作返回码
				map.put(ApiUrls.messageKey, msg);//操作返回消息
				if(stutasCode == 0){
					JSONObject data = jsonObject.getJSONObject(dataKey);
					// The five scalar fields are stored before familyposters is read, so they
					// survive a reply that lacks the poster array (getJSONArray throws and only
					// "posters" is lost).
					map.put("family_name", data.optString("family_name"));
					map.put("is_family_member", data.optInt("is_family_member"));
					map.put("family_id", data.optInt("family_id"));
					map.put("family_status", data.optInt("family_status"));
					map.put("my_class", data.optInt("my_class"));
					JSONArray posterArray = data.getJSONArray("familyposters");
					if(posterArray != null && posterArray.length() > 0){
						// Posters sit one level deeper than in parseFamilyPosters: only the
						// "content" array of the first familyposters entry is read, and any
						// further entries are ignored.
						JSONArray posters = posterArray.getJSONObject(0).getJSONArray("content");
						List<Object> posterList = new ArrayList<Object>();
						for(int i=0;i<posters.length();i++){
							PosterInfo info = PosterInfo.jsonToPosterInfo(posters.getJSONObject(i).toString());
							if(info != null)
								posterList.add(info);
						}
						// The key is written only when familyposters is non-empty; an empty
						// content array still yields an empty list.
						map.put("posters", posterList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	//获取房间的所有用户
	public static HashMap<Object, Object> parseRoomMembers(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if (s.equals("fail")) {
			map.put("connect", 1);
		} else {
			map.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);

				if (statusObject == null)
					return null;
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); //操作返回码
				String msg = statusObject.optString("message");
				map.put(ApiUrls.statusCodeKey, stutasCode); //操作返回码
				map.put(ApiUrls.messageKey, msg);//操作返回消息
				if (stutasCode == 0) {
					JSONObject dataObject = jsonObject.optJSONObject(dataKey);
					if (dataObject != null) {
						// count is copied from data on its own, so it does not have to match the
						// number of entries in roommembers.
						map.put("count", dataObject.optInt("count"));
						// The opt result is cast to JSONArray; a roommembers value of another type
						// raises ClassCastException, which the catch (Exception) absorbs along
						// with the rest of the parse.
						JSONArray members = (JSONArray)dataObject.opt("roommembers");
						if (members != null && members.length() > 0){
							List<Object> membersList = new ArrayList<Object>();
							int length = members.length();
							for (int i = 0; i < length; i++) {
								JSONObject member = members.getJSONObject(i);
								if (member != null) {
									RoomAudienceBean audience = new RoomAudienceBean();
									audience.setUid(member.optInt("uid"));
									audience.setAvatar(member.optString("avatar"));
									audience.setAvatar(member.optString("avatar"));
									// The server's creditUrl field feeds setLevelUrl and
									// userShowValue feeds setShowValue; the two sets of names
									// differ.
									audience.setCreditLevel(member.optInt("creditLevel"));
									audience.setLevelUrl(member.optString("creditUrl"));
									audience.setShowValue(member.optString("userShowValue"));
									audience.setDayContribute(member.optInt("day_contribute"));
									// The numeric avatarFrame id is resolved through
									// ResourceConfigHelper.getAvatarFrameById; its screen URL is
									// used when both the bean and the URL exist, otherwise "", so
									// a member never carries a null frame URL from here.
									AvatarFrameResourceBean bean = ResourceConfigHelper.getAvatarFrameById(member.optInt("avatarFrame"));
									if (bean != null
											&& bean.getScreenUrl() != null){
										audience.setAvatarFrame(bean.getScreenUrl());
									} else{
										audience.setAvatarFrame("");
									}
									membersList.add(audience);
								}
							}
							// The member list is stored only when the array is non-empty, while
							// count has already been written above.
							map.put("roommembers", membersList);
						}
						// vipUser is read separately and cast like roommembers; its bean gets only
						// uid, avatar, credit level, daily contribution and level URL, so its
						// frame and show value stay at the bean's defaults.
						JSONObject vipObject = (JSONObject)dataObject.opt("vipUser");
						if(vipObject != null) {
							RoomAudienceBean audience = new RoomAudienceBean();
							audience.setUid(vipObject.optInt("uid"));
							audience.setAvatar(vipObject.optString("avatar"));
							audience.setCreditLevel(vipObject.optInt("creditLevel"));
							audience.setDayContribute(vipObject.optInt("day_contribute"));
							audience.setLevelUrl(vipObject.optString("creditUrl"));
							map.put("vipUser", audience);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	//解析版本号
	public static HashMap<Object, Object> parseAppVersion(String s){
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		if(s.equals("fail")){
			map.put("connect", 1);
		}else {
			map.put("connect", 0);
			try {
				JSONObject jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);
				if(statusObject == null)
					return null;
				int statutsCode = Integer.parseInt(statusObject.optString("statuscode"));//操作返回码
				String msg = statusObject.optString("message");

				map.put(ApiUrls.statusCodeKey, statutsCode);
				map.put(ApiUrls.messageKey, msg);
				if (statutsCode == 0) {
					JSONObject dataObj = jsonObject.getJSONObject(dataKey);
					if(dataObj != null) {
						map.put("appver", dataObj.optString("appver"));
						// is_new_android is copied as a string, whatever type the server sends,
						// into the map under its own name.
						String virtualIds = dataObj.optString("is_new_android");
						// The list is created before desc is inspected, so "desc" is always stored
						// on success, and is empty when desc is missing, JSON null or not an
						// array.
						ArrayList<String> list = new ArrayList<String>();
						map.put("is_new_android",virtualIds);
						map.put("ver", dataObj.optString("ver"));
						map.put("dt", dataObj.optString("dt"));
						map.put("sz", dataObj.optString("sz"));
						map.put("url", dataObj.optString("url"));
						// isNull is true both for a missing key and for an explicit JSON null, and
						// optJSONArray returns null for a non-array value, so only a real array
						// contributes lines.
						if(!dataObj.isNull("desc")) {
							JSONArray array = dataObj.optJSONArray("desc");
							if(array != null) {
								for (int i = 0; i < array.length(); i++) {
									// Lines are added in array order; getString throws on an entry
									// it cannot read as text, and the catch then leaves "desc"
									// unstored.
									list.add(array.getString(i));
								}
							}
						}
						map.put("desc", list);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}

	//解析PK
	public static HashMap<Object, Object> parsePkArmy(String s){
		HashMap<Object,Object> map = new HashMap<Object,Object>();
		if(s.equals("fail")){
			map.put("connect",1);
		}else {
			map.put("connect",0);
			try{
				JSONObject jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);
				if(statusObject == null)
					return null;
				int statusCode = Integer.parseInt(statusObject.optString("statuscode"));
				String msg = statusObject.optString("message");
				map.put(ApiUrls.statusCodeKey,statusCode);
				map.put(ApiUrls.messageKey,msg);
				if(statusCode == 0){
					JSONObject dataObj = jsonObject.optJSONObject(dataKey);
					if(dataObj != null) {
						// Each entry of "pks" describes one contest; the list is built only when
						// at least one entry exists.
						JSONArray array = dataObj.optJSONArray("pks");
						if(array != null && array.length() >= 1) {
							List<Object> list = new ArrayList<Object>();
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
								// Each head bean carries both sides of the contest: the fromArmy
								// fields describe one army and the toArmy fields the other, with
								// opt defaults of 0 or "".
								RoomPkArmyHeadBean roomPkArmyHead = new RoomPkArmyHeadBean();
								roomPkArmyHead.setNickname(obj.optString("nickname"));
								roomPkArmyHead.setAvatar(obj.optString("avatar"));
								roomPkArmyHead.setLevelDef(obj.optString("levelDef"));
								roomPkArmyHead.setDatelineStr(obj.optString("datelineStr"));
								roomPkArmyHead.setId(obj.optInt("id"));
								roomPkArmyHead.setUid((obj.optInt("uid")));
								roomPkArmyHead.setPkType(obj.optInt("pkType"));
								roomPkArmyHead.setQuota(obj.optInt("quota"));
								roomPkArmyHead.setTime(obj.optInt("time"));
								roomPkArmyHead.setWin(obj.optInt("win"));
								roomPkArmyHead.setFromArmyLevel(obj.optInt("fromArmyLevel"));
								roomPkArmyHead.setToArmyLevel(obj.optInt("toArmyLevel"));
								roomPkArmyHead.setFromArmyBadge(obj.optString("fromArmyBadge"));
								roomPkArmyHead.setToArmyBadge(obj.optString("toArmyBadge"));
								roomPkArmyHead.setFromArmyName(obj.optString("fromArmyName"));
								roomPkArmyHead.setToArmyName(obj.optString("toArmyName"));
								// getJSONArray throws when an entry lacks armyContributeDatas;
								// since the list is stored after the loop, one such entry discards
								// the whole "roomPkList", including entries parsed before it.
								JSONArray armyContributeDatas = obj.getJSONArray("armyContributeDatas");
								// The contribution rows are converted by
								// RoomPkArmyBodyBean.jsonArmyPaser and attached to the head bean.
								roomPkArmyHead.setRoomPkArmyBodyList(RoomPkArmyBodyBean.jsonArmyPaser(armyContributeDatas));
								list.add(roomPkArmyHead);
							}
							// The list is stored under "roomPkList", not under the source key
							// "pks".
							map.put("roomPkList",list);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}
	
	//解析浮窗
	public static HashMap<Object, Object> parseFloatingWindow(String s){
		HashMap<Object,Object> map = new HashMap<Object,Object>();
		if(s.equals("fail")){
			map.put("connect",1);
		}else {
			map.put("connect",0);
			try{

				JSONObject jsonObject = new JSONObject(s);
				JSONObject statusObject = jsonObject.getJSONObject(statusKey);
				if(statusObject == null)
					return null;
				// getString is used here instead of optString, so a missing statuscode or message
				// throws JSONException at once; the catch leaves connect=0 only.
				int stutasCode = Integer.parseInt(statusObject.getString("statuscode")); //操作返回码
				String msg = statusObject.getString("message");
				map.put(ApiUrls.statusCodeKey, stutasCode); //操作返回码
				map.put(ApiUrls.messageKey, msg);//操作返回消息
				if(stutasCode == 0){
					JSONObject dataObj = jsonObject.optJSONObject(dataKey);
					if(dataObj != null) {
						// Only three fields of data are copied into the FloatingBean; a data
						// object without them still yields a bean holding 0 and "" values.
						FloatingBean floatingBean=new FloatingBean();
						floatingBean.setFloatWindowRoomId(dataObj.optInt("floatWindowRoomId"));
						floatingBean.setFloatWindowLiveParameter(dataObj.optString("floatWindowLiveParameter"));
						floatingBean.setFloatWindowPullMediaUrlApp(dataObj.optString("floatWindowPullMediaUrlApp"));
						map.put("floatWindow",floatingBean);
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}


	/**
	 * Builds the home page model: poster arrays are kept as raw JSON, while room arrays become
	 * ShowRoomBean lists built with a context map taken from the whole reply.
	 */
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
				int statuscode = Integer.parseInt(statusJson
						.optString("statuscode"));
				String message = statusJson.optString("message");
				// Status and message go under ApiUrls.statusCode and ApiUrls.message, not the
				// statusCodeKey and messageKey constants used by the earlier methods, so callers
				// must read them with the matching constants.
				homeList.put(ApiUrls.statusCode, statuscode);
				homeList.put(ApiUrls.message, message);

				if (statuscode == 0) {
					JSONObject data = json.optJSONObject(dataKey);
					// ContextTracker.extractContext is given the whole reply, not just data; the
					// same context map is stored and passed to every ShowRoomBean.jsonToBean call
					// below.
					HashMap<String, String> contextMap = ContextTracker.extractContext(json);
					if (data != null) {
						homeList.put("contextMap", contextMap);
						JSONArray jsonArray = data.optJSONArray("posters");
						if (jsonArray != null && jsonArray.length() > 0) {
							// Posters are stored as the raw JSONArray rather than beans, and only
							// when non-empty.
							homeList.put("posters", jsonArray);
						}

						JSONArray jsonArray2 = data
								.optJSONArray("middlePosters");
						if (jsonArray2 != null && jsonArray2.length() > 0) {
							// middlePosters is stored under the key "posters2".
							homeList.put("posters2", jsonArray2);
						}

						// optInt yields 0 when middlePosterIndex is missing, so callers cannot
						// tell a missing index from index 0.
						homeList.put("middlePosterIndex",
								data.optInt("middlePosterIndex"));

						JSONArray jsonArray3 = data.optJSONArray("hallRooms");
						List<ShowRoomBean> filBeen = new ArrayList<ShowRoomBean>();
						if (jsonArray3 != null && jsonArray3.length() > 0) {
							for (int i = 0; i < jsonArray3.length(); i++) {
								if (jsonArray3.optJSONObject(i) != null
										&& !"".equals(jsonArray3.optJSONObject(i))) {
									// Only entries that are JSON objects become beans; other
									// hallRooms elements are skipped.
									filBeen.add(ShowRoomBean
											.jsonToBean(jsonArray3
													.optJSONObject(i), contextMap));
								}
							}
						}
						// "entities" first holds the hallRooms list, possibly empty.
						homeList.put("entities", filBeen);
						JSONArray jsonArray4 = data.optJSONArray("entities");
						if (jsonArray4 != null) {
							ArrayList<ShowRoomBean> beans2 = new ArrayList<ShowRoomBean>();
							for (int i = 0; i < jsonArray4.length(); i++) {
								ShowRoomBean filBeen2 = ShowRoomBean
										.jsonToBean(jsonArray4.optJSONObject(i), contextMap);
								beans2.add(filBeen2);
							}
							// When data also carries an "entities" array, its list replaces the
							// hallRooms list under the same key; for example 3 hall rooms and 2
							// entities leave only the 2 entity beans. Entries here are not
							// filtered, so optJSONObject(i) may hand null to jsonToBean.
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


	/**
	 * Reads the "comment" array of data into ActivityDisscussMessage beans.
	 */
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
					JSONObject data = json.getJSONObject(dataKey);
					// getJSONArray throws when comment is missing, leaving status and message but
					// no list.
					JSONArray jsonArray = data.getJSONArray("comment");
					
					if (jsonArray != null && jsonArray.length() > 0) {
						List<ActivityDisscussMessage> messages = new ArrayList<ActivityDisscussMessage>();
						for (int i = 0; i < jsonArray.length(); i++) {
							ActivityDisscussMessage disscussMessage = ActivityDisscussMessage
									.jsonToActivityDiscussMessage(jsonArray
											.getJSONObject(i).toString());
							if (disscussMessage != null) {
								messages.add(disscussMessage);
							}
						}
						// Null conversions are skipped, and the key is written only for a
						// non-empty array.
						msgList.put("comment", messages);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msgList;
	}


	/**
	 * Collects the title of each tag in data.tags into a list of strings under "hobby".
	 */
	public static HashMap<Object, Object> parseHobbyTags(String status) {
		HashMap<Object, Object> msgList = new HashMap<Object, Object>();
		if (status.equals("fail")) {
			msgList.put("connect", 1);
		} else {
			msgList.put("connect", 0);
		}
		// Parsing runs even after "fail" has been seen; "fail" is not valid JSON, so the
		// constructor throws, the catch prints it, and the map keeps only connect=1.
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
						// getJSONObject throws on an element that is not an object, and because
						// "hobby" is stored after the loop the whole list is then lost; a tag
						// without a title adds "".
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


	/**
	 * Turns data.msgroups into MessageUserInfo beans, one per conversation entry, stored under
	 * "showselfMsg".
	 */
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
								// optJSONObject returns null for a non-object element, and the
								// next optInt call then throws NullPointerException; the catch
								// drops the whole list, since it is stored after the loop.
								JSONObject msgjson = msgarray.optJSONObject(i);
								msgInfo.setFuid(msgjson.optInt("fuid"));
								// Server names differ from bean names: messages feeds setMessage,
								// lastupdatedate feeds setDateline as a long, name feeds
								// setNickname and hasNewMessage feeds setNotReadNum; isOfficial is
								// kept as a string.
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


	/**
	 * Reads data.activity into TheActivityInfo beans under "activitys".
	 */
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
					// A missing data object or activity array throws JSONException, which is
					// caught, so no list is written.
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

						// Null conversions are skipped, and the key holds only the activities that
						// converted.
						hashMap.put("activitys", infos);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return hashMap;
	}


	/**
	 * Reads data.posters into PosterInfo beans and data.ads into IntegralWall entries, keeping
	 * only walls with the codes listed below.
	 */
	public static HashMap<Object, Object> parsePostersAndWalls(
			String result) {
		HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
		if (result.equals("fail")) {
			hashMap.put("connect", 1);
		} else {
			hashMap.put("connect", 0);
		}

		// As in parseHobbyTags, "fail" still reaches the JSON constructor, which throws and leaves
		// connect=1 alone in the map.
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optJSONObject is used, so a reply without a status object really does return null
			// here, and callers must handle a null map.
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
						// optJSONObject(i) is null for a non-object element, and toString on it
						// throws; the catch then loses posters and walls alike.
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

				List<IntegralWall> wallInfos = new ArrayList<IntegralWall>();
				if (ads != null && ads.length() > 0) {
					for (int i = 0; i < ads.length(); i++) {

						JSONObject child = ads.getJSONObject(i);
						String desc = child.optString("descr");
						int status = child.optInt("status");
						int code = child.optInt("code");
						String icon = child.optString("icon");
						String title = child.optString("title");
						int productId = child.optInt("product_id");
						// Arguments follow the constructor's order: description, status, code,
						// icon, title, product id, with 0 or "" for missing fields.
						IntegralWall integralWall = new IntegralWall(desc,
								status, code, icon, title, productId);

						// 只保留这几种 code 的积分墙
						if (integralWall.getCode() == 101
								|| integralWall.getCode() == 106
								|| integralWall.getCode() == 122) {
							wallInfos.add(integralWall);
						}
					}
					// "walls" is written whenever ads is non-empty, even if no entry passes the
					// code filter; ads with codes 101 and 200 give a one-entry list, and ads with
					// only 200 give an empty list.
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
					// All push fields go into a nested map stored as "allData", not into the
					// top-level map.
					HashMap<Object, Object> info = new HashMap<Object, Object>();
					JSONObject dataObject = jsonObject.getJSONObject(dataKey);
					info.put("pushid", dataObject.optInt("pushid"));
					info.put("show_type", dataObject.optInt("show_type"));
					// The bg_image and title_image URLs are handed to
					// JsonResponseParser.saveImageToCache under fixed names and are not themselves
					// put into info.
					JsonResponseParser.saveImageToCache(dataObject.optString("bg_image"),
							"bg_image");
					JsonResponseParser.saveImageToCache(dataObject.optString("title_image"),
							"title_image");
					info.put("content", dataObject.optString("content"));
					info.put("share_image", dataObject.optString("share_image"));
					info.put("share_note", dataObject.optString("share_note"));
					info.put("share_content",
							dataObject.optString("share_content"));
					JSONArray jArray = dataObject.optJSONArray("user");
					if (jArray != null && jArray.length() > 0) {
						// The user array is kept as JSON text under "users", and each avatar URL
						// is handed over under a position-based name, "image0", "image1" and so
						// on, matching array order.
						String userString = jArray.toString();
						info.put("users", userString);
						for (int i = 0, size = jArray.length(); i < size; i++) {
							// optJSONObject returns null for a non-object element, which makes
							// optString throw; "allData" is then never stored, since it is put
							// after the loop.
							JSONObject userObject = jArray.optJSONObject(i);
							JsonResponseParser.saveImageToCache(userObject.optString("avatar"),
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


	/**
	 * Combines a MediaInfo built from the whole data object with a message count and a list of
	 * ActivityMessageInfo comments.
	 */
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
						// MediaInfo.josnToBean receives all of data, including the msgnum and
						// comment fields that are parsed separately below.
						hashMap.put("mediainfo",
								MediaInfo.josnToBean(data.toString()));
					}
					// msgnum is read as text and parsed; a non-numeric value throws, the catch
					// runs, and the comments that follow are not parsed, though "mediainfo" is
					// already stored.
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


	/**
	 * Returns the data object itself for callers that extract their own fields.
	 */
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
						// The JSONObject is stored under the value of dataKey, so changing that
						// field also changes the key callers must read.
						msgList.put(dataKey, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return msgList;
	}


	/**
	 * Flattens the follow result's fields into the top-level map.
	 */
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
					// Missing numeric fields read as 0 and missing strings as "", so a partial
					// reply still fills every key.
					int followNumber = data.optInt("follow_number");
					String avatar = data.optString("avatar");

					String animation_message = data
							.optString("animation_message");

					messageList.put("follow_number", followNumber);
					messageList.put("avatar", avatar);
					messageList.put("animation_message", animation_message);

					
					// money, flower_add_time and token are read from the same data object and
					// stored under their server names.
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


	/**
	 * Converts the whole data object into one ActivityUser stored under "user".
	 */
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
						// The data object is serialized and converted by
						// ActivityUser.jsonToActivityUser; the result is stored without a null
						// check.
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


	/**
	 * Reads the payment response fields lakalaResponse and payOrderNo, each only when present.
	 */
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
				// optJSONObject makes a missing status object return null rather than throw.
				JSONObject statusJson = resultJSON.optJSONObject(statusKey);
				if (statusJson == null) {
					return null;
				}

				// optInt with a default of -1 means a missing or non-numeric statuscode becomes -1
				// instead of an exception; a numeric string such as "0" is still read as 0.
				int statuscode = statusJson.optInt("statuscode", -1);
				String message = statusJson.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					// Only JSONException is caught in this method, so the data object is expected
					// to be present whenever statuscode is 0.
					JSONObject data = resultJSON.optJSONObject(dataKey);
					// isNull is true for a missing key or JSON null, so each key is written only
					// when the server sent a value; callers test with containsKey.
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


	/**
	 * Reads data.systems into SystemNewsInfo beans under "systems".
	 */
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
					// A missing systems array throws and is caught, so the map keeps status and
					// message only.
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


	/**
	 * Reads data.voters into ActivityUserVotePerson beans under "voters".
	 */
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
					// A missing voters array throws and is caught; null conversions are skipped
					// below.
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


	/**
	 * Copies each payment order field present in data into the map under a renamed key.
	 */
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
				// optJSONObject is used, so a reply without status returns null rather than the
				// map.
				JSONObject statusJson = resultJSON.optJSONObject(statusKey);
				if (statusJson == null) {
					return null;
				}

				int statuscode = Integer.parseInt(statusJson
						.optString("statuscode"));
				String message = statusJson.optString("message");
				msgList.put(ApiUrls.statusCode, statuscode);
				msgList.put(ApiUrls.message, message);
				if (statuscode == 0) {
					JSONObject data = resultJSON.optJSONObject(dataKey);
					// Keys are renamed on the way in: orderId to orderid, retMsg to retmsg,
					// actionTime to actiontime, appId to appid, mchId to mch_id, nonceStr to
					// nonce_str, prepayId to prepay_id; sign and timeStamp keep their names.
					if (!data.isNull("orderId")) {
						msgList.put("orderid", data.optString("orderId"));
					}
					if (!data.isNull("ret")) {
						// ret is read as text and parsed, so "0" becomes the int 0.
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
				// Only JSONException is caught here, so a non-numeric statuscode or ret reaches
				// the caller as NumberFormatException.
				e.printStackTrace();
			}
		}
		return msgList;
	}


	/**
	 * Builds the hall tag list from data.entities and two HallGuideBean styles, "white" and
	 * "black", from data.tagExtendInfoMap.
	 */
	public static HashMap<Object, Object> parseBoardTags(String response) {
		int status;
		String message;
		JSONArray jsonArray1;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				// Status and message go under ApiEndpoints.statusCodeKey and messageKey, the
				// constants the remaining methods of this class use as well.
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {
					JSONObject dataObject = responseObject
							.getJSONObject(JsonParser.dataKey);
					if (dataObject != null) {
						// getJSONArray throws when entities is missing, so neither the tags nor
						// the hall guide map is stored.
						jsonArray1 = dataObject.getJSONArray("entities");
						if (jsonArray1 != null && jsonArray1.length() > 0) {
							ArrayList<BoardTagPerson> list = new ArrayList<>();
							for (int i = 0; i < jsonArray1.length(); i++) {
								JSONObject item = jsonArray1.getJSONObject(i);
								BoardTagPerson p = new BoardTagPerson();
								p.setTag_id(item.optInt("id"));
								p.setTag_name(item.optString("tagName"));
								// Every tag starts with select state 0; image feeds the selected
								// picture and unimage the unselected one.
								p.setSelect_statc(0);
								p.setSelect_pic(item.optString("image"));
								p.setDisselect_pic(item.optString("unimage"));
								p.setTagIcon(item.optString("tagIcon"));
								p.setTagContentType(item
										.optInt("tagContentType"));
								p.setTagContentH5Url(item
										.optString("tagContentH5Url"));
								p.setTagNameAnim(item.optString("tagNameAnim"));
								list.add(p);
							}
							ret.put("tag", list);
						}
						// tagExtendInfoMap, white and black are read with opt getters but used
						// without null checks; if any is missing, a NullPointerException reaches
						// the catch, which returns ret with "tag" already stored but no
						// "hallGuideBeanMap".
						JSONObject tagExtendInfoMap = dataObject
								.optJSONObject("tagExtendInfoMap");
						Map<String, HallGuideBean> hallGuideBeanMap = new HashMap<>();
						// 处理white
						JSONObject whiteObject = tagExtendInfoMap
								.optJSONObject("white");
						HallGuideBean mWhiteHallGuideBean = new HallGuideBean();
						mWhiteHallGuideBean.setTopUrl((whiteObject
								.optString("topUrl")));
						mWhiteHallGuideBean.setBgColor(whiteObject
								.optString("bgColor"));
						mWhiteHallGuideBean.setBottomUrl(whiteObject
								.optString("bottomUrl"));
						// The server key fontColorSelected feeds setFontColorSeleted, whose name
						// is spelled differently.
						mWhiteHallGuideBean.setFontColorSeleted(whiteObject
								.optString("fontColorSelected"));
						mWhiteHallGuideBean.setFontColorUnSelected(whiteObject
								.optString("fontColorUnSelected"));

						ArrayList<HallAttributeBean> mWhiteDynamicList = new ArrayList<HallAttributeBean>();
						// Each string in bottomIconAnimations becomes one HallAttributeBean
						// holding it as the animation URL; the list is attached only when
						// non-empty, otherwise the bean keeps its default.
						JSONArray JsonArrayWhite = whiteObject
								.optJSONArray("bottomIconAnimations");
						if (null != JsonArrayWhite
								&& JsonArrayWhite.length() > 0) {
							for (int i = 0; i < JsonArrayWhite.length(); i++) {
								HallAttributeBean bean = new HallAttributeBean();
								bean.setAnimationUrl((JsonArrayWhite
										.getString(i)));
								mWhiteDynamicList.add(bean);
							}
							mWhiteHallGuideBean
									.setBottomIconAnimations(mWhiteDynamicList);
						}

						// 处理black
						JSONObject blackObject = tagExtendInfoMap
								.optJSONObject("black");
						// The black style is read exactly like the white one, field by field.
						HallGuideBean mBlackHallGuideBean = new HallGuideBean();
						mBlackHallGuideBean.setTopUrl((blackObject
								.optString("topUrl")));
						mBlackHallGuideBean.setBgColor(blackObject
								.optString("bgColor"));
						mBlackHallGuideBean.setBottomUrl(blackObject
								.optString("bottomUrl"));
						mBlackHallGuideBean.setFontColorSeleted(blackObject
								.optString("fontColorSelected"));
						mBlackHallGuideBean.setFontColorUnSelected(blackObject
								.optString("fontColorUnSelected"));

						ArrayList<HallAttributeBean> mBlackDynamicList = new ArrayList<HallAttributeBean>();
						JSONArray JsonArrayBlack = blackObject
								.optJSONArray("bottomIconAnimations");
						if (null != JsonArrayBlack
								&& JsonArrayBlack.length() > 0) {
							for (int i = 0; i < JsonArrayBlack.length(); i++) {
								HallAttributeBean bean = new HallAttributeBean();
								bean.setAnimationUrl((JsonArrayBlack
										.getString(i)));
								mBlackDynamicList.add(bean);
							}
							mBlackHallGuideBean
									.setBottomIconAnimations(mBlackDynamicList);
						}

						// Both styles are stored even when their source objects held no fields, in
						// which case their values are "".
						hallGuideBeanMap.put("white", mWhiteHallGuideBean);
						hallGuideBeanMap.put("black", mBlackHallGuideBean);
						ret.put("hallGuideBeanMap", hallGuideBeanMap);

					}
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception the partially filled map is returned instead of null, so keys
				// stored before the failure remain.
				return ret;
			}

		}

	}


	/**
	 * Reads up to three optional strings, price, max_time and notice, each written only when
	 * present and not JSON null.
	 */
	public static HashMap<Object, Object> parsePriceInfo(String response) {
		int status;
		String message;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {
					JSONObject dataObject = responseObject
							.getJSONObject(JsonParser.dataKey);
					if (!dataObject.isNull("price")) {
						ret.put("price", dataObject.optString("price"));
					}
					if (!dataObject.isNull("max_time")) {
						ret.put("max_time", dataObject.optString("max_time"));
					}
					if (!dataObject.isNull("notice")) {
						ret.put("notice", dataObject.optString("notice"));
					}
				}
				return ret;

			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	/**
	 * Converts the whole data object into an SMSinfo stored under "sms_pay_info" when conversion
	 * succeeds.
	 */
	public static HashMap<Object, Object> parseSmsPayInfo(String response) {
		int status;
		String message;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {
					JSONObject dataObject = responseObject
							.getJSONObject(JsonParser.dataKey);
					if (dataObject != null) {
						// The bean is stored only when SMSinfo.jsonToBean returns non-null, so a
						// missing key can mean a failed conversion as well as a failed request.
						SMSinfo smsinfo = SMSinfo.jsonToBean(dataObject
								.toString());
						if (smsinfo != null) {
							ret.put("sms_pay_info", smsinfo);
						}
					}
				}
				return ret;

			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	/**
	 * Turns data.posters into BoutiqueItem entries under "boutique".
	 */
	public static HashMap<Object, Object> parseBoutiqueList(String response) {
		int status;
		String message;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {
					JSONObject dataObject = responseObject
							.optJSONObject(JsonParser.dataKey);
					if (dataObject != null) {
						JSONArray posters = dataObject.optJSONArray("posters");
						if (posters != null && posters.length() >= 1) {
							List<BoutiqueItem> list = new ArrayList<BoutiqueItem>();
							int len = posters.length();
							for (int i = 0; i < len; i++) {
								JSONObject po = posters.getJSONObject(i);
								BoutiqueItem item = new BoutiqueItem();
								// actName and actUrl are stored in the public name and url fields,
								// and image keeps its name.
								item.name = po.optString("actName");
								item.url = po.optString("actUrl");
								item.image = po.optString("image");
								list.add(item);
							}
							ret.put("boutique", list);
						}
					}
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	/**
	 * Parses the response to a numbered action, and the action value chooses which data fields are
	 * read.
	 */
	public static HashMap<Object, Object> parseActionResponse(String response,
			int action) {
		int status;
		String message;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		ArrayList<Object> indexList = new ArrayList<Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				// The action is echoed into the map so that a caller handling several actions with
				// one handler can tell the replies apart.
				ret.put("action", action);
				if (status == 0) {
					// An action value without a branch here adds nothing beyond connect, status,
					// message and action.
					if (action == 22) {
						JSONObject data = responseObject
								.optJSONObject(JsonParser.dataKey);
						// data is fetched with optJSONObject in this branch; a missing data object
						// makes optInt throw NullPointerException, caught below.
						int online = data.optInt("online");
						ret.put("online", online);
					} else if (action == 13) {
						int money = responseObject.getJSONObject("data")
								.optInt("money");
						ret.put("money", money);
					} else if (action == 14 || action == 53) {

						// Actions 13, 14 and 53 all read data.money the same way.
						int money = responseObject.getJSONObject("data")
								.optInt("money");
						ret.put("money", money);

					} else if (action == 26) {
						JSONObject dataObject = responseObject
								.getJSONObject(JsonParser.dataKey);
						// The user array is stored as raw JSON, and gifts is added only when data
						// has that key.
						JSONArray users = dataObject.getJSONArray("user");
						ret.put("userjson", users);
						if (dataObject.has("gifts") == true) {
							JSONArray gifts = dataObject
									.getJSONArray("gifts");
							ret.put("giftsJson", gifts);
						}
					} else if (action == 32) {
						JSONObject dataObject = responseObject
								.getJSONObject("data");
						int flower_num = dataObject.optInt("flower_num");
						ret.put("flower_num", flower_num);
					} else if (action == 33) {
						JSONObject data = responseObject
								.getJSONObject("data");
						JSONArray gift_list = data.optJSONArray("gift_list");
						if (gift_list != null && gift_list.length() > 0) {
							// LinkedHashMap keeps gift_list order; a repeated tag replaces the
							// earlier value but keeps the earlier position, so tags A, B, A give
							// order A, B with A holding the third entry's gifts.
							Map<String, ArrayList<GiftBean>> gifts = new LinkedHashMap<String, ArrayList<GiftBean>>();
							for (int i = 0; i < gift_list.length(); i++) {
								JSONObject obj = gift_list.optJSONObject(i);
								String tag = obj.optString("tag");
                                // GiftBean.jsonToBean gets both the tag and the whole entry object
                                // and returns the list for that tag.
                                gifts.put(tag, GiftBean.jsonToBean(tag, obj));
							}
							ret.put("gift_list", gifts);

						}
					}else if (action == 30) {//获取通知公告
						JSONObject dataObject = responseObject
								.getJSONObject("data");
							// descr is read with optString, so a missing notice becomes "".
							String message1 = dataObject.optString("descr");
							ret.put("descr", message1);
					}
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	// 返回JSONObject
	public static JSONObject parseDataObject(HashMap<Object, Object> ret,
			String response) {
		// Shared status handling: fills connect, statuscode and message into the caller's map and
		// returns data only for statuscode 0; it returns null for "fail", a missing status object,
		// a non-zero code or any parse error.
		int status;
		String message;
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return null;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject.optJSONObject(statusKey);
				if (statusObj == null) {
					return null;
				}
				// The code defaults to -1 when statuscode is missing or JSON null, and -1 never
				// matches 0, so no data is returned; a non-numeric code still throws and leaves
				// the map without status.
				status = -1;
				if (!statusObj.isNull("statuscode")) {
					status = Integer.parseInt(statusObj.optString("statuscode"));
				}
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				// 成功
				if (status == 0) {
					// optJSONObject returns null when data is absent, so a successful reply
					// without data also yields null and only the map's status code tells the two
					// cases apart.
					return responseObject.optJSONObject(dataKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * Builds two image URLs from data.str, stored only when str is non-empty.
	 */
	public static HashMap<Object, Object> parseImageUrls(String response) {
		HashMap<Object, Object> ret = new HashMap<>();
		JSONObject data = parseDataObject(ret, response);
		if (data != null) {
			if(!TextUtils.isEmpty(data.optString("str"))){
				// smallImg is the same URL with an image-processing query appended, while bigImg
				// keeps the bare URL.
				ret.put("smallImg", data.optString("str")+"?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80");
				ret.put("bigImg", data.optString("str"));
			}
		}
		return ret;
	}


	/**
	 * Reads the balance and the list of products, leaving out products flagged custom.
	 */
	public static HashMap<Object, Object> parseVariableProducts(String response) {
		int status;
		String message;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.optJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {
					JSONObject dataObject = responseObject
							.optJSONObject(JsonParser.dataKey);
					// data is read with optJSONObject and used without a check, so it must exist
					// when statuscode is 0.
					int money = dataObject.optInt("money");
					ret.put("money", money);
					JSONArray posters = dataObject
							.optJSONArray("variableProductsInfos");
					// The list is stored on every successful reply, even when empty, unlike most
					// list parsers here.
					List<ProductsInfo> variableProductsInfos = new ArrayList<>();
					if (posters != null && posters.length() > 0) {
						int len = posters.length();
						for (int i = 0; i < len; i++) {
							JSONObject object = posters.optJSONObject(i);
							ProductsInfo poster = ProductsInfo
									.jsonToPosterInfo(object.toString());
							// Products whose custom flag is true and null conversions are left
							// out; the rest keep array order.
							if (poster != null && !poster.custom)
								variableProductsInfos.add(poster);
						}
					}
					ret.put("variableProductsInfos", variableProductsInfos);
				}
				return ret;
			} catch (JSONException e) {
				// Only JSONException is caught, so a non-numeric statuscode reaches the caller as
				// NumberFormatException.
				e.printStackTrace();
				return ret;
			}

		}

	}


	/**
	 * Reads data.str as the video URL via parseDataObject.
	 */
	public static HashMap<Object, Object> parseVideoUrl(String response) {
		HashMap<Object, Object> ret = new HashMap<>();
		JSONObject data = parseDataObject(ret, response);
		if (data != null) {
			// Unlike parseImageUrls, the value is stored even when empty, since optString yields
			// "" for a missing str.
			ret.put("videoUrl", data.optString("str"));
		}
		return ret;
	}


	/**
	 * Converts the whole data object into a ProfileValueInfo stored under "profilevalue" when
	 * conversion succeeds.
	 */
	public static HashMap<Object, Object> parseProfileValue(String response) {
		int status;
		String message;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {
					JSONObject dataObject = responseObject
							.getJSONObject(JsonParser.dataKey);
					if (dataObject != null) {
						ProfileValueInfo profilevalueInfo = ProfileValueInfo
								.jsonToProfileValue(dataObject.toString());
						if (profilevalueInfo != null) {
							ret.put("profilevalue", profilevalueInfo);
						}
					}
				}
				return ret;

			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	/**
	 * Reads the user status fields userStatus and message from data.
	 */
	public static HashMap<Object, Object> parseUserStatus(String msg) {
		int status;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (msg.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(msg);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				// getString is used for statuscode and message, so a missing field throws
				// JSONException and the catch returns the map with connect=0 only.
				status = Integer.parseInt(statusObj.getString("statuscode"));
				String statusMessage = statusObj.getString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, statusMessage);
				if (status == 0) {
					JSONObject dataObj = responseObject
							.optJSONObject(JsonParser.dataKey);
					// data comes from optJSONObject and is used unchecked; its message goes under
					// the literal key "message", while the status message was stored through
					// ApiEndpoints.messageKey.
					ret.put("userStatus", dataObj.optInt("userStatus"));
					ret.put("message", dataObj.optString("message"));
				}
				return ret;

			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	// 获取道具列表
	public static HashMap<Object, Object> parsePropList2(String msg) {
		// Besides the prop list, money and current_pid are copied first, so they survive a missing
		// props array.
		int status;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (msg.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(msg);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				String statusMessage = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, statusMessage);
				if (status == 0) {
					JSONObject dataObj = responseObject
							.getJSONObject(JsonParser.dataKey);
					ret.put("money", dataObj.optInt("money"));
					ret.put("current_pid", dataObj.optInt("current_pid"));
					JSONArray props = dataObj.getJSONArray("props");
					if (props != null && props.length() > 0) {
						List<PropInfo> list = new ArrayList<PropInfo>();
						int len = props.length();
						for (int i = 0; i < len; i++) {
							// Each prop element is passed as text to PropInfo.jsonToBean; null
							// results are skipped.
							PropInfo prop = PropInfo.jsonToBean(props.get(i)
									.toString());
							if (prop != null) {
								list.add(prop);
							}
						}
						ret.put("props", list);
					}
				}
				return ret;

			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	// 获取家族信息
	public static HashMap<Object, Object> parseFamilyInfo2(String msg) {
		// Copies the family's fields from data into the top-level map: strings with "" defaults
		// and ids with 0 defaults.
		int status;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (msg.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(msg);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				String statusMessage = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, statusMessage);
				if (status == 0) {
					JSONObject dataObj = responseObject
							.getJSONObject(JsonParser.dataKey);
					// All values are read with opt getters, so a partial data object still fills
					// every key.
					ret.put("url", dataObj.optString("url"));
					ret.put("family_name", dataObj.optString("family_name"));
					ret.put("family_owner_name",
							dataObj.optString("family_owner_name"));
					ret.put("family_image_url",
							dataObj.optString("family_image_url"));
					ret.put("family_medal_imgurl",
							dataObj.optString("family_medal_imgurl"));
					ret.put("family_introduction",
							dataObj.optString("family_introduction"));
					ret.put("family_id", dataObj.optInt("family_id"));
					ret.put("status", dataObj.optInt("status"));
					ret.put("family_owner_id", dataObj
							.optInt("family_owner_id"));
					ret.put("family_verify_result", dataObj
							.optInt("family_verify_result"));
				}
				return ret;

			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}


	/**
	 * Turns data.users into PropPerson values built from uid and wealthvalue under "persons".
	 */
	public static HashMap<Object, Object> parsePropPersons(String response) {
		int status;
		String message;
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				JSONObject statusObj = responseObject
						.getJSONObject(JsonParser.statusKey);
				if (statusObj == null) {
					return null;
				}
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {

					JSONObject dataObject = responseObject
							.getJSONObject(JsonParser.dataKey);
					JSONArray jsonArray = dataObject.getJSONArray("users");
					if (jsonArray != null && jsonArray.length() > 0) {
						List<PropPerson> persons = new ArrayList<PropPerson>();
						int len = jsonArray.length();

						for (int i = 0; i < len; i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							// Missing uid or wealthvalue become 0, so a malformed entry still
							// yields a person rather than being skipped.
							PropPerson person = new PropPerson(item
									.optInt("uid"), item.optInt("wealthvalue"));
							persons.add(person);
						}

						// The key is written only when users is non-empty; a missing users array
						// throws and is caught first.
						ret.put("persons", persons);
					}

				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}
}
