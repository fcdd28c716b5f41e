/*
 * Reads only the status block of a response. The map gets "connect" 1 for the literal "fail"; for
 * other text it gets 0 plus the status code and message under the ApiConfig keys, and no data
 * payload is read. parseResponseToHashMap returns null when no response is held.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import java.util.HashMap;

import app.api.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBaseParser extends RequestConfig{
    public GetBaseParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseEmoji(String result) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        if (result.equals("fail")) {
            hashMap.put("connect", 1);
        } else {
            hashMap.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject status = jsonObject.getJSONObject("status");
                if (status == null) {
                    return null;
                } else {
                    int statusCode = Integer.parseInt(status.getString("statuscode"));
                    String message = status.getString("message");
                    hashMap.put(ApiConfig.statusCodeKey, statusCode);
                    hashMap.put(ApiConfig.messageKey, message);
                }
            } catch (JSONException e) {
                // Invalid JSON or a missing status field leaves just "connect" 0 in the map after
                // the stack trace is printed.
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    @Override
    public HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> hashMap = null;
        if (mResponse != null) {
            hashMap = parseEmoji(mResponse);
        }
        return hashMap;
    }
}
