/*
 * Parses the army mass-dynamic response into a map: connect flag, status code and message, and on
 * status code 0 a list of ArmyMassListBean under "masslist". Each element of data.massDynamicList
 * becomes one bean, copied field by field with opt getters, so missing fields become 0, 0L or "".
 * The key is added only for a non-empty array, so an empty list, an absent list and a failed
 * status all look the same to callers. parseResponseToHashMap returns null when no response is
 * held.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import com.alsania.show.bean.ArmyMassListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyMassParser extends RequestConfig {
    public GetArmyMassParser() {
        super(2);
    }

    /**
     * Input "fail" gives a map of connect 1; any other text must be JSON with a status object, or
     * the JSONException is caught and only connect 0 is returned.
     */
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
                    if (statusCode == 0) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            JSONArray mass = data.optJSONArray("massDynamicList");
                            if (mass != null && mass.length() > 0) {
                                List<ArmyMassListBean> list = new ArrayList<>();
                                for (int i = 0; i < mass.length(); i++) {
                                    JSONObject massObject = mass.optJSONObject(i);
                                    ArmyMassListBean massListBean = new ArmyMassListBean();
                                    massListBean.setRoomId(massObject.optInt("roomId"));
                                    massListBean.setArmyGroupId(massObject.optInt("armyGroupId"));
                                    massListBean.setSubType(massObject.optInt("subType"));
                                    massListBean.setType(massObject.optInt("type"));
                                    // massDate is read as a long, keeping values beyond int range.
                                    massListBean.setMassDate(massObject.optLong("massDate"));
                                    massListBean.setNickName(massObject.optString("nickName"));
                                    massListBean.setTitle(massObject.optString("title"));
                                    massListBean.setManagerNickName(massObject.optString("managerNickName"));
                                    massListBean.setMessage(massObject.optString("message"));
                                    massListBean.setAvatar(massObject.optString("avatar"));
                                    massListBean.setArmyName(massObject.optString("armyName"));
                                    list.add(massListBean);
                                }
                                // The list keeps the server's order, with one bean per array
                                // index.
                                hashMap.put("masslist", list);
                            }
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
            hashMap = parseEmoji(mResponse);
        }
        return hashMap;
    }
}
