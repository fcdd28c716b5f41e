/*
 * Parses the PK anchor lookup response into a HashMap with connect, status code and message. On
 * status 0 with a "data" object, it adds one PKAnchorBean built from the room id, avatar, nickname
 * and level under "anchorInfo". parseResponseToHashMap passes the stored mResponse to the private
 * parseNotifDrop.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.PKAnchorBean;

import app.response.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPKAnchorInfoParser extends ResponseParser {

    public GetPKAnchorInfoParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseNotifDrop(mResponse);
        } else {
            return null;
        }
    }

    private HashMap<Object, Object> parseNotifDrop(String notifDrop) {
        HashMap<Object, Object> params = new HashMap<>();
        if (notifDrop.equals("fail")) {
            params.put("connect", 1);// 链接失败
            return params;
        } else {
            params.put("connect", 0);// 链接成功
        }

        JSONObject status;
        try {
            JSONObject jsonObject = new JSONObject(notifDrop);
            // optJSONObject gives null for a missing or non-object "status", so the method returns
            // null instead of throwing.
            status = jsonObject.optJSONObject("status");
            if (status != null) {
                // A missing or non-numeric statuscode makes parseInt throw NumberFormatException,
                // which the JSONException catch does not handle.
                int dStatusCode = Integer.parseInt(status.optString("statuscode"));
                String dMessageString = status.optString("message");
                params.put(ApiEndpoints.statusCodeKey, dStatusCode);
                params.put(ApiEndpoints.messageKey, dMessageString);
                if (dStatusCode == 0) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                    // With status 0 but no "data" object, the map lacks "anchorInfo", so callers
                    // must check for the key.
                    if (dataJsonObject != null) {
                        PKAnchorBean pkAnchorBean = new PKAnchorBean();
                        pkAnchorBean.setRoomid(dataJsonObject.optInt("roomid"));
                        pkAnchorBean.setAvatar(dataJsonObject.optString("avatar"));
                        pkAnchorBean.setNickname(dataJsonObject.optString("nickname"));
                        pkAnchorBean.setLevel(dataJsonObject.optInt("level"));
                        params.put("anchorInfo", pkAnchorBean);
                    }
                }

            } else {
                return null;
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can throw JSONException in this method, because
            // every later read uses opt getters. A body that is not JSON therefore yields just
            // connect = 0.
            e.printStackTrace();
        }
        return params;
    }
}
