/*
 * Parses a game-data response into a map of connect flag, status code and message. When the status
 * code is 0 and data holds "upgradeInfo", it also adds the upgrade list under that key. Status is
 * read with optJSONObject, so a response without a status object yields null instead of a map.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import com.alsania.show.bean.GameGradeInfo;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDatasParser extends RequestConfig {

    public GameDatasParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseGamesResult(String ret) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        if (ret.equals("fail")) {
            hashMap.put("connect", 1);
        } else {
            hashMap.put("connect", 0);
            try {
                JSONObject jsonObject = new JSONObject(ret);
                JSONObject status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return null;
                } else {
                    // A missing statuscode reads as "", and parseInt then throws
                    // NumberFormatException, which the catch below does not handle.
                    int statusCode = Integer.parseInt(status.optString("statuscode"));
                    String message = status.optString("message");
                    hashMap.put(ApiConfig.statusCodeKey, statusCode);
                    hashMap.put(ApiConfig.messageKey, message);
                    if (statusCode == 0) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        // has is checked first so the list is built only when the key exists;
                        // json2Bean receives the whole data object and the key name.
                        if (object != null && object.has("upgradeInfo")) {
                            ArrayList<GameGradeInfo> info = GameGradeInfo.json2Bean(object, "upgradeInfo");
                            hashMap.put("upgradeInfo", info);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    @Override
    public HashMap<Object, Object> parseResponseToHashMap() {
        HashMap<Object, Object> hashMap = null;
        if (mResponse != null) {
            hashMap = parseGamesResult(mResponse);
        }
        return hashMap;
    }
}
