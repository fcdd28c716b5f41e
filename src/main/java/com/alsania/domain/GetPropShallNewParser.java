/*
 * Parses the user card response into a HashMap. It extends app.net.RequestConfig rather than
 * ResponseParser but follows the same pattern: parseResponseToHashMap passes mResponse to the
 * static parseEmoji. It sets connect, status code and message. On status 0 with a "data" object it
 * builds a UserCardAchievementInfo from the vehicles, clothes and VIP string arrays and the
 * userWandCredits array. Beside that object it also puts the task info, the whole data object and
 * two int flags.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import app.response.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPropShallNewParser extends app.net.RequestConfig {


    public GetPropShallNewParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseEmoji(mResponse);
        } else {
            return null;
        }
    }

    public static HashMap<Object, Object> parseEmoji(String str) {
        HashMap<Object, Object> params = new HashMap<>();
        if (str.equals("fail")) {
            params.put("connect", 1);// 链接失败
            return params;
        } else {
            params.put("connect", 0);// 链接成功
        }

        JSONObject status;
        try {
            JSONObject jsonObject = new JSONObject(str);
            status = jsonObject.getJSONObject("status");
            if (status != null) {
                // A non-numeric statuscode throws NumberFormatException, which the JSONException
                // catch does not handle.
                int dStatusCode = Integer.parseInt(status.getString("statuscode"));
                String dMessageString = status.getString("message");
                params.put(ApiEndpoints.statusCodeKey, dStatusCode);
                params.put(ApiEndpoints.messageKey, dMessageString);
                if (dStatusCode == 0) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                    // Without a "data" object the map is returned with only connect, status code
                    // and message, and none of the card keys.
                    if (dataJsonObject == null) return params;
                    UserCardAchievementInfo userCardAchievementInfo = new UserCardAchievementInfo();
                    JSONArray vehiclesArr = dataJsonObject.optJSONArray("vehicles");
                    if (vehiclesArr != null && vehiclesArr.length() > 0) {
                        for (int i = 0; i < vehiclesArr.length(); i++) {
                            // Items are appended to the list returned by the getter, so that
                            // getter must return a non-null, mutable list. Each array element is
                            // read as a string with optString.
                            userCardAchievementInfo.getVehicles().add(vehiclesArr.optString(i));
                        }
                    }
                    JSONArray clothesListArr = dataJsonObject.optJSONArray("clothesList");
                    if (clothesListArr != null && clothesListArr.length() > 0) {
                        for (int i = 0; i < clothesListArr.length(); i++) {
                            userCardAchievementInfo.getClothesList().add(clothesListArr.optString(i));
                        }
                    }
                    JSONArray vipStatusInfoArr = dataJsonObject.optJSONArray("vipStatusInfo");
                    if (vipStatusInfoArr != null && vipStatusInfoArr.length() > 0) {
                        for (int i = 0; i < vipStatusInfoArr.length(); i++) {
                            userCardAchievementInfo.getVipList().add(vipStatusInfoArr.optString(i));
                        }
                    }
                    // The userWandCredits array is passed as read and may be null when the key is
                    // missing or not an array.
                    userCardAchievementInfo.setUserWandCredits(UserCardGuardInfo.json2UserCardGuardInfo(dataJsonObject.optJSONArray("userWandCredits")));
                    params.put("UserCardAchievementInfo", userCardAchievementInfo);
                    // The value is the raw JSONObject, or null when "personalTaskInfo" is absent,
                    // so readers must check it before use.
                    params.put("personalTaskInfo", dataJsonObject.optJSONObject("personalTaskInfo"));
                    // the whole data object, for the card's page rows (UserCardHolder.bindPage)
                    params.put("dataJson", dataJsonObject);
                    // largeConsumer and avatarFrame are stored as ints that default to 0 when
                    // absent.
                    params.put("largeConsumer", dataJsonObject.optInt("largeConsumer"));
                    params.put("avatarFrame", dataJsonObject.optInt("avatarFrame"));
                }

            } else {
                return null;
            }

        } catch (JSONException e) {
            // On a JSONException the map is returned with whatever keys were put before the
            // failure.
            e.printStackTrace();
        }
        return params;
    }
}
