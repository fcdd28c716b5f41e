package app.response;

import android.content.Context;
import app.common.LoginStore;
import app.tracking2.ContextTracker;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.DiscoverItem;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.domain.RankInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.domain.RapidLoginInfo;
import com.alsania.domain.RechargeValue;
import com.alsania.domain.SelectSongInfo;
import com.alsania.show.bean.BaseInfoInRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsers that turn server replies into maps of values.
 */
public class JsonResponseParser {

    /**
     * Top-level key holding statuscode and message. Every parser reads it first, and a status of 0
     * is the only case in which data is read.
     */
    public static String statusKey = "status";
    /**
     * Top-level key of the payload object, read only when the status code is 0.
     */
    public static String dataKey = "data";

    /**
     * This variant has no "fail" check, so a "fail" string fails JSONObject parsing and comes back
     * as an empty map. The context argument is not read.
     */
    public static HashMap<Object, Object> parseStatusResponse(String json, Context context) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        try {
            JSONObject jsonallobj = new JSONObject(json);
            JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
            if (statusobj == null)
                return null;
            // optString yields "" for a missing statuscode, and parseInt then throws. The catch
            // below returns the map with neither the status code nor the message, so callers must
            // expect those keys to be absent.
            int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
            String message = statusobj.optString("message");
            // Status and message go in before the data block is read, so a failure while reading
            // data still leaves them in the returned map.
            resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultmap.put(ApiEndpoints.messageKey, message);
            if (statuscode == 0) {
                JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                int newMoney = dataobj.optInt("nowMoney");
                resultmap.put("newMoney", newMoney);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultmap;
    }

    public static HashMap<Object, Object> parsePropList(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        // json must not be null, because equals is called outside the try. The "fail" reply maps
        // to connect = 1 with no other keys, and any other text maps to connect = 0 plus whatever
        // can be parsed.
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    // prop is required: if it is missing, getJSONObject throws and the map holds
                    // only connect and the status keys.
                    JSONObject objprop = dataobj.getJSONObject("prop");
                    resultmap.put("prop", PropInfo.jsonToBean(objprop.toString()));
                    // getJSONArray throws when persons is missing, which ends parsing after prop
                    // has already been put. An empty array leaves the persons key out entirely.
                    JSONArray persons = dataobj.getJSONArray("persons");
                    if (persons != null && persons.length() > 0) {
                        List<PropPerson> items = new ArrayList<PropPerson>();
                        for (int i = 0, len = persons.length(); i < len; i++) {
                            JSONObject obj = persons.getJSONObject(i);
                            // Missing fields become 0 or "" through optInt and optString, so a
                            // partial person record is still built instead of being skipped.
                            PropPerson propperson = new PropPerson(obj.optInt("fuid"), obj.optString("nickname"), obj.optInt("valid"), obj.optString("unit"), obj.optString("avatar"));
                            items.add(propperson);
                        }
                        resultmap.put("persons", items);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    public static HashMap<Object, Object> parseFamilyClass(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    int familyclass = dataobj.optInt("family_class");
                    String upgrade_desc = dataobj.optString("upgrade_desc");
                    resultmap.put("family_class", familyclass);
                    resultmap.put("upgrade_desc", upgrade_desc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    public static HashMap<Object, Object> parseUserLevel(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    // isNull is true both for a missing key and for an explicit JSON null, giving
                    // 0 and "". A present but non-numeric level id makes parseInt throw, and
                    // levels is then never read.
                    resultmap.put("user_level_id", !dataobj.isNull("user_level_id") ? Integer.parseInt(dataobj.optString("user_level_id")) : 0);
                    resultmap.put("user_level_image", !dataobj.isNull("user_level_image") ? dataobj.optString("user_level_image") : "");
                    // A missing levels array throws and ends parsing, but user_level_id and
                    // user_level_image are already in the map by then.
                    JSONArray levels = dataobj.getJSONArray("levels");
                    if (levels != null && levels.length() > 0) {
                        List<RankInfo> infos = new ArrayList<RankInfo>();
                        for (int i = 0; i < levels.length(); i++) {
                            RankInfo info = RankInfo.jsonToRankInfo(levels.getJSONObject(i).toString());
                            // Entries the bean factory rejects are dropped, so the list can be
                            // shorter than the array. If every entry is rejected, an empty list is
                            // still put.
                            if (info != null)
                                infos.add(info);
                        }
                        resultmap.put("levels", infos);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    public static HashMap<Object, Object> parseComments(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    // getJSONArray throws on a missing comments key. An empty array leaves the
                    // comments key absent rather than mapping it to an empty list.
                    JSONArray comments = dataobj.getJSONArray("comments");
                    if (comments != null && comments.length() > 0) {
                        List<CommentInfo> infos = new ArrayList<CommentInfo>();
                        for (int i = 0; i < comments.length(); i++) {
                            CommentInfo info = CommentInfo.jsonToCommentInfo(comments.getJSONObject(i).toString());
                            if (info != null)
                                infos.add(info);
                        }
                        resultmap.put("comments", infos);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    public static HashMap<Object,Object> parseRankList(String json) {
        HashMap<Object,Object> resultMap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultMap.put("connect", 1);
        } else {
            resultMap.put("connect", 0);
            try {
                JSONObject allObj = new JSONObject(json);
                JSONObject statusObj = allObj.getJSONObject(statusKey);
                if (statusObj == null)
                    return null;
                int statuscode = Integer.parseInt(statusObj.optString("statuscode"));
                String message = statusObj.optString("message");
                resultMap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultMap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataObj = allObj.getJSONObject(dataKey);
                    // This context is taken from the whole reply, not from data, and the same map
                    // instance is passed to every parsed item.
                    HashMap<String, String> infos = ContextTracker.extractContext(allObj);
                    if (dataObj != null) {
                        // optJSONArray and optJSONObject let a missing list or a non-object entry
                        // be skipped without throwing, so a single bad entry does not drop the
                        // rest.
                        JSONArray carouselObj = dataObj.optJSONArray("entities");
                        if (carouselObj != null && carouselObj.length() > 0) {
                            ArrayList<RankListInfos> listItem = new ArrayList<RankListInfos>();
                            for (int i = 0, len = carouselObj.length(); i < len; i++) {
                                JSONObject obj = carouselObj.optJSONObject(i);
                                if (obj != null) {
                                    RankListInfos item = RankListInfos.parseJson(obj, infos);
                                    if (item != null)
                                        listItem.add(item);
                                }
                            }
                            resultMap.put("items", listItem);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    public static HashMap<Object, Object> parseSongSelect(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    // songStatus must be an integer string. If it is missing or malformed,
                    // parseInt throws and pointSongList is not put.
                    resultmap.put("isclicksong", Integer.parseInt(dataobj.optString("songStatus")));
                    resultmap.put("pointSongList", SelectSongInfo.json2Bean(dataobj));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    /**
     * Only status and message are read here; data is ignored even on success. The context argument
     * is not read.
     */
    public static HashMap<Object, Object> parseStatusOnly(String json, Context context) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        try {
            JSONObject jsonallobj = new JSONObject(json);
            JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
            if (statusobj == null)
                return null;
            int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
            String message = statusobj.optString("message");
            resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultmap.put(ApiEndpoints.messageKey, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultmap;
    }

    public static HashMap<Object, Object> parseDancerPartners(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    resultmap.put("dp_count", dataobj.optInt("dp_count"));
                    resultmap.put("avatar", dataobj.optString("avatar"));
                    resultmap.put("is_myself", dataobj.optInt("is_myself"));
                    resultmap.put("follow_relation_status", dataobj.optInt("follow_relation_status"));
                    resultmap.put("dp_relation_status", dataobj.optInt("dp_relation_status"));
                    // intimate falls back to the string "0", not "", when the key is missing.
                    resultmap.put("intimate",dataobj.optString("intimate","0"));
                    resultmap.put("category_desc",dataobj.optString("category_desc"));
                    // optJSONArray lets a missing persons array fall through to the null value
                    // below instead of aborting the parse.
                    JSONArray persons = dataobj.optJSONArray("persons");
                    if (persons != null && persons.length() > 0) {
                        List<DancerPartner> dancerPartners = new ArrayList<DancerPartner>();
                        for (int i = 0, len = persons.length(); i < len; i++) {
                            JSONObject obj = persons.getJSONObject(i);
                            DancerPartner info = DancerPartner.jsonToBean(obj.toString());
                            if (info != null)
                                dancerPartners.add(info);
                        }
                        resultmap.put("persons", dancerPartners);
                    } else {
                        // Unlike the other parsers, persons is always put here, with a null value
                        // when the array is missing or empty, so containsKey("persons") is true on
                        // every success and callers must check the value for null.
                        resultmap.put("persons", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    /**
     * rapidloginresult is put only when the status is 0 and the bean factory returns non-null, so
     * its absence is the signal that login data was not usable.
     */
    public static HashMap<Object, Object> parseRapidLogin(String json, Context context) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        try {
            JSONObject jsonallobj = new JSONObject(json);
            JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
            if (statusobj == null)
                return null;
            int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
            String message = statusobj.optString("message");
            resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultmap.put(ApiEndpoints.messageKey, message);
            if (statuscode == 0) {
                JSONObject obj = jsonallobj.getJSONObject(dataKey);
                RapidLoginInfo rapidLoginResult = RapidLoginInfo.jsonRapidLoginInfo(obj.toString());
                if (rapidLoginResult != null)
                    resultmap.put("rapidloginresult", rapidLoginResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultmap;
    }

    public static HashMap<Object, Object> parseDiscovers(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    // A missing data object yields a success result with no discovers key rather
                    // than an error.
                    JSONObject dataobj = jsonallobj.optJSONObject(dataKey);
                    if (dataobj != null) {
                        JSONArray discovers = dataobj.optJSONArray("discovers");
                        if (discovers != null && discovers.length() > 0) {
                            List<DiscoverItem> models = new ArrayList<DiscoverItem>();
                            for (int i = 0, len = discovers.length(); i < len; i++) {
                                // Every entry must be a JSON object, because getJSONObject throws
                                // on anything else and the whole discovers list is then lost.
                                JSONObject obj = discovers.getJSONObject(i);
                                DiscoverItem model = new DiscoverItem();
                                model.discover_icon = obj.optString("discover_icon");
                                model.discover_title = obj.optString("discover_title");
                                model.discover_action = obj.optString("discover_action");
                                models.add(model);
                            }
                            resultmap.put("discovers", models);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    public static HashMap<Object, Object> parseGiftsAndProps(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    // Each of gifts, vip and prop is optional. A missing or empty array just
                    // leaves its key out, while the other lists and money are still put.
                    JSONArray gifts = dataobj.optJSONArray("gifts");
                    if (gifts != null && gifts.length() > 0) {
                        List<GiftInfo> infos = new ArrayList<GiftInfo>();
                        for (int i = 0; i < gifts.length(); i++) {
                            GiftInfo info = GiftInfo.jsonToGiftInfo(gifts.getJSONObject(i).toString());
                            if (info != null)
                                infos.add(info);
                        }
                        resultmap.put("gifts", infos);
                    }
                    JSONArray vip = dataobj.optJSONArray("vip");
                    if (vip != null && vip.length() > 0) {
                        List<GiftInfo> infos = new ArrayList<GiftInfo>();
                        for (int i = 0; i < vip.length(); i++) {
                            GiftInfo info = GiftInfo.jsonToGiftInfo(vip.getJSONObject(i).toString());
                            if (info != null)
                                infos.add(info);
                        }
                        resultmap.put("vip", infos);
                    }
                    // money is kept as the raw string, "" when missing, not converted to a number.
                    resultmap.put("money", dataobj.optString("money"));
                    // The JSON key is prop, but the list is stored under the key props.
                    JSONArray props = dataobj.optJSONArray("prop");
                    if (props != null && props.length() > 0) {
                        List<PropInfo> infos = new ArrayList<PropInfo>();
                        for (int i = 0, len = props.length(); i < len; i++) {
                            JSONObject obj = props.getJSONObject(i);
                            PropInfo info = PropInfo.jsonToBean(obj.toString());
                            if (info != null)
                                infos.add(info);
                        }
                        resultmap.put("props", infos);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

    public static HashMap<Object, Object> parseRoomInfo(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    // optJSONObject gives null when data is missing, and the first use of dataobj
                    // then throws a NullPointerException that is caught, so the map holds only
                    // connect and the status keys.
                    JSONObject dataobj = jsonallobj.optJSONObject(dataKey);
                    List<Integer> datalist = new ArrayList<Integer>();
                    // A comma list such as "1,0,1" becomes [1, 0, 1] under shall_chests. Any entry
                    // that is not an integer throws, and every key below is then left out of the
                    // map.
                    String[] chestarr = dataobj.optString("shall_chests_switch").split(",");
                    if (chestarr != null && chestarr.length > 0) {
                        for (int i=0;i<chestarr.length;i++) {
                            datalist.add(Integer.parseInt(chestarr[i]));
                        }
                        resultmap.put("shall_chests",datalist);
                    }
                    resultmap.put("free_flowerid",dataobj.optInt("free_flowerid"));
                    resultmap.put("flower_add_time",dataobj.optInt("flower_add_time"));
                    resultmap.put("flower_grow_speed",dataobj.optInt("flower_grow_speed"));
                    resultmap.put("flower_num",dataobj.optInt("flower_num"));
                    resultmap.put("visitor_pass",dataobj.optString("visitor_pass"));
                    resultmap.put("has_subscribed",dataobj.optInt("has_subscribed"));
                    resultmap.put("resource_id",dataobj.optString("resource_id"));
                    resultmap.put("visitor_uid",dataobj.optInt("visitor_uid"));
                    resultmap.put("flower_total_num",dataobj.optInt("flower_total_score"));
                    resultmap.put("flower_url", dataobj.optString("free_flowerid"));
                    resultmap.put("flower_limit_num", dataobj.optInt("flower_limit_num"));
                    resultmap.put("desc", dataobj.optString("descr"));
                    resultmap.put("visitor_pass",dataobj.optString("visitor_pass"));
                    resultmap.put("poolMoneyNum",dataobj.optString("poolMoneyNum"));
                    resultmap.put("has_recommend",dataobj.optInt("has_recommend"));
                    resultmap.put("recommend_hotact_title",dataobj.optString("recommend_hotact_title"));
                    // Keep the user's grade and the chat limits of this room
                    LoginStore loginStore = LoginStore.getInstance();
                    loginStore.setUserGrade(dataobj.optInt("grade"));
                    loginStore.setMinWealthCredit(dataobj.optInt("min_wealth_credit"));
                    loginStore.setMaxMsgLength(dataobj.optInt("max_msglength_forlimitation"));
                    loginStore.setMinSendMsgInterval(dataobj.optInt("min_sendmsg_interval"));
                    loginStore.setMsgToLongAlert(dataobj.optString("msg_tolong_alertmessage"));
                    loginStore.setMinSendMsgAlert(dataobj.optString("min_sendmsg_alertmessage"));
                    loginStore.setRepeatSendMsgAlert(dataobj.optString("repeat_sendmsg_alertmessage"));
                    // grade is written both to the store above and to the map, so readers of
                    // either see the same value.
                    resultmap.put("grade", dataobj.optInt("grade"));
                    resultmap.put("wand", dataobj.optInt("wand"));
                    resultmap.put("vip",dataobj.optInt("vip"));
                    // roominfo is built from the whole data object, so it can carry fields beyond
                    // those copied into the map here.
                    resultmap.put("roominfo", BaseInfoInRoom.jsonToBean(dataobj.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resultmap;
    }

    /**
     * rechargetype 1 reads the pair recharge_list1 and recharge_list2, and any other value reads
     * only recharge_list. Each list key is put only when its array is non-empty.
     */
    public static HashMap<Object, Object> parseRechargeList(String json, int rechargetype) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        if (json.equals("fail")) {
            resultmap.put("connect", 1);
        } else {
            resultmap.put("connect", 0);
            try {
                JSONObject jsonallobj = new JSONObject(json);
                JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
                if (statusobj == null)
                    return null;
                int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
                String message = statusobj.optString("message");
                resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
                resultmap.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                    if (rechargetype == 1) {
                        JSONArray recharge_list1 = dataobj.getJSONArray("recharge_list1");
                        // Both arrays are fetched with getJSONArray before either is parsed, so if
                        // either key is missing the JSONException ends parsing and neither
                        // recharge_list1 nor recharge_list2 is put.
                        JSONArray recharge_list2 = dataobj.getJSONArray("recharge_list2");
                        if (recharge_list1 != null && recharge_list1.length() > 0) {
                            List<RechargeValue> infos = new ArrayList<RechargeValue>();
                            for (int i = 0; i < recharge_list1.length(); i++) {
                                RechargeValue info = RechargeValue.jsonToBean(recharge_list1.getJSONObject(i).toString());
                                if (info != null)
                                    infos.add(info);
                            }
                            resultmap.put("recharge_list1", infos);
                        }
                        if (recharge_list2 != null && recharge_list2.length() > 0) {
                            List<RechargeValue> infos = new ArrayList<RechargeValue>();
                            for (int i = 0; i < recharge_list2.length(); i++) {
                                RechargeValue info = RechargeValue.jsonToBean(recharge_list2.getJSONObject(i).toString());
                                if (info != null)
                                    infos.add(info);
                            }
                            resultmap.put("recharge_list2", infos);
                        }
                    } else {
                        JSONArray recharge_list = dataobj.getJSONArray("recharge_list");
                        if (recharge_list != null && recharge_list.length() > 0) {
                            List<RechargeValue> infos = new ArrayList<RechargeValue>();
                            for (int i = 0; i < recharge_list.length(); i++) {
                                RechargeValue info = RechargeValue.jsonToBean(recharge_list.getJSONObject(i).toString());
                                if (info != null)
                                    infos.add(info);
                            }
                            resultmap.put("recharge_list", infos);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultmap;
    }

}
