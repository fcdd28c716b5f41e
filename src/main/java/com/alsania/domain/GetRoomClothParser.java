/*
 * Reads a single screen URL out of a response already handled by the inherited publicParse and
 * stores it under "CLOTHES". parseResponseToHashMap feeds it the stored response and returns null
 * when there is none.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomClothParser extends app.net.RequestConfig {

    public GetRoomClothParser() {
        super(2);
    }

    public HashMap<Object, Object> parseClothResult(String result) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        JSONObject json = publicParse(hashMap, result);
        try {
            if (json != null) {
                JSONArray dataArray = json.getJSONArray("entities");
                // Only the first entity is used. An empty array, a missing entities key or any
                // other exception all store the empty string. When publicParse returns null, the
                // CLOTHES key is not put at all.
                if (dataArray.length() != 0) {
                    JSONObject dataJson = dataArray.getJSONObject(0);
                    hashMap.put("CLOTHES", dataJson.optString("screenUrl"));
                } else {
                    hashMap.put("CLOTHES", "");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            hashMap.put("CLOTHES", "");
        }
        return hashMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseClothResult(mResponse);
        } else {
            return null;
        }
    }
}
