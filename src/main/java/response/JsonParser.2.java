package response;
import com.alsania.domain.BlockUserInfo;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PrivateCallRecord;
import com.alsania.domain.RateInfo;
import com.alsania.domain.VIPDetial;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Each parser puts "connect" = 1 when the request failed, 0 otherwise.
public class JsonParser {
    /**
     * These are public and not final, and every parser reads them on each call. Reassigning one
     * changes the key used by all parsers.
     */
    public static String statusKey="status";

    public static String dataKey="data";


    /**
     * Parses an order response. On status 0 it copies the payment fields from data, each only when
     * present and non-null, except token_id.
     */
    public static HashMap<Object,Object> parseWxPayOrder(String jsonString){
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";

        // This check sits outside the try, so jsonString must not be null. Only the exact text
        // "fail" counts as a failed request.
        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            // getJSONObject throws instead of returning null, so a missing or non-object "status"
            // goes to the catch. The caller then gets a map holding only "connect" = 0.
            if (statusObject == null) return null;
            // optString gives "" for an absent code, and parseInt("") throws. A missing or
            // non-numeric statuscode therefore also leaves only "connect" in the map.
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);
            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                // isNull is true both for an absent key and for JSON null, so such keys are left
                // out of the map.
                if (!dataObject.isNull("orderid")) {
                    hashMap.put("orderid", dataObject.optString("orderid"));
                }
                if (!dataObject.isNull("ret")) {
                    // A non-numeric "ret" throws here, so every key after it, from retmsg through
                    // token_id, is then missing from the map.
                    hashMap.put("ret", Integer.parseInt(dataObject.optString("ret")));
                }
                if (!dataObject.isNull("retmsg")) {
                    hashMap.put("retmsg", dataObject.optString("retmsg"));
                }
                if (!dataObject.isNull("actiontime")) {
                    hashMap.put("actiontime", dataObject.optString("actiontime"));
                }

                if (!dataObject.isNull("appid")) {
                    hashMap.put("appid", dataObject.optString("appid"));
                }
                if (!dataObject.isNull("mch_id")) {
                    hashMap.put("mch_id", dataObject.optString("mch_id"));
                }
                if (!dataObject.isNull("nonce_str")) {
                    hashMap.put("nonce_str", dataObject.optString("nonce_str"));
                }
                if (!dataObject.isNull("prepay_id")) {
                    hashMap.put("prepay_id", dataObject.optString("prepay_id"));
                }
                if (!dataObject.isNull("sign")) {
                    hashMap.put("sign", dataObject.optString("sign"));
                }
                if (!dataObject.isNull("timeStamp")) {
                    hashMap.put("timeStamp", dataObject.optString("timeStamp"));
                }

                // Unlike the keys above, token_id is always put. optString gives "" when it is
                // absent or null.
                hashMap.put("token_id", dataObject.optString("token_id"));

            }
        } catch (Exception e) {
            // Any exception stops parsing where it happened, and keys already put stay in the map.
            // Callers must check each key rather than assume the map is complete.
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * On status 0 copies longitude and latitude as strings, "" when absent. A missing data object
     * throws after the status keys are stored.
     */
    public static HashMap<Object, Object> parseLocation(String jsonString) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";

        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);
            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                hashMap.put("longitude", dataObject.optString("longitude"));
                hashMap.put("latitude", dataObject.optString("latitude"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public static HashMap<Object,Object> parsePosters(String jsonString){
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";

        if (jsonString.equals("fail")){
            params.put("connect", 1);
            return params;
        } else{
            params.put("connect", 0);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject==null)return null;

            // getString throws when the key is absent, so here a missing message fails the parse
            // too. The other parsers store "" in that case.
            status=Integer.parseInt(statusObject.getString("statuscode"));
            message=statusObject.getString("message");

            params.put(ApiUrls.statusCodeKey,status);
            params.put(ApiUrls.messageKey,message);

            if (status==0){
                JSONObject posterObject=jsonObject.optJSONObject(dataKey);
                if (posterObject!=null){
                    JSONArray jsonArray=posterObject.optJSONArray("posters");
                    if (jsonArray!=null&&jsonArray.length()>0){
                        // The raw JSONArray is stored, under "poster" rather than the payload's
                        // "posters". An empty or missing array leaves the key out.
                        params.put("poster",jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }


    public static HashMap<Object, Object> parseCallRecords(String jsonString) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject object = jsonObject.getJSONObject(dataKey);
                // getJSONArray throws when "record" is absent, so the array is never null here. An
                // empty array leaves "record" out of the map.
                JSONArray array = object.getJSONArray("record");
                if (array != null && array.length() > 0) {
                    List<PrivateCallRecord> records = new ArrayList<PrivateCallRecord>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonobject = array.getJSONObject(i);
                        // Entries the converter returns null for are dropped, so the list can be
                        // shorter than the JSON array.
                        PrivateCallRecord privatecallrecord = PrivateCallRecord.jsonToPrivateCallRecord(jsonobject.toString());
                        if (privatecallrecord != null) {
                            records.add(privatecallrecord);
                        }
                    }
                    params.put("record", records);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }



    public static HashMap<Object, Object> parseVipInfo(String jsonString) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";
        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);

            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                hashMap.put("curr_desc", dataObject.optString("curr_desc"));
                hashMap.put("info", dataObject.optString("info"));
                // optInt gives 0 when btn_show is absent or not numeric.
                hashMap.put("btn_show", dataObject.optInt("btn_show"));

                // owns and vips are each skipped when absent or null. An empty array also leaves
                // its key out.
                if (!dataObject.isNull("owns")) {
                    JSONArray myArray = dataObject.getJSONArray("owns");
                    if (myArray != null && myArray.length() > 0) {
                        List<MineVIP> onesvips = new ArrayList<MineVIP>();
                        for (int i = 0, len = myArray.length(); i < len; i++) {
                            JSONObject jsonObject = myArray.getJSONObject(i);
                            // getInt throws when "vip" or "left" is absent or not numeric. One bad
                            // entry drops the whole "owns" list and skips "vips".
                            MineVIP vip = new MineVIP(jsonObject.getInt("vip"), jsonObject.getInt("left"), jsonObject.optString("vimage"), jsonObject.optString("vdes"), jsonObject.optString("btn_des"), jsonObject.optString("alert_des"));
                            onesvips.add(vip);
                        }
                        hashMap.put("owns", onesvips);
                    }
                }

                if (!dataObject.isNull("vips")) {
                    JSONArray array = dataObject.getJSONArray("vips");
                    if (array != null && array.length() > 0) {
                        List<VIPDetial> details = new ArrayList<VIPDetial>();
                        for (int i = 0, len = array.length(); i < len; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            VIPDetial detial = VIPDetial.jsonToBean(obj.toString());
                            if (detial != null) {
                                details.add(detial);
                            }
                        }
                        hashMap.put("vips", details);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * The "users" list is put only when the array is non-empty. Entries whose conversion returns
     * null are skipped.
     */
    public static HashMap<Object, Object> parseAttentionUsers(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject object = jsonObject.getJSONObject(dataKey);
                JSONArray array = object.getJSONArray("users");
                if (array != null && array.length() > 0) {
                    List<MyAttentionInfo> users = new ArrayList<MyAttentionInfo>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObj = array.getJSONObject(i);
                        MyAttentionInfo info = MyAttentionInfo.jsonToMyAttentionInfo(jsonObj.toString());
                        if (info != null) {
                            users.add(info);
                        }
                    }
                    params.put("users", users);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * On status 0 puts "retmsg" only when it is present and non-null. A missing data object throws
     * after the status keys are stored.
     */
    public static HashMap<Object, Object> parseRetMessage(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject object = jsonObject.getJSONObject(dataKey);
                if (!object.isNull("retmsg")) {
                    params.put("retmsg", object.optString("retmsg"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }


    public static HashMap<Object, Object> parseDataObject2(String jsonString) {

        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();

        // The same map is passed in first, so anything parseDataObject puts into it is kept. The
        // data object is added only when it is non-null.
        JSONObject dataObject = parseDataObject(hashMap, jsonString);
        if (dataObject != null) {
            hashMap.put(dataKey, dataObject);
        }

        return hashMap;
    }

    public static HashMap<Object,Object> parseAuctionInfo(String jsonString){
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";
        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);

            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                hashMap.put("cost", dataObject.optInt("cost"));
                // optLong gives 0 for absent or non-numeric time fields, so a 0 here does not mean
                // the server sent 0.
                hashMap.put("duration", dataObject.optLong("duration"));
                hashMap.put("start_dt", dataObject.optLong("start_dt"));
                hashMap.put("end_dt", dataObject.optLong("end_dt"));
                hashMap.put("auctor", dataObject.optInt("auctor"));
                hashMap.put("auctor_avatar", dataObject.optString("auctor_avatar"));
                hashMap.put("auctor_nickname", dataObject.optString("auctor_nickname"));

                // A missing "rate" array throws after the scalar fields above are already in the
                // map. So on status 0 the map can hold cost, times and auctor but no "rate".
                JSONArray rateArray = dataObject.getJSONArray("rate");
                if (rateArray != null && rateArray.length() > 0) {
                    String[] rates = new String[rateArray.length()];
                    for (int i = 0, len = rateArray.length(); i < len; i++) {
                        JSONObject rateObject = rateArray.getJSONObject(i);
                        String rate = rateObject.optString("rate");
                        // rates keeps the JSON order, and an element without "rate" leaves "" at
                        // its index. For example, [{"rate":"1"},{}] gives {"1", ""}.
                        rates[i] = rate;
                    }
                    hashMap.put("rate", rates);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public static HashMap<Object,Object> parseGifts(String jsonString){
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";
        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);

            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                JSONArray giftArray = dataObject.getJSONArray("gifts");
                if (giftArray != null && giftArray.length() > 0) {
                    List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
                    for (int i = 0, len = giftArray.length(); i < len; i++) {
                        JSONObject jsonObject = giftArray.getJSONObject(i);
                        GiftInfo info = new GiftInfo();
                        info.setName(jsonObject.optString("gift_name"));
                        info.setImage(jsonObject.optString("gift_image"));
                        info.setBeautyValue(jsonObject.optInt("beautyvalue"));
                        info.setWealthValue(jsonObject.optInt("wealthvalue"));
                        info.setMoney(jsonObject.optInt("gift_price"));
                        info.setConsumerNum(jsonObject.optInt("gift_num"));
                        // Every element is added. Absent fields fall back to "" or 0, so a gift
                        // with no gift_price ends up with money 0.
                        giftInfos.add(info);
                    }
                    hashMap.put("gifts", giftInfos);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;

    }


    public static HashMap<Object, Object> parseMediaAlbum(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);

            if (status == 0) {
                JSONObject dataObj = jsonObject.getJSONObject(dataKey);
                // album and category_lists are each skipped when absent or null. default_category
                // is always put on status 0.
                if (!dataObj.isNull("album")) {
                    JSONArray array = dataObj.getJSONArray("album");
                    // This list is put even when empty. "number" is put only when "album" is
                    // present, and it is 0 when "number" is null.
                    List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            PhotoInfo info = PhotoInfo.jsonToPhotoInfo(obj.toString());
                            if (info != null) {
                                infos.add(info);
                            }
                        }
                    }
                    params.put("album", infos);
                    params.put("number", dataObj.isNull("number") ? 0 : Integer.parseInt(dataObj.optString("number")));
                }
                // default_category is -1 when absent or null. A non-numeric value throws here and
                // drops category_lists and media.
                params.put("default_category", dataObj.isNull("default_category") ? -1 : Integer.parseInt(dataObj.optString("default_category")));
                if (!dataObj.isNull("category_lists")) {
                    JSONArray arr = dataObj.getJSONArray("category_lists");
                    List<Hotshowmain> infos = new ArrayList<Hotshowmain>();
                    if (arr != null && arr.length() > 0) {

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            Hotshowmain info = Hotshowmain.jsonTohotSHowInfo(obj.toString());
                            if (info != null) {
                                infos.add(info);
                            }
                        }
                    }
                    params.put("category_lists", infos);
                }

                if (!dataObj.isNull("media")) {
                    JSONArray array2 = dataObj.getJSONArray("media");
                    // getJSONArray throws on absence, so array2 is not null here. An empty "media"
                    // array yields an empty list, not null.
                    List<MediaInfo> infos = null;
                    if (array2 != null) {
                        infos = new ArrayList<MediaInfo>();
                        for (int i = 0, len = array2.length(); i < len; i++) {
                            JSONObject object2 = array2.getJSONObject(i);
                            MediaInfo mi = MediaInfo.josnToBean(object2.toString());
                            if (mi != null) {
                                infos.add(mi);
                            }
                        }
                    }
                    params.put("media", infos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static HashMap<Object, Object> parseBlockUsers(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject obj = jsonObject.getJSONObject(dataKey);
                // getJSONObject throws on a missing data object, so obj is not null past this
                // point.
                if (obj != null) {
                    JSONArray array = obj.getJSONArray("users");
                    if (array != null && array.length() > 0) {
                        List<BlockUserInfo> blockInfos = new ArrayList<BlockUserInfo>();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject json = array.getJSONObject(i);
                            BlockUserInfo info = BlockUserInfo.jsonToUserPage(json.toString());
                            if (info != null) {
                                blockInfos.add(info);
                            }
                        }
                        // Stored under "blockusers", not "users" as in the payload, and only when
                        // the array is non-empty.
                        params.put("blockusers", blockInfos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    public static HashMap<Object, Object> parseRateStatus(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject obj = jsonObject.getJSONObject(dataKey);
                if (!obj.isNull("status")) {
                    // A non-numeric status throws here, so status_msg, mobile and every later key,
                    // including the rate list, are missing.
                    params.put("status", Integer.parseInt(obj.optString("status")));
                }
                if (!obj.isNull("status_msg")) {
                    params.put("status_msg", obj.optString("status_msg"));
                }
                if (!obj.isNull("mobile")) {
                    params.put("mobile", obj.optString("mobile"));
                }
                if (!obj.isNull("myrate")) {
                    params.put("myrate", obj.optString("myrate"));
                }
                if (!obj.isNull("myrateid")) {
                    // A non-numeric myrateid throws and drops sys_message and the rate list that
                    // follow.
                    params.put("myrateid", Integer.parseInt(obj.optString("myrateid")));
                }
                if (!obj.isNull("sys_message")) {
                    params.put("sys_message", obj.optString("sys_message"));
                }
                if (!obj.isNull("rate")) {
                    JSONArray array2 = obj.getJSONArray("rate");
                    if (array2 != null && array2.length() > 0) {
                        List<RateInfo> rateInfos = new ArrayList<RateInfo>();
                        for (int i = 0, len = array2.length(); i < len; i++) {
                            JSONObject ratejson = array2.getJSONObject(i);
                            RateInfo rate = RateInfo.jsonToRateInfo(ratejson.toString());
                            if (rate != null) {
                                rateInfos.add(rate);
                            }
                        }
                        params.put("rate", rateInfos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Reads status and data with optJSONObject, so a missing data object just leaves "success" out
     * instead of throwing.
     */
    public static HashMap<Object,Object> parseSuccessResult(String jsonString){
        HashMap<Object,Object> hashMap=new HashMap<Object,Object>();
        int status=-1;
        String statusMsg="";

        if(jsonString.equals("fail")){
            hashMap.put("connect",1);
            return hashMap;
        }else {
            hashMap.put("connect", 0);
        }

        try {
            JSONObject object=new JSONObject(jsonString);
            JSONObject statusObject=object.optJSONObject(statusKey);
            if(statusObject==null){
                return null;
            }

            // optInt accepts a number or a numeric string. A missing or unreadable code becomes
            // -1, which skips the data block without raising an exception.
            status=statusObject.optInt("statuscode",-1);
            statusMsg=statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey,status);
            hashMap.put(ApiUrls.messageKey, statusMsg);

            if (status==0){
                JSONObject dataObject=object.optJSONObject(dataKey);
                if(dataObject!=null&&!dataObject.isNull("success")){
                    // optBoolean gives false for a value that is neither a boolean nor the text
                    // "true" or "false".
                    hashMap.put("success",dataObject.optBoolean("success",false));
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Other runtime exceptions reach the caller, unlike
            // in the other parsers, which catch Exception.
            e.printStackTrace();
        }
        
        return hashMap;
    }


}
