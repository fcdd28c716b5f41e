package app.response;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import app.common.AppPreferences;
import app.common.LoginStore;
import app.db.AppConfig;
import app.db.MessageStore;
import com.alsania.domain.DancerPartnerTrend;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PushMessageInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.MassHintListBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns raw JSON response strings into maps of parsed values for trends, avatars,
 * army, media, photos, red packets and the sync data that is stored after a login.
 */
public class JsonResponseParser {

	/**
	 * Every parser reads the status object and the payload object under these two keys, so
	 * changing either one changes all of them at once.
	 */
	public static String statusKey = "status";
	public static String dataKey = "data";

	/**
	 * 约拍-达人动态 response parser.
	 * 
	 * @param responseStr
	 * @return
	 */
	public static HashMap<Object, Object> parseDancerTrends(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<Object, Object>();
		// The literal "fail" marks a failed request: the map then holds only "connect" = 1. Any
		// other string is parsed as JSON and gets "connect" = 0 first, so a parse exception leaves
		// a map with "connect" = 0 and no status code.
		if (responseStr.equals("fail")) {
			datas.put("connect", 1); // 连接错误
		} else {
			datas.put("connect", 0); // 正常，连接成功
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				// optString gives "" for a missing statuscode, and parseInt("") throws. The catch
				// below then returns the map with only "connect" set.
				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String msg = jsonStatus.optString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				// Only status 0 reads the payload. Other codes return just the code and message
				// for the caller to show.
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
					JSONArray jsonArray = jsonSelf.optJSONArray("trends");
					// "trends" is stored as null, not as an empty list, when the array is missing
					// or empty. Entries that jsonToBean cannot turn into a trend are dropped.
					List<DancerPartnerTrend> trends = null;
					if (jsonArray != null && jsonArray.length() > 0) {
						trends = new ArrayList<DancerPartnerTrend>();
						for (int i = 0, len = jsonArray.length(); i < len; i++) {
							DancerPartnerTrend trend = DancerPartnerTrend.jsonToBean(jsonArray.getJSONObject(i).toString());
							if (trend != null) {
								trends.add(trend);
							}
						}
					}
					datas.put("trends", trends);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	/**
	 * 解析头像返回后的json
	 * 
	 * @param responseStr
	 * @return
	 */
	public static HashMap<Object, Object> parseAvatar(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<Object, Object>();
		if (responseStr.equals("fail")) {
			datas.put("connect", 1); // 连接错误
		} else {
			datas.put("connect", 0); // 正常，连接成功
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String msg = jsonStatus.optString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
					if (jsonSelf != null) {
						String avatar = jsonSelf.optString("avatar");
						// optString returns "" rather than null for a missing field, so "avatar"
						// is always stored on success, possibly as an empty string.
						if (avatar != null) {
							datas.put("avatar", avatar);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	/**
	 * Same result map as the other parsers. On success "armycreate" holds the bean built from the
	 * payload object.
	 */
	public static HashMap<Object, Object> parseArmyCreate2(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<>();
		if (responseStr.equals("fail")) {
			// 连接错误
			datas.put("connect", 1);
		} else {
			// 连接成功
			datas.put("connect", 0);
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				// getString throws when the field is missing, so a response without a status code
				// or message ends in the catch, with "connect" = 0.
				int statuscode = Integer.parseInt(jsonStatus.getString("statuscode"));
				String msg = jsonStatus.getString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.optJSONObject(dataKey);
					if (jsonSelf != null) {
						ArmyCreateBean armyCreateBean = new ArmyCreateBean();
						armyCreateBean = armyCreateBean.jsonToBean(jsonSelf);
						if (armyCreateBean != null) {
							datas.put("armycreate", armyCreateBean.jsonToBean(jsonSelf));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	/**
	 * 同步数据 response parser.
	 * 
	 * @param resultStr
	 *            返回的JSON串
	 * @param context
	 *            AppContext上下文
	 * @param handler
	 * @param isFindFriend
	 * @return
	 */
	public static HashMap<Object, Object> parseSyncData(String resultStr, Context context, Handler handler, boolean isFindFriend) {
		// Unlike the other parsers, this one has no "connect" key and returns null when the string
		// is not JSON or has no status. On status 0 it also writes into LoginStore, AppConfig and
		// the shared NotificationNumber, and posts handler messages.
		HashMap<Object, Object> datas = null;
		AppConfig appConfig = AppConfig.getInstance();
		try {
			JSONObject jsonResponses = new JSONObject(resultStr);
			JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
			LoginStore loginStore = LoginStore.getInstance();
			if (jsonStatus == null)
				return null;
			// 获取Status
			int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
			String msg = jsonStatus.optString("message");
			// the map only exists once the status was read; earlier failures return null
			datas = new HashMap<Object, Object>();
			datas.put(commkey.STATUSCODE, statuscode);
			datas.put(commkey.MESSAGE, msg);

			if (statuscode == 0) {

				// Values are stored one after another. If a field fails to parse, the rest is
				// skipped, but settings already written stay changed.
				JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
				loginStore.setShowHot(jsonSelf.optInt("activity"));
				loginStore.setMaxVideo(jsonSelf.optInt("max_video"));
				String servIp = jsonSelf.optString("serv_ipaddr");
				if (!TextUtils.isEmpty(servIp) && servIp.matches("[1-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}")) {
					ServerConfig.setBaseUrl("https://" + servIp + "/inf");
				}

				// isNull is true both for an absent key and for a JSON null, so these settings
				// keep their old values unless the server sends them.
				if (!jsonSelf.isNull("global_pp_status")) {

					loginStore.setGlobalPpStatus(Integer.parseInt(jsonSelf.optString("global_pp_status")));
				}

				if (!jsonSelf.isNull("vip")) {
					loginStore.setVip(Integer.parseInt(jsonSelf.optString("vip")));

				}
				if (!jsonSelf.isNull("sysresource_version")) {

					loginStore.setSysreplyVersion(Integer.parseInt(jsonSelf.optString("sysresource_version")));
				}
				if (!jsonSelf.isNull("perms")) {
					List<VipRuleInfo> listVip = new ArrayList<VipRuleInfo>();
					JSONArray jsonArrayVip = jsonSelf.getJSONArray("perms");
					for (int i = 0; i < jsonArrayVip.length(); i++) {
						JSONObject jsonObj = jsonArrayVip.getJSONObject(i);
						String type = jsonObj.optString("type");
						String num = jsonObj.optString("num");
						VipRuleInfo vipInfo = new VipRuleInfo(type, Integer.parseInt(num));
						listVip.add(vipInfo);
					}
					// An empty "perms" array leaves the saved rules untouched. An empty
					// "perms_left" array below clears the saved limits instead.
					if (listVip.size() > 0) {
						appConfig.saveVipRules(listVip);
					}

				}

				if (!jsonSelf.isNull("sync_time")) {
					loginStore.setSyncTime(Long.parseLong(jsonSelf.optString("sync_time")));
				}

				if (!jsonSelf.isNull("perms_left")) {
					List<VipLimitInfo> listVip = new ArrayList<VipLimitInfo>();
					JSONArray jsonArrayVip = jsonSelf.getJSONArray("perms_left");
					if (jsonArrayVip.length() == 0) {
						appConfig.clearVipLimits();
					} else {

						for (int i = 0; i < jsonArrayVip.length(); i++) {
							JSONObject jsonObj = jsonArrayVip.getJSONObject(i);
							String type = jsonObj.optString("type");
							String num = jsonObj.optString("num");
							String auid = jsonObj.optString("auid");
							String buid = jsonObj.optString("buid");
							VipLimitInfo vipInfo = new VipLimitInfo(auid, buid, type, Integer.parseInt(num), "0");
							listVip.add(vipInfo);
						}
						if (listVip.size() > 0) {
							appConfig.saveVipLimits(listVip);
						}
					}
				}

				if (!jsonSelf.isNull("sys_resource")) {

					JSONArray resources = jsonSelf.getJSONArray("sys_resource");
					List<QuickReply> quickReplies = new ArrayList<QuickReply>();
					for (int i = 0, len = resources.length(); i < len; i++) {
						JSONObject jsonObj = resources.getJSONObject(i);
						int id = jsonObj.optInt("id");
						int type = jsonObj.optInt("type");
						int subtype = jsonObj.optInt("subtype");
						int gender = jsonObj.optInt("gender");
						String key = jsonObj.optString("key");
						String content = jsonObj.optString("content");
						quickReplies.add(new QuickReply(id, type, subtype, gender, key, content));
					}
					// Saved quick replies are only replaced when at least one entry arrives.
					if (quickReplies.size() > 0) {
						appConfig.saveQuickReplies(quickReplies);
					}
				}

				// 获取消息数
				LoginResultInfo r = AppPreferences.loadLoginInfo(context);
				NotificationNumber nn = NotificationNumber.getShareNotificationNum();
				// The luck count comes from local config, not from this response. An empty stored
				// value counts as 0.
				if (isFindFriend) {
					String luck = appConfig.getValue(137, "find_friend_num");
					AppPreferences.saveLuckNum(r.getUserId(), TextUtils.isEmpty(luck) ? 0 : Integer.parseInt(luck));
				}
				nn.setApplyNum(jsonSelf.optInt("act"));
				nn.setDancerNum(jsonSelf.optInt("hello"));
				// Each counter goes through parseInt(optString(...)), so one missing counter
				// throws and skips everything after it, including the message box and handler
				// messages.
				int goodlineup = Integer.parseInt(jsonSelf.optString("praise"));
				nn.setVisitorNum(Integer.parseInt(jsonSelf.optString("visit")));
				nn.setFansNum(Integer.parseInt(jsonSelf.optString("fans")));
				nn.setGiftNum(Integer.parseInt(jsonSelf.optString("gift")));
				nn.setVoteNum(Integer.parseInt(jsonSelf.optString("support")));
				nn.setExposureNum(Integer.parseInt(jsonSelf.optString("showoff")));
				nn.setSystemNum(Integer.parseInt(jsonSelf.optString("sys")));
				int follow = Integer.parseInt(jsonSelf.optString("actions_following"));
				nn.getFollowNum().setActions_following(follow);
				int toupai = Integer.parseInt(jsonSelf.optString("actions_upload"));
				nn.getFollowNum().setActions_upload(toupai);
				int send = Integer.parseInt(jsonSelf.optString("actions_gift"));
				nn.getFollowNum().setActions_gift(send);
				int glory = Integer.parseInt(jsonSelf.optString("actions_glory"));
				nn.getFollowNum().setActions_glory(glory);
				nn.setHonorNum(Integer.parseInt(jsonSelf.optString("glory")));
				int goodcomments = Integer.parseInt(jsonSelf.optString("comment"));
				// 接口返回date是秒，需要乘以1000
				long dateline = Long.parseLong(jsonSelf.optString("dateline"));
				// dateline is a long, so the product is computed in long and does not overflow:
				// 1,500,000,000 s becomes 1,500,000,000,000 ms.
				Date d = new Date(dateline * 1000);
				loginStore.setDateline(dateline);
				if (!jsonSelf.isNull("display_num"))
					nn.setDisplay_num(jsonSelf.optString("display_num"));
				// cache_num has to be set before the message box block, which parses it for every
				// saved guide.
				if (!jsonSelf.isNull("cache_num"))
					nn.setCache_num(jsonSelf.optString("cache_num"));

				// 消息盒子
				if (!jsonSelf.isNull("foxmessage")) {
					// Own try block: a broken message box, or a cache_num that is not a number,
					// skips only the guide messages, and the rest of the sync still runs.
					try {
						JSONArray readcAction = jsonSelf.getJSONArray("foxmessage");
						if (readcAction != null && readcAction.length() > 0) {
							List<GuideMessageInfo> guides = new ArrayList<GuideMessageInfo>();
							for (int i = 0; i < readcAction.length(); i++) {
								JSONObject jsonobject = (JSONObject) readcAction.get(i);
								GuideMessageInfo guideInfo = new GuideMessageInfo();
								guideInfo.setFoxid(jsonobject.optString("foxid"));
								guideInfo.setFoximage(jsonobject.optString("foximage"));
								JSONArray actionArray = jsonobject.getJSONArray("action");
								// A guide whose action array is empty is not saved.
								if (actionArray != null && actionArray.length() > 0) {
									List<GuideActionInfo> guideList = new ArrayList<GuideActionInfo>();
									for (int j = 0; j < actionArray.length(); j++) {
										GuideActionInfo a = GuideActionInfo.jsonToGuideActionInfo(((JSONObject) actionArray.get(j)).toString());
										if (a != null) {
											guideList.add(a);
										}
									}
									guideInfo.setAction_arrays(guideList);
									guides.add(guideInfo);
								}

							}
							if (guides.size() > 0) {
								for (int j = 0; j < guides.size(); j++) {
									appConfig.saveGuideMessage(r.getUserId(), guides.get(j), Integer.parseInt(nn.getCache_num()));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Separate try so that a malformed push entry does not stop the play and friend
				// flags or the unread count below.
				try {
					// 拉人消息
					if (!jsonSelf.isNull("pushmessage")) {
						JSONObject push = jsonSelf.optJSONObject("pushmessage");
						if (push != null) {
							PushMessageInfo pushMessageInfo = new PushMessageInfo();
							pushMessageInfo.setPushid(push.optString("pushid"));
							JSONArray pushArray = push.getJSONArray("action");
							if (pushArray != null && pushArray.length() > 0) {
								List<GuideActionInfo> pushList = new ArrayList<GuideActionInfo>();
								{
									for (int k = 0; k < pushArray.length(); k++) {
										GuideActionInfo a = GuideActionInfo.jsonToGuideActionInfo(((JSONObject) pushArray.get(k)).toString());
										if (a != null) {
											pushList.add(a);
										}
									}
									pushMessageInfo.setActionInfos(pushList);
								}
							}
							// The push info is stored and posted even when it has no actions.
							// Message 3 carries it as obj.
							nn.setPushMessageInfos(pushMessageInfo);
							if (handler != null) {
								Message m = Message.obtain();
								m.what = 3;
								m.obj = pushMessageInfo;
								handler.sendMessage(m);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Messages 4, 7 and 2 carry no payload. Each is sent only when a handler was
				// given.
				if (jsonSelf.optInt("play_flag") == 1 && handler != null) {
					Message m = handler.obtainMessage();
					m.what = 4;
					handler.sendMessage(m);
				}

				if (jsonSelf.optInt("get_friend") == 1 && handler != null) {
					Message m = handler.obtainMessage();
					m.what = 7;
					handler.sendMessage(m);

				}

				nn.setDateline(d);
				// 更新未读消息数量
				MessageStore msgStore = new MessageStore();
				// The unread chat count comes from the local message store, not from this
				// response.
				int unreadChatNum = msgStore.getUnreadTotal(r.getUserId());
				nn.setChatNum(unreadChatNum);

				if (appConfig.getUpdateCount(r.getUserId()) > 0) {
					if (handler != null) {
						handler.sendEmptyMessage(2);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * On success "MediaInfo" holds the bean from josnToBean, or is absent when that returns null.
	 */
	public static HashMap<Object, Object> parseMediaInfo(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<>();
		if (responseStr.equals("fail")) {
			// 连接错误
			datas.put("connect", 1);
		} else {
			// 连接成功
			datas.put("connect", 0);
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String msg = jsonStatus.optString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
					MediaInfo mediainfo = MediaInfo.josnToBean(jsonSelf.toString());
					if (mediainfo != null) {
						datas.put("MediaInfo", mediainfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}
	
	/**
	 * 查询加入军团的状态
	 * 
	 * @param responseStr
	 * @return
	 */
	public static HashMap<Object, Object> parseArmyJoinStatus(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<>();
		if (responseStr.equals("fail")) {
			// 连接错误
			datas.put("connect", 1);
		} else {
			// 连接成功
			datas.put("connect", 0);
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				int statuscode = Integer.parseInt(jsonStatus.getString("statuscode"));
				String msg = jsonStatus.getString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.optJSONObject(dataKey);
					// optInt stores 0 for any of these three fields that is missing.
					datas.put("isJoin", jsonSelf.optInt("isJoin"));
					datas.put("armyGroupId", jsonSelf.optInt("armyGroupId"));
					datas.put("role", jsonSelf.optInt("role"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	/**
	 * "packets" is stored only when the list has at least one entry. "remainCount" is stored only
	 * together with it, and only when the server sends it.
	 */
	public static HashMap<Object, Object> parseRedPackets3(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<>();
		if (responseStr.equals("fail")) {
			// 连接错误
			datas.put("connect", 1);
		} else {
			// 连接成功
			datas.put("connect", 0);
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String msg = jsonStatus.optString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.optJSONObject(dataKey);
					if (jsonSelf != null) {
						JSONArray array = jsonSelf.optJSONObject("game").optJSONArray("packets");
						if (array != null && array.length() >= 1) {
							List<OpenRedPacketBean> list = new ArrayList<OpenRedPacketBean>();
							for (int i = 0, len = array.length(); i < len; i++) {
								JSONObject obj = array.getJSONObject(i);
								OpenRedPacketBean bean = new OpenRedPacketBean();
								bean.setId(obj.optInt("id"));
								bean.setUid(obj.optInt("uid"));
								bean.setGameId(obj.optInt("gameId"));
								bean.setAmount(obj.optInt("amount"));
								bean.setStatus(obj.optInt("status"));
								bean.setAvatar(obj.optString("avatar"));
								bean.setNickName(obj.optString("nickName"));
								bean.setSendAvatar(obj.optString("sendAvatar"));
								bean.setSendNickName(obj.optString("sendNickName"));
								bean.setDateStr(obj.optString("datelineStr"));
								list.add(bean);
							}
							datas.put("packets", list);

							if (!jsonSelf.isNull("remainCount"))
								datas.put("remainCount", jsonSelf.optInt("remainCount"));

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	/**
	 * On success "photo" holds the parsed PhotoInfo, or is absent when jsonToPhotoInfo returns
	 * null.
	 */
	public static HashMap<Object, Object> parsePhotoInfo2(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<>();
		if (responseStr.equals("fail")) {
			// 连接错误
			datas.put("connect", 1);
		} else {
			// 连接成功
			datas.put("connect", 0);
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
				String msg = jsonStatus.optString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
					PhotoInfo photo = PhotoInfo.jsonToPhotoInfo(jsonSelf.toString());
					if (photo != null) {
						datas.put("photo", photo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	/**
	 * On success "armylist" and "armyhomeinfo" are always stored. "lastweekarmy" and "massHint"
	 * are stored only when present.
	 */
	public static HashMap<Object, Object> parseArmyHome(String responseStr) {
		HashMap<Object, Object> datas = new HashMap<>();
		if (responseStr.equals("fail")) {
			// 连接错误
			datas.put("connect", 1);
		} else {
			// 连接成功
			datas.put("connect", 0);
			try {
				JSONObject jsonResponses = new JSONObject(responseStr);

				JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
				if (jsonStatus == null) {
					return null;
				}

				int statuscode = Integer.parseInt(jsonStatus.getString("statuscode"));
				String msg = jsonStatus.getString("message");
				datas.put(commkey.STATUSCODE, statuscode);
				datas.put(commkey.MESSAGE, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.optJSONObject(dataKey);
					if (jsonSelf != null) {
						ArmyHomeInfoBean armyhomeinfo = new ArmyHomeInfoBean();
						armyhomeinfo = armyhomeinfo.jsonToBean(jsonSelf);
						List<ArmyListBean> armylist = new ArrayList<ArmyListBean>();
						// The list is built from the whole payload object, the same one that feeds
						// armyhomeinfo.
						armylist.addAll(ArmyListBean.jsonToBean(jsonSelf));
						datas.put("armylist", armylist);
						datas.put("armyhomeinfo", armyhomeinfo);
						// Stored as the raw JSONObject, not as a bean, so readers have to parse it
						// themselves.
						if (jsonSelf.optJSONObject("custArmyGuardAnchor") != null)
							datas.put("lastweekarmy", jsonSelf.optJSONObject("custArmyGuardAnchor"));

						JSONArray list = jsonSelf.optJSONArray("massHintList");
						// An empty or missing massHintList leaves the "massHint" key absent, not
						// mapped to an empty list.
						if (list != null && list.length() >= 1) {
							List<MassHintListBean> massHint = new ArrayList<MassHintListBean>();

							for (int i = 0, len = list.length(); i < len; i++) {
								JSONObject obj = list.getJSONObject(i);
								MassHintListBean bean = new MassHintListBean();
								bean.setText(obj.optString("text"));
								bean.setColor(obj.optString("color"));
								bean.setId(obj.optInt("id"));
								massHint.add(bean);
							}
							datas.put("massHint", massHint);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}
}
