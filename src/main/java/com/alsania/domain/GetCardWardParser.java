/*
 * Parses the ward card response into a HashMap with the same connect, status code and message keys
 * as the other parsers here. On status 0 each entry of "ward_props" becomes one WarpAnchorInfo,
 * which holds the anchor's avatar, nickname, fuid and room id. That entry's nested "ward" array
 * becomes a list of PropShallBean on the anchor. parseResponseToHashMap passes the stored
 * mResponse to the static parseBoardTagResult.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.PropShallBean;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Describe 获取战队数据
 */
public class GetCardWardParser  extends ResponseParser {


    public GetCardWardParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseBoardTagResult(mResponse);
        } else {
            return null;
        }
    }

    public static HashMap<Object, Object> parseBoardTagResult(String str) {
        HashMap<Object, Object> params = new HashMap<>();
        // "fail" returns at once with only connect = 1. The parsing below runs only for a string
        // that is not "fail".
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
                // A non-numeric statuscode throws NumberFormatException, which escapes the
                // JSONException catch.
                int dStatusCode = Integer.parseInt(status.getString("statuscode"));
                String dMessageString = status.getString("message");
                params.put(ApiEndpoints.statusCodeKey, dStatusCode);
                params.put(ApiEndpoints.messageKey, dMessageString);

                // Any non-zero status stops here with only the connect, status code and message
                // keys.
                if (dStatusCode == 0) {
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                    //战队数据
                    if (dataJsonObject.has("ward_props")) {
                        // optJSONArray gives null for a value that is not an array, and the null
                        // check then skips the ward data, so no exception is thrown.
                        JSONArray wardPropsArray = dataJsonObject.optJSONArray("ward_props");
                        if (wardPropsArray != null && wardPropsArray.length() > 0) {
                            ArrayList<WarpAnchorInfo> anchorList = new ArrayList<>();
                            for (int i = 0; i < wardPropsArray.length(); i++) {
                                JSONObject jsonObj = wardPropsArray.optJSONObject(i);
                                WarpAnchorInfo wardPropsBean = new WarpAnchorInfo();
                                wardPropsBean.setAnchorAvatar(jsonObj.optString("anchor_avatar"));
                                wardPropsBean.setAnchorName(jsonObj.optString("anchor_nickname"));
                                // The anchor's id is read from "fuid" and stored with setFid.
                                wardPropsBean.setFid(jsonObj.optInt("fuid"));
                                wardPropsBean.setRoomId(jsonObj.optInt("roomid"));
                                // Every anchor starts unselected, whatever the response says.
                                wardPropsBean.setSelect(false);
                                JSONArray wardArray = jsonObj.optJSONArray("ward");
                                // When an anchor has no "ward" items, setPropShallBean is not
                                // called, so that anchor keeps whatever list WarpAnchorInfo holds
                                // by default.
                                if (wardArray != null && wardArray.length() > 0) {
                                    ArrayList<PropShallBean> propShallBeanArrayList = new ArrayList<>();
                                    for (int j = 0; j < wardArray.length(); j++) {
                                        JSONObject wardJson = wardArray.optJSONObject(j);
                                        PropShallBean propShallBean = new PropShallBean();
                                        // Nested items use the same fields as the ward items in
                                        // GetCardMotoringParser, read with opt getters that
                                        // default to 0 or the empty string.
                                        propShallBean.setAdmin_pid(wardJson.optInt("admin_pid"));
                                        propShallBean.setPrice(wardJson.optInt("price"));
                                        propShallBean.setName(wardJson.optString("name"));
                                        propShallBean.setPic_url(wardJson.optString("pic_url"));
                                        propShallBean.setAnchor_avatar(wardJson.optString("anchor_avatar"));
                                        propShallBean.setDuration(wardJson.optString("duration"));
                                        propShallBean.setDesc(wardJson.optString("desc"));
                                        propShallBean.setRemain(wardJson.optInt("remain"));
                                        propShallBean.setRoomid(wardJson.optInt("roomid"));
                                        propShallBean.setRenew_pid(wardJson.optInt("renew_pid"));
                                        propShallBean.setRenew_price(wardJson.optInt("renew_price"));
                                        propShallBean.setStatus(wardJson.optInt("status"));
                                        propShallBean.setAnchor_nickname(wardJson.optString("anchor_nickname"));
                                        propShallBean.setSmall_url(wardJson.optString("small_url"));
                                        propShallBeanArrayList.add(propShallBean);
                                    }
                                    wardPropsBean.setPropShallBean(propShallBeanArrayList);
                                }
                                anchorList.add(wardPropsBean);
                            }
                            // The key matches GetCardMotoringParser's "wardPropsBean", but here
                            // the value is a list of WarpAnchorInfo, each with its props nested.
                            // Readers must cast to the right element type. The key is absent when
                            // the array is missing or empty.
                            params.put("wardPropsBean", anchorList);
                        }
                    }
                }
            } else {
                return null;
            }

        } catch (JSONException e) {
            // On a JSONException the partly filled map is returned, not null.
            e.printStackTrace();
        }
        return params;
    }
}
