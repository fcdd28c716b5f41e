/*
 * Parses a search response into SearchArmyBean items. parseResponseToHashMap passes the stored
 * response to parseEmoji. parseEmoji records connect (1 only for the literal "fail"), then the
 * status code and message, and for status 0 maps each element of data.result into a bean stored
 * under "searchArmy".
 */
package com.alsania.domain;

import app.net.RequestConfig;
import com.alsania.show.bean.SearchArmyBean;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取相关的军团
 */
public class GetSearchArmyParser extends RequestConfig {

    public GetSearchArmyParser() {
        super(2);
    }

    /**
     * A missing status object raises JSONException from getJSONObject; the exception is printed
     * and the map is returned holding only connect=0.
     */
    public static HashMap<Object, Object> parseEmoji(String emojiResult) {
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
                        JSONArray result = data.optJSONArray("result");
                        // A missing data object, or an empty or absent result array, leaves the
                        // searchArmy key unset, so callers must treat its absence as no matches.
                        if (result != null && result.length() > 0) {
                            ArrayList<SearchArmyBean> searchArmyBeans = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject object = result.optJSONObject(i);
                                SearchArmyBean bean = new SearchArmyBean();
                                bean.setShowArmyGroupId(object.optInt("showArmyGroupId"));
                                bean.setArmyName(object.optString("armyName"));
                                bean.setArmyIcon(object.optString("armyIcon"));
                                // JSON names differ from the bean setters here: badgeUrl goes to
                                // setBadge_url and armyId to setId, while showArmyGroupId is a
                                // separate field.
                                bean.setBadge_url(object.optString("badgeUrl"));//badgeUrl
                                bean.setLevel(object.optInt("level"));
                                bean.setId(object.optInt("armyId"));
                                searchArmyBeans.add(bean);
                            }
                            hashMap.put("searchArmy", searchArmyBeans);
                        }
                    }
                }
            } catch (JSONException e) {
                // The exception is only printed, so a failure after the status fields are put
                // still returns them with connect=0.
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
