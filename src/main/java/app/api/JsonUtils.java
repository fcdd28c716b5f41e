package app.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import response.JsonParser;

/**
 * Replies read as maps: the status block's "statuscode" and "message", and on success the data
 * object's fields under their own names (numbers as Integer or Long, true/false as Boolean).
 */
public class JsonUtils {

    public static HashMap<Object, Object> parseMap(String json) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        try {
            JSONObject reply = new JSONObject(json);
            JSONObject status = reply.getJSONObject("status");
            int code = Integer.parseInt(status.optString(ApiConfig.statusCodeKey));
            map.put(ApiConfig.statusCodeKey, code);
            map.put(ApiConfig.messageKey, status.optString(ApiConfig.messageKey));
            JSONObject data = code == ApiConfig.errorCodeC ? reply.optJSONObject("data") : null;
            for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            map.put(ApiConfig.statusCodeKey, ApiConfig.errorCodeE);
            map.put(ApiConfig.messageKey, "");
        }
        return map;
    }

    public static HashMap<Object, Object> parseJson(String json) {
        return parseMap(json);
    }

    public static HashMap<Object, Object> parseResponse(String json) {
        return parseMap(json);
    }

    /** The user page reply: "user" and the page's flat fields, as the user page parser reads them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Map<String, Object> parseUserDetail(String json) {
        return (Map) JsonParser.parseUserPage(json);
    }
}
