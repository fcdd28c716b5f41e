package app.response;
import android.text.TextUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//解析json
public class JsonParser {
	/**
	 * Every parser in this class uses these keys. They are not final, so reassigning one changes
	 * all parsers at once.
	 */
	public static String statusKey = "status";
	public static String dataKey = "data";

	/**
	 * The response must not be null, because equals runs outside the try and a null throws to the
	 * caller.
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
				// optString gives "" for a missing statuscode, so parseInt throws and the catch
				// returns a map holding only "connect".
				status = Integer.parseInt(statusObj.optString("statuscode"));
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				if (status == 0) {
					JSONObject dataObject = responseObject
							.getJSONObject(JsonParser.dataKey);
					if (dataObject != null) {
						jsonArray1 = dataObject.getJSONArray("entities");
						// "tag" is put only for a non-empty entity array, so callers must treat a
						// missing key as no tags.
						if (jsonArray1 != null && jsonArray1.length() > 0) {
							ArrayList<BoardTagPerson> list = new ArrayList<>();
							for (int i = 0; i < jsonArray1.length(); i++) {
								JSONObject item = jsonArray1.getJSONObject(i);
								BoardTagPerson p = new BoardTagPerson();
								p.setTag_id(item.optInt("id"));
								p.setTag_name(item.optString("tagName"));
								// Every tag starts unselected.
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
						// tagExtendInfoMap, white and black are read without null checks. If any
						// of them is absent, the NullPointerException lands in the catch, and the
						// map keeps "tag" but gets no "hallGuideBeanMap".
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
						mWhiteHallGuideBean.setFontColorSeleted(whiteObject
								.optString("fontColorSelected"));
						mWhiteHallGuideBean.setFontColorUnSelected(whiteObject
								.optString("fontColorUnSelected"));

						ArrayList<HallAttributeBean> mWhiteDynamicList = new ArrayList<HallAttributeBean>();
						JSONArray JsonArrayWhite = whiteObject
								.optJSONArray("bottomIconAnimations");
						// An empty or absent animation array leaves the bean's
						// bottomIconAnimations untouched rather than setting it to an empty list.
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

						hallGuideBeanMap.put("white", mWhiteHallGuideBean);
						hallGuideBeanMap.put("black", mBlackHallGuideBean);
						ret.put("hallGuideBeanMap", hallGuideBeanMap);

					}
				}
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
				return ret;
			}

		}

	}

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
					// isNull is true both for a missing key and for JSON null, so such keys are
					// left out of the map entirely. Values stay strings, e.g. a price of 6 becomes
					// "6".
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
						// The data object is turned back into a string because SMSinfo.jsonToBean
						// takes a string. A null result leaves "sms_pay_info" out.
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
				// The action is echoed back so a single callback can tell which request the result
				// belongs to. Codes other than those below get only the status fields.
				ret.put("action", action);
				if (status == 0) {
					if (action == 22) {
						JSONObject data = responseObject
								.optJSONObject(JsonParser.dataKey);
						int online = data.optInt("online");
						ret.put("online", online);
					} else if (action == 13) {
						int money = responseObject.getJSONObject("data")
								.optInt("money");
						ret.put("money", money);
					} else if (action == 14 || action == 53) {

						int money = responseObject.getJSONObject("data")
								.optInt("money");
						ret.put("money", money);

					} else if (action == 26) {
						JSONObject dataObject = responseObject
								.getJSONObject(JsonParser.dataKey);
						JSONArray users = dataObject.getJSONArray("user");
						// The user and gift arrays are passed on as raw JSONArray. "user" is
						// required and its absence ends parsing in the catch, while "gifts" is
						// optional.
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
							// LinkedHashMap keeps the server's gift order. A repeated tag replaces
							// the earlier GiftBean but keeps the first one's position, e.g. tags
							// a, b, a give the order a, b with the second a's bean.
							Map<String, GiftBean> gifts = new LinkedHashMap<String, GiftBean>();
							for (int i = 0; i < gift_list.length(); i++) {
								// optJSONObject yields null for an element that is not an object.
								// The next line then throws into the catch, which drops the whole
								// gift list.
								JSONObject obj = gift_list.optJSONObject(i);
								String tag = obj.optString("tag");
                                gifts.put(tag, GiftBean.jsonToBean(tag, obj));
							}
							ret.put("gift_list", gifts);

						}
					}else if (action == 30) {//获取通知公告
						JSONObject dataObject = responseObject
								.getJSONObject("data");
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
		int status;
		String message;
		// This fills ret with "connect", status code and message, and returns the data object only
		// for status 0. It returns null on "fail", a missing status, a non-zero status, any
		// exception or a missing data key, so callers read ret to learn which case applied.
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return null;
		} else {
			ret.put("connect", 0);
			try {
				JSONObject responseObject = new JSONObject(response);
				// Unlike most parsers here, a missing status object returns null from this method,
				// while ret already holds "connect" 0.
				JSONObject statusObj = responseObject.optJSONObject(statusKey);
				if (statusObj == null) {
					return null;
				}
				// Defaults to -1 when statuscode is missing or JSON null, so such a response
				// counts as a failure rather than throwing.
				status = -1;
				if (!statusObj.isNull("statuscode")) {
					status = Integer.parseInt(statusObj.optString("statuscode"));
				}
				message = statusObj.optString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, message);
				// 成功
				if (status == 0) {
					return responseObject.optJSONObject(dataKey);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static HashMap<Object, Object> parseImageUrls(String response) {
		HashMap<Object, Object> ret = new HashMap<>();
		JSONObject data = parseDataObject(ret, response);
		if (data != null) {
			if(!TextUtils.isEmpty(data.optString("str"))){
				// smallImg asks the image service for an auto-oriented copy scaled to 50 percent
				// at quality 80, e.g. "a.jpg" becomes
				// "a.jpg?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80". bigImg is
				// the unchanged URL. Both keys are skipped when str is empty.
				ret.put("smallImg", data.optString("str")+"?x-oss-process=image/auto-orient,1/resize,p_50/quality,q_80");
				ret.put("bigImg", data.optString("str"));
			}
		}
		return ret;
	}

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
				// Here a missing status object returns null instead of a map, so callers must
				// handle a null result.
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
					int money = dataObject.optInt("money");
					ret.put("money", money);
					JSONArray posters = dataObject
							.optJSONArray("variableProductsInfos");
					List<ProductsInfo> variableProductsInfos = new ArrayList<>();
					if (posters != null && posters.length() > 0) {
						int len = posters.length();
						for (int i = 0; i < len; i++) {
							JSONObject object = posters.optJSONObject(i);
							ProductsInfo poster = ProductsInfo
									.jsonToPosterInfo(object.toString());
							// Products flagged custom are dropped, and so are null parse results.
							if (poster != null && !poster.custom)
								variableProductsInfos.add(poster);
						}
					}
					// The list is put even when empty, so status 0 always yields
					// "variableProductsInfos".
					ret.put("variableProductsInfos", variableProductsInfos);
				}
				return ret;
			} catch (JSONException e) {
				e.printStackTrace();
				return ret;
			}

		}

	}

	public static HashMap<Object, Object> parseVideoUrl(String response) {
		HashMap<Object, Object> ret = new HashMap<>();
		JSONObject data = parseDataObject(ret, response);
		if (data != null) {
			// optString returns "" when str is missing, so "videoUrl" can be present yet empty.
			ret.put("videoUrl", data.optString("str"));
		}
		return ret;
	}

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
				// getString throws when statuscode or message is missing, where other parsers use
				// optString. Either case returns a map with only "connect".
				status = Integer.parseInt(statusObj.getString("statuscode"));
				String statusMessage = statusObj.getString("message");
				ret.put(ApiEndpoints.statusCodeKey, status);
				ret.put(ApiEndpoints.messageKey, statusMessage);
				if (status == 0) {
					JSONObject dataObj = responseObject
							.optJSONObject(JsonParser.dataKey);
					// optJSONObject gives null for a missing data object, which throws here into
					// the catch after the status fields are already set.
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
					// money and current_pid are stored before props is read, so a missing props
					// array still leaves them in the result. Null PropInfo results are skipped.
					ret.put("money", dataObj.optInt("money"));
					ret.put("current_pid", dataObj.optInt("current_pid"));
					JSONArray props = dataObj.getJSONArray("props");
					if (props != null && props.length() > 0) {
						List<PropInfo> list = new ArrayList<PropInfo>();
						int len = props.length();
						for (int i = 0; i < len; i++) {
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
					// The "status" key here holds the status value from the data object.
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
							PropPerson person = new PropPerson(item
									.optInt("uid"), item.optInt("wealthvalue"));
							persons.add(person);
						}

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
