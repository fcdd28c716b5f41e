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

// Turns raw server response strings into maps of parsed beans for the app's family,
// red packet, room and PK screens.
public class JsonParser {
	/**
	 * Shared by every parser in this class, and not final, so reassigning it changes the status
	 * key that all of them read.
	 */
	public static String statusKey = "status";// 状态
	public static String dataKey = "data";// 数据

	// 家族列表
	public static HashMap<Object, Object> parseFamilyList(String s) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		// s must not be null, because equals is called on it first. The literal "fail" marks a
		// failed request and gives only connect=1, while any other text gives connect=0 plus
		// whatever parses.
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
				// optString turns a JSON number into text, so statuscode 0 and "0" both parse to
				// 0. An empty or non-numeric code throws, and the catch then leaves a map holding
				// only connect=0.
				int stutasCode = Integer.parseInt(statusObject.optString("statuscode")); // 操作返回码
				String msg = statusObject.optString("message");

				map.put(ApiUrls.statusCodeKey, stutasCode); // 操作返回码
				map.put(ApiUrls.messageKey, msg);// 操作返回消息
				if (stutasCode == 0) {
					JSONObject data = jsonObject.getJSONObject(dataKey);
					// Only the first board is read, and a missing data, board or families entry
					// throws, so no "familys" key is stored.
					JSONObject board = data.getJSONArray("board")
							.getJSONObject(0);
					JSONArray families = board.getJSONArray("families");

					if (families != null && families.length() > 0) {
						List<Object> familyList = new ArrayList<Object>();
						int length = families.length();
						for (int i = 0; i < length; i++) {
							FamilyInfo familyinfo = FamilyInfo.jsonToBean((families
									.getJSONObject(i)).toString());
							// Entries for which jsonToBean returns null are skipped, so the list
							// can be shorter than the families array.
							if (familyinfo != null)
								familyList.add(familyinfo);
						}
						// The list is stored only after the whole loop finishes, so one bad
						// element drops every family rather than only that one.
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
					// optJSONObject and optJSONArray return null instead of throwing. A missing
					// data object or an empty packets array therefore just leaves out the
					// "packets" key, while connect and the status code stay in the map.
					JSONObject data = jsonObject.optJSONObject(dataKey);
					if (data != null) {
						JSONArray packets = data.optJSONArray("packets");
						if (packets != null && packets.length() >= 1) {
							List<Object> packetList = new ArrayList<Object>();
							int length = packets.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = packets
										.getJSONObject(i);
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
								// dateline is read as a long here, and a missing field becomes 0.
								redMine.setDateline(obj.optLong("dateline"));
								redMine.setSendAvatar(obj.optString("sendAvatar"));
								redMine.setSendNickName(obj.optString("sendNickName"));
								redMine.setDateStr(obj.optString("datelineStr"));

								packetList.add(redMine);
							}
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
						// The list key matches the JSON key "packetGames". A missing or empty
						// array leaves it out of the map.
						JSONArray packets = data.optJSONArray("packetGames");
						if (packets != null && packets.length() >= 1) {
							List<Object> packetList = new ArrayList<Object>();
							int length = packets.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = packets
										.getJSONObject(i);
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
					// my_class is stored before persons is read, so it stays in the map even when
					// the member array is missing and throws.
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
						// getJSONObject throws when gameConf is absent, so the map then has no
						// "gameConf" key. Every config value is kept as a string, and missing ones
						// become "".
						JSONObject gameConf = data.getJSONObject("gameConf");
						if (gameConf != null) {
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
					// A missing data object or applicant array throws, which leaves "messages"
					// out. An empty applicant array also leaves it out.
					JSONArray messages = jsonObject.getJSONObject(dataKey)
							.getJSONArray("applicant");
					if (messages != null && messages.length() > 0) {
						List<Object> messagesList = new ArrayList<Object>();
						int length = messages.length();
						for (int i = 0; i < length; i++) {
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
		JSONObject obj = parseDataObject(map, s);
		// relation is set only when "str" is non-empty and numeric. Text such as "abc" throws
		// inside this try, so no "relation" key is stored.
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
					// The five scalar keys are stored before the posters are read, so a missing
					// familyposters array still leaves them in the map without "posters".
					JSONObject data = jsonObject.getJSONObject(dataKey);
					map.put("family_name", data.optString("family_name"));
					map.put("is_family_member", data.optInt("is_family_member"));
					map.put("family_id", data.optInt("family_id"));
					map.put("family_status", data.optInt("family_status"));
					map.put("my_class", data.optInt("my_class"));
					JSONArray posterArray = data.getJSONArray("familyposters");
					if(posterArray != null && posterArray.length() > 0){
						// Only the first poster group's content is used. If that content is empty,
						// "posters" is stored as an empty list rather than left out.
						JSONArray posters = posterArray.getJSONObject(0).getJSONArray("content");
						List<Object> posterList = new ArrayList<Object>();
						for(int i=0;i<posters.length();i++){
							PosterInfo info = PosterInfo.jsonToPosterInfo(posters.getJSONObject(i).toString());
							if(info != null)
								posterList.add(info);
						}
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
						map.put("count", dataObject.optInt("count"));
						// The cast throws if roommembers is present but not an array. The catch
						// then skips both the member list and vipUser, although count is already
						// stored.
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
									audience.setCreditLevel(member.optInt("creditLevel"));
									audience.setLevelUrl(member.optString("creditUrl"));
									audience.setShowValue(member.optString("userShowValue"));
									audience.setDayContribute(member.optInt("day_contribute"));
									// An id with no frame resource, or a frame without a screen
									// URL, becomes an empty string, so setAvatarFrame is never
									// given null here.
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
							map.put("roommembers", membersList);
						}
						// vipUser is read only after the member loop, so a failure while building
						// any member also leaves vipUser out.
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
						String virtualIds = dataObj.optString("is_new_android");
						ArrayList<String> list = new ArrayList<String>();
						// The value is stored as the raw string, without being split or converted.
						map.put("is_new_android",virtualIds);
						map.put("ver", dataObj.optString("ver"));
						map.put("dt", dataObj.optString("dt"));
						map.put("sz", dataObj.optString("sz"));
						map.put("url", dataObj.optString("url"));
						// isNull is also true for an explicit JSON null, and a desc value that is
						// not an array gives a null array. Either way "desc" is still stored as an
						// empty list whenever data exists.
						if(!dataObj.isNull("desc")) {
							JSONArray array = dataObj.optJSONArray("desc");
							if(array != null) {
								for (int i = 0; i < array.length(); i++) {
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
						JSONArray array = dataObj.optJSONArray("pks");
						// A missing or empty pks array leaves "roomPkList" out of the map. Callers
						// must check for the key rather than expect an empty list.
						if(array != null && array.length() >= 1) {
							List<Object> list = new ArrayList<Object>();
							int length = array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = array.getJSONObject(i);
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
								// getJSONArray throws when one PK lacks armyContributeDatas, which
								// drops the whole roomPkList rather than only that entry.
								JSONArray armyContributeDatas = obj.getJSONArray("armyContributeDatas");
								roomPkArmyHead.setRoomPkArmyBodyList(RoomPkArmyBodyBean.jsonArmyPaser(armyContributeDatas));
								list.add(roomPkArmyHead);
							}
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
				// Unlike the other parsers, getString is used here, so a missing message also
				// throws and the map keeps only connect=0, where the others would store an empty
				// message.
				int stutasCode = Integer.parseInt(statusObject.getString("statuscode")); //操作返回码
				String msg = statusObject.getString("message");
				map.put(ApiUrls.statusCodeKey, stutasCode); //操作返回码
				map.put(ApiUrls.messageKey, msg);//操作返回消息
				if(stutasCode == 0){
					JSONObject dataObj = jsonObject.optJSONObject(dataKey);
					if(dataObj != null) {
						FloatingBean floatingBean=new FloatingBean();
						// Missing fields become 0 or "", so a FloatingBean is stored whenever data
						// is an object.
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
}
