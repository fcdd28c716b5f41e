/*
 * Turns the server's JSON reply strings into HashMaps that screens read by string keys, with one
 * static parser for each kind of reply. Most parsers first turn the literal reply "fail" into
 * connect 1 and anything else into connect 0. They then read statuscode and message from the
 * status object, and only when statuscode is 0 copy fields of the data object into further keys,
 * often as lists built by the domain classes' own converters. Errors raised while parsing are
 * caught and printed inside these parsers, so a caller gets the keys that were put before the
 * failing step rather than an exception. Several parsers also write into shared singletons and
 * stores such as LoginStore, AppPreferences and AppConfig, or send messages to a Handler, so
 * calling them has effects beyond the returned map.
 */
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import app.common.AppLog;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.domain.GloryInfo;
import com.alsania.domain.GloryNewsInfo;
import com.alsania.domain.GloryUserInfo;
import com.alsania.domain.Reward;
import com.alsania.domain.TheActivityInfo;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.ShowSelfApp;
import java.io.File;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.NearByUser;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.UserInfo;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.StageMessageBean;
import app.common.AppPreferences;
import analytics.TrackerFacade;
import android.os.Handler;
import android.os.Message;
import app.db.AppConfig;
import app.db.MessageStore;
import com.alsania.domain.DancerPartnerTrend;
import com.alsania.domain.GuideActionInfo;
import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.domain.PushMessageInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;
import com.alsania.show.bean.ArmyHomeInfoBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.MassHintListBean;

/**
 * Parsers that turn server replies into maps of values.
 */
public class JsonResponseParser {

    /**
     * Name of the top-level object that holds statuscode and message. It is public and not final,
     * so reassigning it changes the lookup in every parser here that reads the status.
     */
    public static String statusKey = "status";
    /**
     * Name of the top-level object that holds each reply's payload. Most parsers read it only
     * after statuscode is 0; parseSuccessResult reads it whatever the status. Like statusKey, it
     * can be reassigned at run time.
     */
    public static String dataKey = "data";

    /**
     * Reads the status and, when statuscode is 0, puts the data's nowMoney under the key newMoney,
     * 0 when absent because optInt defaults to 0. There is no check for the string "fail" here:
     * that text does not parse as JSON, the exception is printed, and an empty map with no connect
     * key is returned.
     */
    public static HashMap<Object, Object> parseStatusResponse(String json, Context context) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        try {
            JSONObject jsonallobj = new JSONObject(json);
            JSONObject statusobj = jsonallobj.getJSONObject(statusKey);
            if (statusobj == null)
                return null;
            // optString gives "" for a missing statuscode, and parseInt then throws, so the map
            // stays empty. A code sent as the JSON number 5 or as the string "5" reads as 5 either
            // way, because optString turns the number into its text first.
            int statuscode = Integer.parseInt(statusobj.optString("statuscode"));
            String message = statusobj.optString("message");
            resultmap.put(ApiEndpoints.statusCodeKey, statuscode);
            resultmap.put(ApiEndpoints.messageKey, message);
            if (statuscode == 0) {
                // getJSONObject throws when data is absent. The status code and message are
                // already in the map by then, so the caller sees statuscode 0 without a newMoney
                // key.
                JSONObject dataobj = jsonallobj.getJSONObject(dataKey);
                int newMoney = dataobj.optInt("nowMoney");
                resultmap.put("newMoney", newMoney);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultmap;
    }

    /**
     * Reads one prop and the people who hold it. When statuscode is 0, data.prop and data.persons
     * are both required. prop is put first, so a reply without persons yields the prop key but no
     * persons key. Each person becomes a PropPerson built from fuid, nickname, valid, unit and
     * avatar, in that order, with 0 or "" for any missing field.
     */
    public static HashMap<Object, Object> parsePropList(String json) {
        HashMap<Object, Object> resultmap = new HashMap<Object, Object>();
        // json must not be null, because equals is called on it outside the try. The exact reply
        // "fail" gives a map that holds only connect 1. Any other text, even malformed JSON, gets
        // connect 0 and then goes through the parse.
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
                    JSONObject objprop = dataobj.getJSONObject("prop");
                    // PropInfo.jsonToBean receives the prop object as a string and does the field
                    // mapping itself.
                    resultmap.put("prop", PropInfo.jsonToBean(objprop.toString()));
                    JSONArray persons = dataobj.getJSONArray("persons");
                    // An empty persons array leaves the persons key out, so to a caller an empty
                    // list looks the same as a reply that failed after prop was read.
                    if (persons != null && persons.length() > 0) {
                        List<PropPerson> items = new ArrayList<PropPerson>();
                        for (int i = 0, len = persons.length(); i < len; i++) {
                            JSONObject obj = persons.getJSONObject(i);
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

    /**
     * Reads family_class, 0 when absent, and upgrade_desc, "" when absent, from data once
     * statuscode is 0. Both map keys keep their JSON names.
     */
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

    /** The profile page's answer, read as response.JsonParser reads it for the profile screens. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static HashMap parseUserPage(String json) {
        // The map and all its keys come from response.JsonParser. Nothing in this class, statusKey
        // and dataKey included, takes part in the result.
        return response.JsonParser.parseUserPage(json);
    }

    /**
     * Reads the user's level id and image, plus the full list of levels as RankInfo objects.
     * levels is required: without it the two user_level keys have already been put but levels is
     * not.
     */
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
                    // A null or missing user_level_id gives 0. Any other value is parsed from its
                    // text, so "12" and 12 both give 12, while "abc" throws, and then neither
                    // user_level_image nor levels is put.
                    resultmap.put("user_level_id", !dataobj.isNull("user_level_id") ? Integer.parseInt(dataobj.optString("user_level_id")) : 0);
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // stores "" as the image.
                    resultmap.put("user_level_image", !dataobj.isNull("user_level_image") ? dataobj.optString("user_level_image") : "");
                    JSONArray levels = dataobj.getJSONArray("levels");
                    if (levels != null && levels.length() > 0) {
                        List<RankInfo> infos = new ArrayList<RankInfo>();
                        for (int i = 0; i < levels.length(); i++) {
                            // Entries for which RankInfo.jsonToRankInfo returns null are skipped,
                            // so the list can be shorter than the levels array.
                            RankInfo info = RankInfo.jsonToRankInfo(levels.getJSONObject(i).toString());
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

    /**
     * Builds the comments list from data.comments with CommentInfo.jsonToCommentInfo and drops
     * entries it returns as null. The array must exist once statuscode is 0, and an empty array
     * leaves the comments key out.
     */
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

    /**
     * Parses a ranking list from data.entities. Unlike most parsers here, data and entities are
     * both optional (optJSONObject and optJSONArray), and array elements that are not objects are
     * skipped instead of throwing. The map that ContextTracker.extractContext builds from the
     * whole reply is passed to every RankListInfos.parseJson call, so each item is built with the
     * same context.
     */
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
                    // The context is taken from the top-level object, not from data, and only once
                    // per reply rather than once per entity.
                    HashMap<String, String> infos = ContextTracker.extractContext(allObj);
                    if (dataObj != null) {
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
                            // The list goes under the key items, not entities. An empty array, or
                            // one whose items all convert to null, still leaves the key out only
                            // in the first case: a non-empty array always puts a list, which may
                            // then be empty.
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

    /**
     * Reads data.songStatus as an integer under isclicksong and hands the whole data object to
     * SelectSongInfo.json2Bean for pointSongList. A missing or non-numeric songStatus throws
     * before pointSongList is put.
     */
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
     * Reads only statuscode and message. There is no "fail" check, so that reply fails JSON
     * parsing and an empty map comes back. Callers must test for a missing status key rather than
     * for connect.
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

    /**
     * Reads the partner summary fields and the persons list from data. intimate defaults to "0"
     * rather than "" when absent. persons is put as null when the array is missing or empty, so
     * after a successful parse the key is always present and readers must null-check its value.
     */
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
                    resultmap.put("intimate",dataobj.optString("intimate","0"));
                    resultmap.put("category_desc",dataobj.optString("category_desc"));
                    // optJSONArray lets persons be absent without throwing, unlike the
                    // getJSONArray used for the same key in parsePropList.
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
     * Converts data into one RapidLoginInfo under rapidloginresult, which is put only when the
     * conversion returns non-null. With no "fail" check, that reply gives an empty map, as in
     * parseStatusOnly.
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

    /**
     * Builds DiscoverItem objects field by field from data.discovers: icon, title and action, each
     * "" when missing. data and discovers are both optional. An element that is not an object
     * makes getJSONObject throw, and discovers is then left out.
     */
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
                    JSONObject dataobj = jsonallobj.optJSONObject(dataKey);
                    if (dataobj != null) {
                        JSONArray discovers = dataobj.optJSONArray("discovers");
                        if (discovers != null && discovers.length() > 0) {
                            List<DiscoverItem> models = new ArrayList<DiscoverItem>();
                            for (int i = 0, len = discovers.length(); i < len; i++) {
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

    /**
     * Reads three optional arrays and the balance. gifts and vip both become GiftInfo lists under
     * their own keys, and the JSON array prop becomes a PropInfo list stored under props. Each
     * list is put only when its array has elements, so an empty vip array leaves vip out while
     * gifts and props are still read.
     */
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
                    // money is kept as a string, "" when absent. It is put even when no list is,
                    // and before props is read, so an error in the prop loop still leaves money in
                    // the map.
                    resultmap.put("money", dataobj.optString("money"));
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

    /**
     * Reads the room's entry state and flower counters into the map and copies the user's grade
     * and chat limits into LoginStore. Several map keys differ from their JSON names:
     * flower_total_num comes from flower_total_score, desc from descr, and flower_url from
     * free_flowerid read as a string. The whole data object is converted last by
     * BaseInfoInRoom.jsonToBean and stored under roominfo.
     */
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
                    // optJSONObject gives null when data is missing, and the next line then
                    // throws, so only connect and the status keys remain.
                    JSONObject dataobj = jsonallobj.optJSONObject(dataKey);
                    List<Integer> datalist = new ArrayList<Integer>();
                    // A comma list such as "1,0,1" becomes [1, 0, 1] under shall_chests. Empty
                    // entries are skipped, and any other entry that is not an integer throws, and
                    // every key below is then left out of the map.
                    String[] chestarr = dataobj.optString("shall_chests_switch").split(",");
                    // A missing switch reads as "", which splits into a single empty entry that is
                    // skipped, so shall_chests is put as an empty list.
                    if (chestarr != null && chestarr.length > 0) {
                        for (int i=0;i<chestarr.length;i++) {
                            if (!TextUtils.isEmpty(chestarr[i]))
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
                    // These LoginStore writes happen before roominfo is built, so they persist
                    // even if BaseInfoInRoom.jsonToBean throws later. Absent fields are written as
                    // 0 or "" and overwrite whatever the store held.
                    loginStore.setUserGrade(dataobj.optInt("grade"));
                    loginStore.setMinWealthCredit(dataobj.optInt("min_wealth_credit"));
                    loginStore.setMaxMsgLength(dataobj.optInt("max_msglength_forlimitation"));
                    loginStore.setMinSendMsgInterval(dataobj.optInt("min_sendmsg_interval"));
                    loginStore.setMsgToLongAlert(dataobj.optString("msg_tolong_alertmessage"));
                    loginStore.setMinSendMsgAlert(dataobj.optString("min_sendmsg_alertmessage"));
                    loginStore.setRepeatSendMsgAlert(dataobj.optString("repeat_sendmsg_alertmessage"));
                    // grade is both stored in LoginStore above and put in the map, from the same
                    // field.
                    resultmap.put("grade", dataobj.optInt("grade"));
                    resultmap.put("wand", dataobj.optInt("wand"));
                    resultmap.put("vip",dataobj.optInt("vip"));
                    resultmap.put("roominfo", BaseInfoInRoom.jsonToBean(dataobj.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resultmap;
    }

    /**
     * Reads recharge options as RechargeValue lists, with null conversions dropped. rechargetype 1
     * reads recharge_list1 and recharge_list2; any other value reads only recharge_list. For
     * example, type 2 against a reply that holds only the two numbered lists throws at the
     * recharge_list lookup, and no list is put.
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
                    // Both arrays are looked up before either is converted, so if recharge_list2
                    // is missing, recharge_list1 is left out as well.
                    if (rechargetype == 1) {
                        JSONArray recharge_list1 = dataobj.getJSONArray("recharge_list1");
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


    /**
     * Reads the join state from data: the JSON key join_flog is stored as join_flag, id as mid,
     * and dateline as a Date. All three are parsed from their text in that order, and a missing or
     * non-numeric one throws and leaves out every key after it. The status keys here use ApiUrls'
     * names, while the parsers above use ApiEndpoints'.
     */
    public static HashMap<Object, Object> parseJoinInfo(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                if (data != null) {
                    int join = Integer.parseInt(data.optString("join_flog"));
                    result.put("join_flag", join);
                    int mid = Integer.parseInt(data.optString("id"));
                    result.put("mid", mid);
                    // dateline arrives in seconds. Multiplying by 1000 gives the milliseconds that
                    // Date expects, so "90" becomes a Date 90000 ms after the epoch. The product
                    // is computed as a long, so any second count below about 9.2e15 fits.
                    result.put("dateline", new Date(Long.parseLong(data.optString("dateline")) * 1000));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads only statuscode and message. On "fail" it returns connect 1 at once. For any other
     * text, a parse error leaves connect 0 with no status keys.
     */
    public static HashMap<Object, Object> parseStatusOrDefault(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                result.put(ApiUrls.statusCode, -1);
                result.put(ApiUrls.message, ShowSelfApp.getContext().getString(2131821882));
                return result;
            } else {
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiUrls.statusCode, statusCode);
                result.put(ApiUrls.message, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Status-only reading with connect set. Malformed JSON gives connect 0 and no status keys, so
     * callers must check for statuscode before using it.
     */
    public static HashMap<Object, Object> parseStatus(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Lists the gift senders from data.senders as GiftPersonInfo objects under giftpersons.
     * senders is required once statuscode is 0, null conversions are dropped, and an empty array
     * leaves the key out.
     */
    public static HashMap<Object, Object> parseGiftPersons(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                JSONArray persons = data.getJSONArray("senders");
                if (persons != null && persons.length() > 0) {
                    List<GiftPersonInfo> lst = new ArrayList<GiftPersonInfo>();
                    for (int i = 0; i < persons.length(); i++) {
                        GiftPersonInfo giftPersonInfo;
                        giftPersonInfo = GiftPersonInfo.jsonToGiftPerson(persons.getJSONObject(i).toString());
                        if (giftPersonInfo != null) {
                            lst.add(giftPersonInfo);
                        }
                    }
                    result.put("giftpersons", lst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /** The gifts that a user received (type 3 of the gift persons request), under "gifts". */
    public static HashMap<Object, Object> parseGiftUserList(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        }
        result.put("connect", 0);
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, status.optString("message"));
            if (statusCode == 0) {
                // Both data and data.gifts are required. If either is missing, getJSONObject or
                // getJSONArray throws and gifts is not put.
                JSONArray gifts = jo.getJSONObject(dataKey).getJSONArray("gifts");
                // The list is created before the loop and put even when empty, so every successful
                // reply carries the gifts key, unlike most list parsers here.
                ArrayList<GiftInfo> lst = new ArrayList<GiftInfo>();
                for (int i = 0; i < gifts.length(); i++) {
                    GiftInfo info = GiftInfo.jsonToGiftInfo(gifts.getJSONObject(i).toString());
                    if (info != null) {
                        lst.add(info);
                    }
                }
                result.put("gifts", lst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Collects the share options into a nested HashMap<String, Object> stored under share_data.
     * shares is kept as the raw JSONArray, not converted, and only when non-empty. pic_url is
     * always put, "" when absent, so callers read both values from the nested map.
     */
    public static HashMap<Object, Object> parseShareData(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                HashMap<String, Object> shareData = new HashMap<String, Object>();
                JSONObject data = jo.getJSONObject(dataKey);
                JSONArray shares = data.optJSONArray("shares");
                if (shares != null && shares.length() > 0) {
                    shareData.put("shares", shares);
                }
                shareData.put("pic_url", data.optString("pic_url"));
                result.put("share_data", shareData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads data.funcs into GloryInfo objects under funcs, dropping null conversions. funcs must
     * exist once statuscode is 0, and an empty array leaves the key out.
     */
    public static HashMap<Object, Object> parseGloryFuncs(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                JSONArray persons = data.getJSONArray("funcs");
                if (persons != null && persons.length() > 0) {
                    List<GloryInfo> lst = new ArrayList<GloryInfo>();
                    for (int i = 0; i < persons.length(); i++) {
                        GloryInfo gloryInfo;
                        gloryInfo = GloryInfo.jsonToGloryInfo(persons.getJSONObject(i).toString());
                        if (gloryInfo != null) {
                            lst.add(gloryInfo);
                        }
                    }
                    result.put("funcs", lst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Converts the whole data object with GiftNotice.json2Bean under giftnotice. A missing data
     * object leaves the key out without an exception.
     */
    public static HashMap<Object, Object> parseGiftNotice(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);
                if (data != null)
                    result.put("giftnotice", GiftNotice.json2Bean(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads data.systems into GloryNewsInfo objects under systems, skipping null conversions. The
     * array is required once statuscode is 0, and an empty one leaves the key out.
     */
    public static HashMap<Object, Object> parseGloryNews(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                JSONArray persons = data.getJSONArray("systems");
                if (persons != null && persons.length() > 0) {
                    List<GloryNewsInfo> lst = new ArrayList<GloryNewsInfo>();
                    for (int i = 0; i < persons.length(); i++) {
                        GloryNewsInfo gloryNewsInfo;
                        gloryNewsInfo = GloryNewsInfo.jsonToBean(persons.getJSONObject(i).toString());
                        if (gloryNewsInfo != null) {
                            lst.add(gloryNewsInfo);
                        }
                    }
                    result.put("systems", lst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Converts data with ShowGiftPack.json2Bean under giftpack. As in parseGiftNotice, data is
     * optional and its absence only leaves the key out.
     */
    public static HashMap<Object, Object> parseGiftPack(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);
                if (data != null)
                    result.put("giftpack", ShowGiftPack.json2Bean(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads data.glory into GloryUserInfo objects under glory. The array is required once
     * statuscode is 0, and null conversions are skipped.
     */
    public static HashMap<Object, Object> parseGloryUsers(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                JSONArray persons = data.getJSONArray("glory");
                if (persons != null && persons.length() > 0) {
                    List<GloryUserInfo> lst = new ArrayList<GloryUserInfo>();
                    for (int i = 0; i < persons.length(); i++) {
                        GloryUserInfo gloryUserInfo;
                        gloryUserInfo = GloryUserInfo.jsonToGloryUserInfo(persons.getJSONObject(i).toString());
                        if (gloryUserInfo != null) {
                            lst.add(gloryUserInfo);
                        }
                    }
                    result.put("glory", lst);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Groups props by tag. Each element of data.prop_list is one group: its tag becomes the key
     * and its ShowProp.json2Bean result the value. A LinkedHashMap keeps the groups in the
     * server's order. The whole reply text is passed to AppLog.logVerbose before anything else
     * happens, even when it is "fail".
     */
    public static HashMap<Object, Object> parseProps(String jsonString) {
        AppLog.logVerbose("jsonString", jsonString);
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);

                if (data != null) {
                    JSONArray persons = data.optJSONArray("prop_list");
                    if (persons != null && persons.length() > 0) {
                        LinkedHashMap<String, ArrayList<ShowProp>> map = new LinkedHashMap<String, ArrayList<ShowProp>>();
                        for (int i = 0; i < persons.length(); i++) {
                            JSONObject obj = persons.optJSONObject(i);
                            // A repeated tag replaces the earlier group's list but keeps its first
                            // position, because LinkedHashMap does not reorder a key that is put
                            // again. Tags [a, b, a] therefore give keys [a, b], with the second
                            // a's list. A non-object element gives null here, optString then
                            // throws, and prop_list is left out.
                            map.put(obj.optString("tag"), ShowProp.json2Bean(obj));
                        }
                        result.put("prop_list", map);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Downloads an image and writes it, re-encoded, to a file named cacheName in the app's cache
     * directory. Quality 100 is passed: JPEG stays lossy even at that value, and PNG ignores it.
     * openStream blocks on the network on the calling thread. Any failure deletes the file, so no
     * partial image is left behind. A null or empty url returns at once and leaves the file
     * untouched.
     */
    static void saveImageToCache(String url, String cacheName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File f = null;
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            // cacheName is used as a file name under the cache directory. A name with path
            // separators points into subfolders, which must already exist or the FileOutputStream
            // fails.
            f = new File(ShowSelfApp.getInstance().getCacheDir(), cacheName);
            // The file is opened, which truncates any earlier copy, before the download starts. A
            // failed download therefore removes it.
            fos = new FileOutputStream(f);
            // decodeStream returns null for data it cannot decode. The compress call then throws,
            // and the catch removes the file.
            in = new URL(url).openStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            // The extension check ignores case, so a url ending in .PNG is saved as PNG. Any other
            // ending, including .webp or a query string after .png, is saved as JPEG.
            if (url.toLowerCase().endsWith(".png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            // Closing here flushes the file before the bitmap is recycled. The second close in
            // finally does nothing on a FileOutputStream that is already closed.
            fos.close();
            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed before delete so the file is no longer open for writing when it
            // is removed. finally closes it once more, which closeQuietly tolerates.
            closeQuietly(fos);
            if (f != null)
                f.delete();
        } finally {
            closeQuietly(fos);
            closeQuietly(in);
        }
    }

    /**
     * Closes c and ignores null. Any error from close is printed instead of thrown, so cleanup in
     * a finally block cannot replace an earlier exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads type, retmsg and vip from data once statuscode is 0. data is required, and missing
     * fields give 0 or "".
     */
    public static HashMap<Object, Object> parseTypeAndMessage(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                result.put("type", data.optInt("type"));
                result.put("retmsg", data.optString("retmsg"));
                result.put("vip", data.optInt("vip"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 解析房间实体列表
     */
    public static HashMap<Object, Object> parseRoomEntities(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();

        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);
                // extractContext runs on the top-level reply before data is checked, and once for
                // all entities.
                HashMap<String, String> context = ContextTracker.extractContext(jo);
                if (data != null) {
                    JSONArray persons = data.optJSONArray("entities");
                    // Only a missing array is skipped here: an empty entities array still puts an
                    // empty list, unlike parseRankList. Every element, object or not, is handed to
                    // ShowRoomBean.jsonToBean with the shared context, and whatever it returns is
                    // added without a null check.
                    if (persons != null) {
                        ArrayList<Object> reArr = new ArrayList<Object>();
                        for (int i = 0; i < persons.length(); i++) {
                            JSONObject obj = persons.optJSONObject(i);
                            reArr.add(ShowRoomBean.jsonToBean(obj, context));
                        }
                        result.put("entities", reArr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same reading as the two-argument overload, without the context parameter. There is no "fail"
     * check, so that reply and other malformed text give an empty map. Its status keys use
     * ApiUrls' names, while the overload uses ApiEndpoints'.
     */
    public static HashMap<Object, Object> parseStatusOnly(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads the sign-in day count and two reward lists. Unlike the other parsers, the "fail"
     * branch does not return: parsing goes on, "fail" is not JSON, and the map comes back holding
     * only connect 1. rewards and extra_rewards are built the same way, each Reward taking
     * rewardid, category, icon and value, and each list is put only when its array is non-empty.
     */
    public static HashMap<Object, Object> parseSignRewards(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                int day = data.optInt("days");
                // days is stored under the key day, 0 when absent.
                result.put("day", day);
                JSONArray rewards = data.optJSONArray("rewards");
                if (rewards != null && rewards.length() > 0) {
                    // The list is sized to the array up front. Every element that is an object
                    // yields one Reward, and no null filter is applied.
                    List<Reward> newsList = new ArrayList<Reward>(rewards.length());
                    for (int i = 0; i < rewards.length(); i++) {
                        JSONObject obj = rewards.getJSONObject(i);
                        Reward reward = new Reward();
                        reward.reward_Id = obj.optInt("rewardid");
                        reward.category = obj.optInt("category");
                        reward.icon_url = obj.optString("icon");
                        reward.vlaue = obj.optInt("value");
                        newsList.add(reward);
                    }
                    result.put("rewards", newsList);
                }
                JSONArray extraRewards = data.optJSONArray("extra_rewards");
                if (extraRewards != null && extraRewards.length() > 0) {
                    List<Reward> newsList = new ArrayList<Reward>(extraRewards.length());
                    for (int i = 0; i < extraRewards.length(); i++) {
                        JSONObject obj = extraRewards.getJSONObject(i);
                        Reward reward = new Reward();
                        reward.reward_Id = obj.optInt("rewardid");
                        reward.category = obj.optInt("category");
                        reward.icon_url = obj.optString("icon");
                        reward.vlaue = obj.optInt("value");
                        newsList.add(reward);
                    }
                    result.put("extra_rewards", newsList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads the room list named by roomListName and falls back to recommended rooms. The emptiness
     * test always parses data.rooms, whatever roomListName is. When that list is empty, the rooms
     * are read from recommend_rooms instead and have_content becomes false. For example,
     * roomListName "hot" with an empty rooms array returns recommend_rooms with have_content
     * false, while a non-empty rooms array returns data.hot with have_content true.
     */
    public static HashMap<Object, Object> parseRoomList(String jsonString, String roomListName) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();

        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
            try {
                JSONObject jo = new JSONObject(jsonString);
                JSONObject status = jo.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(ApiUrls.statusCode, statusCode);
                result.put(ApiUrls.message, message);
                if (statusCode == 0) {
                    JSONObject data = jo.optJSONObject(dataKey);
                    HashMap<String, String> context = ContextTracker.extractContext(jo);
                    if (data != null) {
                        boolean need_show_recommend = true;
                        // 没有房间时改用推荐房间列表
                        if (ShowRoomInfo.json2Bean(data, "rooms", false, context).isEmpty()) {
                            roomListName = "recommend_rooms";
                            need_show_recommend = false;
                        }

                        JSONArray posters = data.optJSONArray("posters");
                        if (posters != null && posters.length() > 0) {
                            // posters stays a raw JSONArray under the key poster and is left out
                            // when absent or empty.
                            result.put("poster", posters);
                        }
                        // json2Bean is called a second time here, so when roomListName is rooms,
                        // the same array is converted twice.
                        result.put("rooms", ShowRoomInfo.json2Bean(data, roomListName, false, context));
                        result.put("msg", data.optString("msg"));
                        result.put("have_content", need_show_recommend);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Converts the whole data object into one TheActivityInfo under activity. data is required
     * once statuscode is 0.
     */
    public static HashMap<Object, Object> parseActivity(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                if (data != null)
                    result.put("activity", TheActivityInfo.jsonToActivityInfo(data.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Converts data.rooms with one of two bean classes: roomFlag 1 uses ShowRoomInfo.jsonToBean,
     * and any other value uses ShowRoomBean.jsonToBean, both with the context taken from the whole
     * reply. The list is put under rooms only when the array is non-empty, and elements are added
     * without a null check.
     */
    public static HashMap<Object, Object> parseRooms(String jsonString, int roomFlag) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            result.put("connect", 1);
            return result;
        } else {
            result.put("connect", 0);
        }
        try {
            JSONObject jo = new JSONObject(jsonString);
            JSONObject status = jo.getJSONObject(statusKey);
            if (status == null) {
                return null;
            }
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            result.put(ApiUrls.statusCode, statusCode);
            result.put(ApiUrls.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);
                HashMap<String, String> context = ContextTracker.extractContext(jo);
                if (data != null) {
                    JSONArray arr = data.optJSONArray("rooms");
                    if (arr != null && arr.length() > 0) {
                        if (roomFlag == 1) {
                            ArrayList<Object> reArr = new ArrayList<Object>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.optJSONObject(i);
                                reArr.add(ShowRoomInfo.jsonToBean(obj, context));
                            }
                            result.put("rooms", reArr);
                        } else {
                            ArrayList<Object> reArr = new ArrayList<Object>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.optJSONObject(i);
                                reArr.add(ShowRoomBean.jsonToBean(obj, context));
                            }
                            result.put("rooms", reArr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    // Order response, the data holds orderid, istest and url_params.
    public static HashMap<Object, Object> parseOrder(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) {
                return null;
            }
            int status = Integer.parseInt(statusObject.optString("statuscode"));
            String message = statusObject.optString("message");
            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);

            if (status == 0) {
                JSONObject dataObject = jsonObject.getJSONObject(dataKey);
                // orderid must be present and not a JSON null. Otherwise none of the order keys
                // are put, even with statuscode 0.
                if (!dataObject.isNull("orderid")) {
                    String orderid = dataObject.optString("orderid");
                    // istest is read with getInt, which accepts numbers and numeric strings such
                    // as "1" but throws on anything else. Because istest comes before the other
                    // puts, a bad value leaves url_params and orderid out as well.
                    if (dataObject.has("istest")) {
                        hashMap.put("istest", dataObject.getInt("istest"));
                    }
                    String param = dataObject.optString("url_params");
                    hashMap.put("url_params", param);
                    hashMap.put("orderid", orderid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * 商城商品、免费礼物列表及余额
     */
    public static HashMap<Object, Object> parseShopProducts(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }

            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);

            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                JSONArray jsonArray = buf.optJSONArray("card_products");
                // stars collects the card products first because the products and frees loops
                // below need it ready. It stays empty when card_products is absent, and a type 101
                // entry then adds nothing.
                List<ProductInfo> stars = new ArrayList<ProductInfo>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        ProductInfo posterInfo = ProductInfo
                                .jsonToPosterInfo(jsonArray.getJSONObject(i)
                                        .toString());
                        if (posterInfo != null) {
                            stars.add(posterInfo);
                        }
                    }
                }
                // merge stars: a type 101 entry is replaced by the card products, type 100 is skipped
                JSONArray array = buf.optJSONArray("products");
                // Worked example: products of types [5, 101, 100, 7] with two card products A and
                // B give [p5, A, B, p7].
                if (array != null && array.length() > 0) {
                    List<ProductInfo> list = new ArrayList<ProductInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        ProductInfo posterInfo = ProductInfo
                                .jsonToPosterInfo(array.getJSONObject(i)
                                        .toString());
                        if (posterInfo != null) {
                            if (posterInfo.getType() == 101) {
                                // addAll inserts the same ProductInfo objects each time, so two
                                // 101 entries repeat the card products, and those objects are
                                // shared with the frees list too.
                                list.addAll(stars);
                            } else if (posterInfo.getType() != 100) {
                                list.add(posterInfo);
                            }
                        }
                    }

                    hashMap.put("products", list);
                }
                // 免费礼物列表
                JSONArray freeArray = buf.optJSONArray("frees");
                if (freeArray != null && freeArray.length() > 0) {
                    List<ProductInfo> list = new ArrayList<ProductInfo>();
                    for (int i = 0; i < freeArray.length(); i++) {
                        ProductInfo posterInfo = ProductInfo
                                .jsonToPosterInfo(freeArray.getJSONObject(i)
                                        .toString());
                        if (posterInfo != null) {
                            // In frees, type 101 is also replaced by the card products, but type
                            // 100 is kept, unlike in products. Frees of types [100, 101] with one
                            // card product A give [p100, A].
                            if (posterInfo.getType() == 101) {
                                list.addAll(stars);
                            } else {
                                list.add(posterInfo);
                            }
                        }
                    }
                    hashMap.put("frees", list);
                }
                // The balance and contact fields are put even when no list is. convert is the raw
                // JSONArray, or null when absent, and money and diamond default to 0.
                int money = buf.optInt("money");
                String ijk_desc = buf.optString("jsk_desc");
                hashMap.put("money", money);
                hashMap.put("diamond", buf.optInt("diamond"));
                hashMap.put("convert", buf.optJSONArray("convert"));
                hashMap.put("jsk_desc", ijk_desc);
                hashMap.put("official_qq", buf.optString("official_qq"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * 相册与媒体列表
     */
    public static HashMap<Object, Object> parseAlbumAndMedia(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }

            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // album is put only when the key exists and is not a JSON null. It is then always
                // a list, empty for an empty array, and number is put with it, 0 when absent.
                if (!buf.isNull("album")) {
                    JSONArray jsonArray = buf.getJSONArray("album");
                    List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PhotoInfo photoInfo = PhotoInfo.jsonToPhotoInfo(jsonArray.getJSONObject(i)
                                    .toString());
                            if (photoInfo != null) {
                                list.add(photoInfo);
                            }
                        }
                    }
                    hashMap.put("album", list);
                    hashMap.put("number", buf.optInt("number"));
                }
                // media follows the same rule and may be an empty list. Because isNull also covers
                // a JSON null, a reply with media set to null leaves media out.
                if (!buf.isNull("media")) {
                    JSONArray mediaArray = buf.getJSONArray("media");
                    List<MediaInfo> mediaList = null;
                    if (mediaArray != null) {
                        mediaList = new ArrayList<MediaInfo>();
                        int len = mediaArray.length();
                        for (int i = 0; i < len; ++i) {
                            MediaInfo bean = MediaInfo.josnToBean(mediaArray.getJSONObject(i)
                                    .toString());
                            if (null != bean)
                                mediaList.add(bean);
                        }
                    }
                    hashMap.put("media", mediaList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * 如果success给用户map添加loginResult
     */
    public static HashMap<Object, Object> parseLoginResult(String response, Context context) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                // The app is marked logged in before any data is read, so the flag stays set even
                // if a later step here throws.
                ShowSelfApp.getInstance().setLoggedIn(true);
                JSONObject loginBuf = dataBuf.getJSONObject(dataKey);
                LoginResultInfo loginResult = LoginResultInfo
                        .jsonToLoginInfo(loginBuf.toString());
                // The tracker receives the user id from the converted LoginResultInfo before
                // anything is saved to preferences.
                TrackerFacade.setUserId(loginResult.getUserId());
                Md5Info md5Info = Md5Info.jsonToBean(loginBuf.toString());
                // Md5Info is read from the same data object and saved only when its conversion
                // returns non-null.
                if (null != md5Info)
                    AppPreferences.saveMd5Info(context, md5Info);

                // Each switch string is saved exactly as sent, "" when absent. global_game_status
                // goes to saveHideGame as an int, 0 when absent.
                AppPreferences.saveStoreSwitches(context, loginBuf.optString("shall_shop_switch"));
                AppPreferences.saveOtherSwitches(context, loginBuf.optString("shall_other_switch"));
                AppPreferences.saveFindSwitches(context, loginBuf.optString("shall_discovery_switch"));
                AppPreferences.saveAchievementSwitches(context, loginBuf.optString("shall_achievement_switch"));
                AppPreferences.saveHideGame(loginBuf.optInt("global_game_status"), context);

                LoginStore.getInstance().setAlterPwd(loginResult.getAlterpwd());
                // The login info is saved before loginresult is put, so the map carries
                // loginresult only after every preference write above has run.
                AppPreferences.saveLoginInfo(context, loginResult);
                hashMap.put("loginresult", loginResult);
                LoginStore loginStore = LoginStore.getInstance();
                // The two notification intervals go to LoginStore, not into the map, and are 0
                // when absent.
                loginStore.setResourceNotifInterval(
                        loginBuf.optInt("resource_notifinterval"));
                loginStore.setAndroidNotifInterval(
                        loginBuf.optInt("android_notifinterval"));

                // These keys keep their JSON names and default to "" or 0, so each one is present
                // after every successful login parse.
                hashMap.put("title", loginBuf.optString("title"));
                hashMap.put("mail_title", loginBuf.optString("mail_title"));
                hashMap.put("mail_content", loginBuf.optString("mail_content"));
                hashMap.put("gift_title", loginBuf.optString("gift_title"));
                hashMap.put("gift_image", loginBuf.optString("gift_image"));
                hashMap.put("descr", loginBuf.optString("descr"));
                hashMap.put("gift_id", loginBuf.optInt("gift_id"));
                hashMap.put("access_token", loginBuf.optString("access_token"));
                hashMap.put("refresh_token", loginBuf.optString("refresh_token"));
                hashMap.put("union_id", loginBuf.optString("union_id"));
                hashMap.put("open_id", loginBuf.optString("open_id"));
                hashMap.put("wx_redirect", loginBuf.optInt("wx_redirect"));

                // recommend_users is optional. Elements are read with optJSONObject, so a
                // non-object element gives null, optInt then throws, and recommend_users is left
                // out while the keys above remain.
                JSONArray userArray = loginBuf.optJSONArray("recommend_users");
                if (userArray != null && userArray.length() > 0) {
                    ArrayList<UserInfo> users = new ArrayList<UserInfo>();
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject userJSONObject = userArray.optJSONObject(i);
                        UserInfo user = new UserInfo();
                        // Only uid, avatar, nickname and gender are copied; nickname goes into the
                        // username field.
                        user.setUid(userJSONObject.optInt("uid"));
                        user.setAvatar(userJSONObject.optString("avatar"));
                        user.setUsername(userJSONObject.optString("nickname"));
                        user.setGender(userJSONObject.optInt("gender"));
                        users.add(user);
                    }
                    hashMap.put("recommend_users", users);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * 状态详情：status_code、图标、标题与说明
     */
    public static HashMap<Object, Object> parseStatusDetail(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf
                    .getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf
                    .optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // status_code inside data is a separate value from the statuscode of the status
                // object already put, and both keys can be present together.
                hashMap.put("status_code", buf.optInt("status_code"));
                hashMap.put("icon", buf.optString("icon"));
                hashMap.put("title", buf.optString("title"));
                hashMap.put("detail", buf.optString("detail"));
                hashMap.put("detail_icon", buf.optString("detail_icon"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * 创建军团
     */
    public static HashMap<Object, Object> parseArmyCreate(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            // getString, unlike the optString used in most parsers here, throws when statuscode or
            // message is missing. Both are read before either is put, so a missing message leaves
            // even the status code out of the map.
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                if (buf != null) {
                    ArmyCreateBean armyCreateBean = new ArmyCreateBean();
                    // The first jsonToBean result only decides whether armycreate is put. The
                    // stored value comes from a second call on the same data object.
                    armyCreateBean = ArmyCreateBean.jsonToBean(buf);
                    if (armyCreateBean != null)
                        hashMap.put("armycreate",
                                ArmyCreateBean.jsonToBean(buf));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * 获取舞台的历史消息
     */
    public static HashMap<Object, Object> parseHistoryMessages(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        // The list is created before the fail check and put under history_msgs for every
        // statuscode 0 reply that gets this far. It is empty when data or its message array is
        // absent.
        List<StageMessageBean> list = new ArrayList<StageMessageBean>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                // data.message is the array of stage messages, a separate field from
                // status.message.
                if (buf != null && buf.has("message")) {
                    JSONArray jsonArray = buf.getJSONArray("message");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // Elements go to StageMessageBean.jsonToBean without a null filter,
                            // and a non-object element is passed in as null.
                            list.add(StageMessageBean.jsonToBean(jsonArray.optJSONObject(i)));
                        }
                    }
                }
                hashMap.put("history_msgs", list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * 获取任务
     */
    public static HashMap<Object, Object> parseTasks(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject jsonobject = new JSONObject(response);
            JSONObject statusbuf = jsonobject.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);

            if (status == 0) {
                JSONObject buf = jsonobject.getJSONObject(dataKey);
                // tasks is required once statuscode is 0. An empty array leaves the key out.
                JSONArray jsonArray = buf.getJSONArray("tasks");
                ArrayList<TaskInfo> tasklist = new ArrayList<TaskInfo>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TaskInfo task = new TaskInfo();
                        // A non-object element gives null here, the next line throws, and the
                        // whole list is dropped.
                        JSONObject bufferObject = jsonArray.optJSONObject(i);
                        // The field names differ from the JSON: award comes from reward, desc from
                        // descr and iconUrl from icon. task_type stays a string, while status and
                        // task_id are ints.
                        task.award = bufferObject.optString("reward");
                        task.desc = bufferObject.optString("descr");
                        task.help = bufferObject.optString("help");
                        task.task_type = bufferObject.optString("task_type");
                        task.status = bufferObject.optInt("status");
                        task.title = bufferObject.optString("title");
                        task.iconUrl = bufferObject.optString("icon");
                        task.task_id = bufferObject.optInt("task_id");
                        tasklist.add(task);
                    }
                    hashMap.put("tasks", tasklist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * 只读取状态码和消息
     */
    public static HashMap<Object, Object> parseStatusOnly2(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            // getString requires both statuscode and message. If either is missing, only connect 0
            // is returned. parseSuccessResult builds on this map.
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * Status and message, and the data's "success" flag (false when the data has none).
     */
    public static HashMap<Object, Object> parseSuccessResult(String response) {
        // The reply is parsed twice, once in parseStatusOnly2 and once here, so the success flag
        // is read whatever the status says. For "fail", the second parse throws and success is
        // false next to connect 1. A data object without success, or with success false, also
        // gives false.
        HashMap<Object, Object> hashMap = parseStatusOnly2(response);
        try {
            JSONObject buf = new JSONObject(response).optJSONObject(dataKey);
            hashMap.put("success", buf != null && buf.optBoolean("success"));
        } catch (Exception e) {
            hashMap.put("success", false);
        }
        return hashMap;
    }

    /**
     * 已获得及想要的勋章；想要的勋章也加入已获得列表
     */
    public static HashMap<Object, Object> parseMedals(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // Both rcv_medals and wanted_medals must be arrays. If either is missing,
                // getJSONArray throws and neither list is put; with an empty wanted_medals array
                // only rcv_medals is put.
                JSONArray jsonArray = buf.getJSONArray("rcv_medals");
                List<MedalInfo> receiveList = new ArrayList<MedalInfo>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MedalInfo medalInfo = MedalInfo
                                .jsonToMedalInfo(jsonArray.getJSONObject(i)
                                        .toString());
                        if (medalInfo != null)
                            receiveList.add(medalInfo);
                    }
                }
                JSONArray wantedArray = buf.getJSONArray("wanted_medals");
                if (wantedArray != null && wantedArray.length() > 0) {
                    List<MedalInfo> wantedList = new ArrayList<MedalInfo>();
                    for (int i = 0; i < wantedArray.length(); i++) {
                        MedalInfo wantedMedalInfo = MedalInfo
                                .jsonToMedalInfo(wantedArray.getJSONObject(i)
                                        .toString());
                        if (wantedMedalInfo != null) {
                            wantedList.add(wantedMedalInfo);
                            // Wanted medals are added to the received list too, so rcv_medals
                            // holds the received medals followed by the wanted ones. Received [A]
                            // and wanted [B] give rcv_medals [A, B] and wanted_medals [B].
                            receiveList.add(wantedMedalInfo);
                        }
                    }
                    hashMap.put("wanted_medals", wantedList);
                }
                // rcv_medals is put even when empty, and after wanted_medals.
                hashMap.put("rcv_medals", receiveList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * 军团审批加入
     */
    public static HashMap<Object, Object> parseArmyApproveAdd(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                if (buf != null) {
                    // The map key armyapproveadd holds the list of applications that ArmyApproveAdd reads.
                    List<ArmyApproveAddBean> armyApproveAddList = new ArrayList<ArmyApproveAddBean>();
                    // The bean built here is not stored. Its non-null result is only the condition
                    // for putting the list.
                    ArmyApproveAddBean armyApproveAddBean = ArmyApproveAddBean
                            .jsonToBean(buf);
                    armyApproveAddList.addAll(ArmyApproveAddBean.jsonToApplyBeans(buf));
                    if (armyApproveAddBean != null)
                        hashMap.put("armyapproveadd", armyApproveAddList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * 获得附近的人
     */
    public static HashMap<Object, Object> parseNearbyUsers(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // The users sit two levels down: data.nearby must be a non-empty array whose first
                // element holds persons. An empty nearby array throws and users is left out, and
                // later elements of nearby are not read.
                JSONArray jsonArray = buf.getJSONArray("nearby")
                        .getJSONObject(0).getJSONArray("persons");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<NearByUser> users = new ArrayList<NearByUser>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NearByUser user = NearByUser.jsonToNearByUser(jsonArray
                                .getJSONObject(i).toString());
                        if (user != null) {
                            users.add(user);
                        }
                    }
                    hashMap.put("users", users);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * 分享二维码地址及人员列表
     */
    public static HashMap<Object, Object> parseShareCode(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf1 = dataBuf.getJSONObject(dataKey);
                // The JSON key share_2dcode_url is stored as 2dcode_url, "" when absent.
                hashMap.put("2dcode_url", buf1.optString("share_2dcode_url"));

                JSONArray array = buf1.optJSONArray("persons");
                if (array != null && array.length() > 0) {
                    // persons stays a raw JSONArray and is left out when missing or empty.
                    hashMap.put("persons", array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


    /**
     * 军团贡献列表
     */
    public static HashMap<Object, Object> parseArmyContribution(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);

            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                // The converted beans are copied into a new ArrayList, which is put under
                // armyContribution for every statuscode 0 reply that gets this far.
                ArrayList<ArmyContributionBean> armyContributionList = new ArrayList<ArmyContributionBean>();
                armyContributionList.addAll(ArmyContributionBean
                        .jsonToContributionBean(buf));
                hashMap.put("armyContribution", armyContributionList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }


	/**
	 * 约拍-达人动态 response parser.
	 * 
	 * @param responseStr
	 * @return
	 */
	public static HashMap<Object, Object> parseDancerTrends(String responseStr) {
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
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
				if (statuscode == 0) {
					// data itself is required once statuscode is 0; only trends inside it is
					// optional.
					JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
					JSONArray jsonArray = jsonSelf.optJSONArray("trends");
					// trends starts as null and is put as null when the array is missing or empty,
					// so the key is present but callers must null-check its value.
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
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
					if (jsonSelf != null) {
						// optString gives "" for a missing avatar, so avatar is then put as "".
						String avatar = jsonSelf.optString("avatar");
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
	 * Reads the army creation result, with statuscode and message read by getString so both must
	 * exist. As in parseArmyCreate, the first jsonToBean result, reached here through a local
	 * ArmyCreateBean reference, only gates the put, and the stored bean comes from a second call
	 * on the same data.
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

				int statuscode = Integer.parseInt(jsonStatus.getString("statuscode"));
				String msg = jsonStatus.getString("message");
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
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
		// There is no "fail" check and no connect key, so callers must handle a null result.
		HashMap<Object, Object> datas = null;
		AppConfig appConfig = AppConfig.getInstance();
		try {
			JSONObject jsonResponses = new JSONObject(resultStr);
			JSONObject jsonStatus = jsonResponses.getJSONObject(statusKey);
			// LoginStore and AppConfig are shared instances. Everything below writes into them or
			// into the shared NotificationNumber, not into datas, which only ever holds the status
			// code and message.
			LoginStore loginStore = LoginStore.getInstance();
			if (jsonStatus == null)
				return null;
			// 获取Status
			int statuscode = Integer.parseInt(jsonStatus.optString("statuscode"));
			String msg = jsonStatus.optString("message");
			// the map only exists once the status was read; earlier failures return null
			datas = new HashMap<Object, Object>();
			datas.put(ApiUrls.statusCode, statuscode);
			datas.put(ApiUrls.message, msg);

			if (statuscode == 0) {

				JSONObject jsonSelf = jsonResponses.getJSONObject(dataKey);
				// activity and max_video are written as 0 when absent, overwriting earlier values.
				loginStore.setShowHot(jsonSelf.optInt("activity"));
				loginStore.setMaxVideo(jsonSelf.optInt("max_video"));
				String servIp = jsonSelf.optString("serv_ipaddr");
				if (!TextUtils.isEmpty(servIp) && servIp.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}")) {
					ServerConfig.setBaseUrl("https://" + servIp + "/inf");
				}

				// global_pp_status, vip and sysresource_version are each set only when present and
				// not null, parsed from their text. A non-numeric value throws and ends the whole
				// sync at that point.
				if (!jsonSelf.isNull("global_pp_status")) {

					loginStore.setGlobalPpStatus(Integer.parseInt(jsonSelf.optString("global_pp_status")));
				}

				if (!jsonSelf.isNull("vip")) {
					loginStore.setVip(Integer.parseInt(jsonSelf.optString("vip")));

				}
				if (!jsonSelf.isNull("sysresource_version")) {

					loginStore.setSysreplyVersion(Integer.parseInt(jsonSelf.optString("sysresource_version")));
				}
				// Each perms entry becomes a VipRuleInfo built from type and num, and the rules
				// are saved only when there is at least one, so an empty array keeps the stored
				// rules. A num that is not an integer throws, which skips the save and every later
				// step.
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
					// An empty perms_left array clears the stored limits, while a missing or null
					// one leaves them as they were. A non-empty one saves VipLimitInfo entries
					// built from auid, buid, type and num, with "0" as the last argument.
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

					// Every sys_resource entry becomes a QuickReply, with 0 or "" for missing
					// fields, and the replies are saved only when there is at least one.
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
					if (quickReplies.size() > 0) {
						appConfig.saveQuickReplies(quickReplies);
					}
				}

				// 获取消息数
				LoginResultInfo r = AppPreferences.loadLoginInfo(context);
				// The stored login info supplies the user id for the luck count, guide messages,
				// unread chats and update count below.
				NotificationNumber nn = NotificationNumber.getShareNotificationNum();
				if (isFindFriend) {
					String luck = appConfig.getValue(137, "find_friend_num");
					// An empty stored value counts as 0. A non-numeric one throws and ends the
					// sync here.
					AppPreferences.saveLuckNum(r.getUserId(), TextUtils.isEmpty(luck) ? 0 : Integer.parseInt(luck));
				}
				// From here on, most counters are parsed with Integer.parseInt on optString.
				// praise, visit, fans, gift, support, showoff, sys, the four actions_ fields,
				// glory, comment and dateline must each hold an integer. A missing one throws and
				// skips everything after it, including the foxmessage and pushmessage handling,
				// the handler messages and the chat count. act and hello use optInt and default to
				// 0 instead.
				nn.setApplyNum(jsonSelf.optInt("act"));
				nn.setDancerNum(jsonSelf.optInt("hello"));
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
				Date d = new Date(dateline * 1000);
				// LoginStore keeps the raw seconds. NotificationNumber gets the Date in
				// milliseconds, which is set only near the end.
				loginStore.setDateline(dateline);
				// display_num and cache_num are kept as strings and replaced only when present and
				// not null.
				if (!jsonSelf.isNull("display_num"))
					nn.setDisplay_num(jsonSelf.optString("display_num"));
				if (!jsonSelf.isNull("cache_num"))
					nn.setCache_num(jsonSelf.optString("cache_num"));

				// 消息盒子
				if (!jsonSelf.isNull("foxmessage")) {
					// foxmessage has its own try, so a bad entry stops only the guide messages and
					// the sync goes on to pushmessage.
					try {
						JSONArray readcAction = jsonSelf.getJSONArray("foxmessage");
						if (readcAction != null && readcAction.length() > 0) {
							List<GuideMessageInfo> guides = new ArrayList<GuideMessageInfo>();
							for (int i = 0; i < readcAction.length(); i++) {
								// The cast requires each element to be an object, and each needs
								// an action array. A guide is kept only when that array is
								// non-empty, and actions that GuideActionInfo returns as null are
								// dropped from it.
								JSONObject jsonobject = (JSONObject) readcAction.get(i);
								GuideMessageInfo guideInfo = new GuideMessageInfo();
								guideInfo.setFoxid(jsonobject.optString("foxid"));
								guideInfo.setFoximage(jsonobject.optString("foximage"));
								JSONArray actionArray = jsonobject.getJSONArray("action");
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
									// Each collected guide is saved for the current user, with
									// cache_num parsed as an int.
									appConfig.saveGuideMessage(r.getUserId(), guides.get(j), Integer.parseInt(nn.getCache_num()));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				try {
					// 拉人消息
					if (!jsonSelf.isNull("pushmessage")) {
						// pushmessage also has its own try. The PushMessageInfo is stored on the
						// shared NotificationNumber before the handler is told, and the handler
						// receives that same object as the message's obj.
						JSONObject push = jsonSelf.optJSONObject("pushmessage");
						if (push != null) {
							PushMessageInfo pushMessageInfo = new PushMessageInfo();
							pushMessageInfo.setPushid(push.optString("pushid"));
							// action is required inside pushmessage. Without it the push info is
							// neither stored nor sent.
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

				// play_flag and get_friend each send a message with no payload, only when the flag
				// is exactly 1 and a handler was given.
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

				// The Date built from dateline is stored only here, after the push and flag
				// messages have been sent.
				nn.setDateline(d);
				// 更新未读消息数量
				MessageStore msgStore = new MessageStore();
				// The unread chat total comes from the local message store for this user, not from
				// the reply.
				int unreadChatNum = msgStore.getUnreadTotal(r.getUserId());
				nn.setChatNum(unreadChatNum);

				// The empty message is sent only when AppConfig reports an update count above zero
				// for this user and a handler was given.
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
	 * Converts the whole data object into one MediaInfo under the key MediaInfo, capitalised as
	 * written. data is required, and a null conversion leaves the key out.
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
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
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
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.optJSONObject(dataKey);
					// data is read with optJSONObject, so a missing data object makes this first
					// optInt throw and leaves all three keys out. Missing fields inside data give
					// 0.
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
	 * Reads opened red packets from data.game.packets and builds each OpenRedPacketBean field by
	 * field; datelineStr goes into the date string field. data is optional but game is not: a data
	 * object without game throws at the optJSONArray call and no packet keys are put. remainCount
	 * is put only together with a non-empty packets list, and only when present and not null.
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
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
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
	 * Converts the whole data object into one PhotoInfo under photo. data is required, and a null
	 * conversion leaves photo out.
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
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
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
	 * Reads the army home page. The data object becomes an ArmyHomeInfoBean and a list of
	 * ArmyListBean, both put whenever data exists, plus an optional raw custArmyGuardAnchor object
	 * under lastweekarmy and optional massHint entries with text, color and id. Both beans are
	 * built before either is put, so an error in ArmyListBean.jsonToBean leaves both out.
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
				datas.put(ApiUrls.statusCode, statuscode);
				datas.put(ApiUrls.message, msg);
				if (statuscode == 0) {
					JSONObject jsonSelf = jsonResponses.optJSONObject(dataKey);
					if (jsonSelf != null) {
						ArmyHomeInfoBean armyhomeinfo = new ArmyHomeInfoBean();
						armyhomeinfo = armyhomeinfo.jsonToBean(jsonSelf);
						List<ArmyListBean> armylist = new ArrayList<ArmyListBean>();
						armylist.addAll(ArmyListBean.jsonToBean(jsonSelf));
						datas.put("armylist", armylist);
						datas.put("armyhomeinfo", armyhomeinfo);
						// optJSONObject returns null both for a missing key and for a value that
						// is not an object, so either case leaves lastweekarmy out.
						if (jsonSelf.optJSONObject("custArmyGuardAnchor") != null)
							datas.put("lastweekarmy", jsonSelf.optJSONObject("custArmyGuardAnchor"));

						JSONArray list = jsonSelf.optJSONArray("massHintList");
						if (list != null && list.length() >= 1) {
							List<MassHintListBean> massHint = new ArrayList<MassHintListBean>();

							for (int i = 0, len = list.length(); i < len; i++) {
								// getJSONObject throws on a non-object element, which drops
								// massHint while the keys put above stay.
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
