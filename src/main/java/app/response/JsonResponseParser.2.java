package app.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import app.common.AppLog;
import app.tracking2.ContextTracker;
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
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析HTTP复返回的JSON数据，将结果转换成JAVA对象，以HashMap结构保存数据返回上层。
 */
@SuppressWarnings("unchecked")
public class JsonResponseParser {

    /**
     * Both keys are public and non-final, so reassigning either one changes every parser in this
     * class.
     */
    public static String statusKey = "status";
    public static String dataKey = "data";

    public static HashMap<Object, Object> parseJoinInfo(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        // connect is 1 only for the literal "fail" reply, and then no status keys are added. Any
        // other text gets connect=0 before parsing. A null jsonString throws here, outside the
        // try, and reaches the caller.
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
            // optString yields "" for a missing statuscode, which parseInt rejects. The catch then
            // returns a map holding only connect=0. The same happens when the status key is
            // absent, because getJSONObject throws for a missing key.
            int statusCode = Integer.parseInt(status.optString("statuscode"));
            String message = status.optString("message");
            // statuscode and message are stored before data is read, so a failure later in the
            // data block leaves statuscode 0 without the payload keys. This holds for every parser
            // in this class.
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                if (data != null) {
                    // The reply key is "join_flog" while the result key is "join_flag"; both
                    // spellings must stay as they are.
                    int join = Integer.parseInt(data.optString("join_flog"));
                    result.put("join_flag", join);
                    int mid = Integer.parseInt(data.optString("id"));
                    result.put("mid", mid);
                    // dateline arrives in seconds and Date takes milliseconds, so 1500 becomes
                    // 1,500,000 ms. join_flag and mid are already stored if this parse throws.
                    result.put("dateline", new Date(Long.parseLong(data.optString("dateline")) * 1000));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like parseStatus, but it reports -1 instead of returning null when status is null.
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
                result.put(Code.statuscode, -1);
                // A status-less reply is reported as statuscode -1 with a message taken from the
                // app's string resources.
                result.put(Code.message, ShowSelfApp.getContext().getString(2131821882));
                return result;
            } else {
                int statusCode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                result.put(Code.statuscode, statusCode);
                result.put(Code.message, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads only the status block; any data object is ignored.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                // getJSONArray throws when "senders" is absent, which drops the payload. An empty
                // array leaves "giftpersons" out rather than storing an empty list.
                JSONArray persons = data.getJSONArray("senders");
                if (persons != null && persons.length() > 0) {
                    List<GiftPersonInfo> lst = new ArrayList<GiftPersonInfo>();
                    for (int i = 0; i < persons.length(); i++) {
                        GiftPersonInfo giftPersonInfo;
                        // Entries the factory returns as null are skipped. A non-object element
                        // throws and discards the whole list.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                HashMap<String, Object> shareData = new HashMap<String, Object>();
                JSONObject data = jo.getJSONObject(dataKey);
                // shares is stored as the raw JSONArray, and only when non-empty. pic_url is
                // always stored, as "" when absent.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                // A missing "funcs" array throws, an empty one leaves the key out, and null
                // entries are skipped, as with the gift senders.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                // optJSONObject tolerates a missing data object; "giftnotice" is then simply
                // absent.
                JSONObject data = jo.optJSONObject(dataKey);
                if (data != null)
                    result.put("giftnotice", GiftNotice.json2Bean(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                // A missing "systems" array throws, an empty one leaves the key out, and null
                // entries are skipped.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                // A missing data object leaves "giftpack" absent rather than throwing.
                JSONObject data = jo.optJSONObject(dataKey);
                if (data != null)
                    result.put("giftpack", ShowGiftPack.json2Bean(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                // A missing "glory" array throws, an empty one leaves the key out, and null
                // entries are skipped.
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

    public static HashMap<Object, Object> parseProps(String jsonString) {
        // Logs the whole raw reply at verbose level, before the "fail" check.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);

                if (data != null) {
                    JSONArray persons = data.optJSONArray("prop_list");
                    if (persons != null && persons.length() > 0) {
                        // LinkedHashMap keeps the reply's order. A repeated tag replaces the
                        // earlier prop but keeps its original position, and a missing tag is keyed
                        // as "".
                        LinkedHashMap<String, ShowProp> map = new LinkedHashMap<String, ShowProp>();
                        for (int i = 0; i < persons.length(); i++) {
                            // optJSONObject returns null for a non-object element, and optString
                            // on that null throws, which drops the whole prop_list.
                            JSONObject obj = persons.optJSONObject(i);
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
     * Downloads the image at url and writes it under cacheName in the app cache directory. An
     * empty or null url is ignored.
     */
    private static void saveImageToCache(String url, String cacheName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            File f = new File(ShowSelfApp.getInstance().getCacheDir(), cacheName);
            // The file is opened, which truncates any earlier copy, before the download starts. A
            // failed download therefore leaves it empty.
            FileOutputStream fos = new FileOutputStream(f);
            // decodeStream returns null for data it cannot decode. The compress call then throws,
            // and the catch swallows it.
            Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
            // The format is chosen by extension, ignoring case: "A.PNG" is written as PNG and
            // anything else as JPEG. Quality 100 matters only for JPEG.
            if (url.toLowerCase().endsWith(".png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.close();
            bmp.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                // Missing fields read as type 0 and retmsg "", so an absent type cannot be told
                // apart from type 0.
                result.put("type", data.optInt("type"));
                result.put("retmsg", data.optString("retmsg"));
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);
                // Tracking context is read from the whole reply, not from data, and the same map
                // is handed to every bean.
                HashMap<String, String> context = ContextTracker.extractContext(jo);
                if (data != null) {
                    JSONArray persons = data.optJSONArray("entities");
                    if (persons != null) {
                        // An empty "entities" array still yields an empty list here, while most
                        // parsers in this class leave the key out.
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
     * There is no "fail" check and no connect key. The literal "fail" is not JSON, so it yields an
     * empty map.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static HashMap<Object, Object> parseSignRewards(String jsonString) {
        HashMap<Object, Object> result = new HashMap<Object, Object>();
        // This branch does not return, so "fail" goes on to the JSON parse, which throws. The map
        // then holds only connect=1.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.getJSONObject(dataKey);
                // A missing days field reads as 0.
                int day = data.optInt("days");
                result.put("day", day);
                JSONArray rewards = data.optJSONArray("rewards");
                // A non-object element throws, which drops this list and everything parsed after
                // it.
                if (rewards != null && rewards.length() > 0) {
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
                // Built the same way as rewards, and stored only when non-empty. If a non-object
                // element throws here, "rewards" is already in the map.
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
                result.put(Code.statuscode, statusCode);
                result.put(Code.message, message);
                if (statusCode == 0) {
                    JSONObject data = jo.optJSONObject(dataKey);
                    HashMap<String, String> context = ContextTracker.extractContext(jo);
                    if (data != null) {
                        // The "rooms" list is parsed once just to test for emptiness. When it is
                        // empty the caller's roomListName is replaced by "recommend_rooms" and
                        // have_content ends up false; otherwise the caller's name is used and
                        // have_content stays true.
                        boolean need_show_recommend = true;
                        // 没有房间时改用推荐房间列表
                        if (ShowRoomInfo.json2Bean(data, "rooms", false, context).isEmpty()) {
                            roomListName = "recommend_rooms";
                            need_show_recommend = false;
                        }

                        // Posters are stored raw under the singular key "poster", and only when
                        // non-empty. msg defaults to "".
                        JSONArray posters = data.optJSONArray("posters");
                        if (posters != null && posters.length() > 0) {
                            result.put("poster", posters);
                        }
                        // Parses whichever key was chosen above, so a non-empty "rooms" list is
                        // parsed a second time here.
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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                // getJSONObject throws on a missing data object, leaving statuscode 0 without
                // "activity". The data object is turned back into a string for the factory.
                JSONObject data = jo.getJSONObject(dataKey);
                if (data != null)
                    result.put("activity", TheActivityInfo.jsonToActivityInfo(data.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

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
            result.put(Code.statuscode, statusCode);
            result.put(Code.message, message);
            if (statusCode == 0) {
                JSONObject data = jo.optJSONObject(dataKey);
                HashMap<String, String> context = ContextTracker.extractContext(jo);
                if (data != null) {
                    JSONArray arr = data.optJSONArray("rooms");
                    if (arr != null && arr.length() > 0) {
                        // roomFlag 1 builds ShowRoomInfo items, and any other value builds
                        // ShowRoomBean items. Both lists go under "rooms", and an empty or missing
                        // array leaves the key out.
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
}
