/*
 * Parses the army reward response into a map with the connect flag, status code and message. When
 * the status code is 0 and the reward array is non-empty, it adds a "rewardlist" of
 * ArmyRewardBean. The beans are built by ArmyRewardBean.jsonToBean from data's
 * CustArmyGroupRewardlist array.
 */
package com.alsania.domain;

import app.net.RequestConfig;

import com.alsania.show.bean.ArmyRewardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArmyRewardParser extends RequestConfig{
    public GetArmyRewardParser() {
        super(2);
    }

    public static HashMap<Object, Object> parseArmyRewardResult(String result) {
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
                        // getJSONObject throws when data is missing, so a successful status
                        // without data ends in the catch, with only connect, status code and
                        // message in the map.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray rewardList = data.optJSONArray("CustArmyGroupRewardlist");
                        // A null or empty array adds no key, so callers see "rewardlist" only when
                        // it has entries.
                        if (rewardList != null && rewardList.length() > 0) {
                            List<ArmyRewardBean> list = new ArrayList<>();
                            list=ArmyRewardBean.jsonToBean(rewardList);
                            hashMap.put("rewardlist", list);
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
        HashMap<Object,Object> hashMap=null;
        if (mResponse!=null){
            hashMap=parseArmyRewardResult(mResponse);
        }
        return hashMap;
    }
}
