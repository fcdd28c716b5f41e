/*
 * Parses a response that carries only a status block into a map. "connect" is 1 for the literal
 * "fail" and 0 otherwise, and for any other text the status code and message are added under the
 * ApiConfig keys. parseResponseToHashMap returns null when no response is held.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import java.util.HashMap;

import app.api.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMedalShowParser extends RequestConfig {
    public ChangeMedalShowParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseBoardTagResult(String result) {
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
                    // A statuscode that is not a number throws NumberFormatException, which the
                    // JSONException catch does not cover.
                    int statusCode = Integer.parseInt(status.getString("statuscode"));
                    String message = status.getString("message");
                    hashMap.put(ApiConfig.statusCodeKey, statusCode);
                    hashMap.put(ApiConfig.messageKey, message);
                }
            } catch (JSONException e) {
                // Invalid JSON or a missing status, statuscode or message leaves only "connect" 0
                // in the map.
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    @Override
    public HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> hashMap = null;
        if (mResponse != null) {
            hashMap = parseBoardTagResult(mResponse);
        }
        return hashMap;
    }
}
