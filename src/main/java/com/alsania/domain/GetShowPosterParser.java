/*
 * Parses a poster response into ShowPosterInfo beans plus three scalar settings.
 * parseResponseToHashMap passes the stored response to the private parseEmoji, which records
 * connect, the status code and the message. For status 0 it reads take_turn_time, has_recommend
 * and recommend_hotact_title and then builds the poster list.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Show的海报
 */
public class GetShowPosterParser extends ResponseParser {

    public GetShowPosterParser() {
        super(2);
    }

    private HashMap<Object, Object> parseEmoji(String emojiResult) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (emojiResult.equals("fail")) {
            hashMap.put("connect", 1);//代表失败
        } else {
            hashMap.put("connect", 0);//代表成功
            try {
                JSONObject json = new JSONObject(emojiResult);
                JSONObject status = json.getJSONObject("status");
                String message;
                int statusCode;
                if (status == null) {
                    return null;
                } else {
                    statusCode = Integer.parseInt(status.getString("statuscode"));
                    message = status.getString("message");
                }
                hashMap.put(ApiEndpoints.statusCodeKey, statusCode);
                hashMap.put(ApiEndpoints.messageKey, message);

                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // Missing scalars default to 0 or the empty string through optInt and
                        // optString.
                        hashMap.put("take_turn_time", data.optInt("take_turn_time"));
                        hashMap.put("has_recommend", data.optInt("has_recommend"));
                        hashMap.put("recommend_hotact_title", data.optString("recommend_hotact_title"));

                        // getJSONArray throws when posters is missing. The three scalar values
                        // were already put, so the map returned after the catch still holds them,
                        // without a posters key.
                        JSONArray posters = data.getJSONArray("posters");
                        if (posters != null && posters.length() > 0) {
                            List<ShowPosterInfo> showPosterInfos = new ArrayList<>();
                            int length = posters.length();
                            for (int i = 0; i < length; i++) {
                                // Each element is turned back into text and parsed by
                                // ShowPosterInfo.jsonToBean. A null result is skipped, so the
                                // posters list may be shorter than the array.
                                ShowPosterInfo info = ShowPosterInfo.jsonToBean(posters.get(i).toString());
                                if (info != null) {
                                    showPosterInfos.add(info);
                                }
                            }
                            hashMap.put("posters", showPosterInfos);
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
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseEmoji(mResponse);
        } else {
            return null;
        }
    }
}
