/*
 * Parses the list of incoming PK requests into a HashMap with connect, status code and message. On
 * status 0 each object in data's "pks" array becomes a PKRequestAnchorBean, and the list is stored
 * under "anchorList". parseResponseToHashMap passes the stored mResponse to the private
 * parseNotifDrop. Reads use opt getters, so missing fields default and do not throw.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.PKRequestAnchorBean;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPKRequestAnchorListParser extends ResponseParser {

    public GetPKRequestAnchorListParser() {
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
            // A missing or non-object "status" leads to the null return below instead of an
            // exception.
            status = jsonObject.optJSONObject("status");
            if (status != null) {
                // parseInt throws NumberFormatException when statuscode is missing or not a
                // number. That exception escapes the JSONException catch.
                int dStatusCode = Integer.parseInt(status.optString("statuscode"));
                String dMessageString = status.optString("message");
                params.put(ApiEndpoints.statusCodeKey, dStatusCode);
                params.put(ApiEndpoints.messageKey, dMessageString);

                if (dStatusCode == 0) {
                    JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                    if (dataJsonObject != null) {
                        // The list is created before the array is checked, but it is stored only
                        // when "pks" has at least one item.
                        ArrayList<PKRequestAnchorBean> btnGiftBeen = new ArrayList<>();
                        JSONArray pksArrayObject = dataJsonObject.optJSONArray("pks");
                        if (pksArrayObject != null && pksArrayObject.length() > 0) {
                            for (int i = 0; i < pksArrayObject.length(); i++) {
                                JSONObject jsonObj = pksArrayObject.optJSONObject(i);
                                // Elements that are not JSON objects are skipped, so the list can
                                // have fewer items than "pks".
                                if (jsonObj != null) {
                                    PKRequestAnchorBean pkRequestAnchorBean = new PKRequestAnchorBean();
                                    // "id" belongs to the request entry itself. The other fields
                                    // come from the from-prefixed keys: uid from fromUid, room
                                    // from fromRoomid, and so on for avatar, nickname and level.
                                    pkRequestAnchorBean.setId(jsonObj.optInt("id"));
                                    pkRequestAnchorBean.setUid(jsonObj.optInt("fromUid"));
                                    pkRequestAnchorBean.setRoomid(jsonObj.optInt("fromRoomid"));
                                    pkRequestAnchorBean.setAvatar(jsonObj.optString("fromAvatar"));
                                    pkRequestAnchorBean.setNickname(jsonObj.optString("fromNickname"));
                                    pkRequestAnchorBean.setLevel(jsonObj.optInt("fromLevel"));
                                    btnGiftBeen.add(pkRequestAnchorBean);
                                }
                            }
                            // "anchorList" is absent when "data" or "pks" is missing or empty, so
                            // callers must check for the key rather than for an empty list.
                            params.put("anchorList", btnGiftBeen);
                        }
                    }
                }
            } else {
                return null;
            }

        } catch (JSONException e) {
            // Only the JSONObject constructor can raise JSONException here. In that case the map
            // holds just connect = 0.
            e.printStackTrace();
        }
        return params;
    }
}
