/*
 * Turns a raw response string into a HashMap of results for the vehicle card. The map holds a
 * "connect" flag and, once the body is parsed, the status code and message. When the status is 0
 * it also holds vehicle props under "tag" and ward props under "wardPropsBean".
 * parseResponseToHashMap passes the stored mResponse to the static parseBoardTagResult, which
 * other code can also call directly with a string.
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
 * @ Describe 获取座驾标签数据
 */
public class GetCardMotoringParser extends ResponseParser {

    public GetCardMotoringParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // A null mResponse gives null rather than a map, so callers must handle both a null result
        // and a map with missing keys.
        if (mResponse != null) {
            return parseBoardTagResult(mResponse);
        } else {
            return null;
        }
    }

    /**
     * The string must not be null, because equals is called on it. The caller above checks this
     * before passing mResponse.
     */
    public static HashMap<Object, Object> parseBoardTagResult(String response) {
        HashMap<Object, Object> r = new HashMap<>();
        // The literal "fail" marks a failed connection. In that case the map holds only connect =
        // 1, because the else branch does all the parsing.
        if (response.equals("fail")) {
            r.put("connect", 1);// 链接失败
        } else {
            r.put("connect", 0);// 链接成功
            JSONObject status;
            try {
                JSONObject jsonObject = new JSONObject(response);
                status = jsonObject.getJSONObject("status");
                if (status != null) {
                    // statuscode is read as a string and then parsed. A non-numeric value throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    int dStatusCode = Integer.parseInt(status.getString("statuscode"));
                    String dMessageString = status.getString("message");
                    r.put(ApiEndpoints.statusCodeKey, dStatusCode);
                    r.put(ApiEndpoints.messageKey, dMessageString);

                    // Only status 0 reads "data". Any other code returns a map holding only
                    // connect, status code and message.
                    if (dStatusCode == 0) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        JSONArray carArray = dataJsonObject.getJSONArray("vehicle_props");
                        ArrayList<PropShallBean> list = new ArrayList<>();
                        //车数据
                        if (carArray != null && carArray.length() > 0) {
                            for (int i = 0; i < carArray.length(); i++) {
                                JSONObject jsonObj = carArray.getJSONObject(i);
                                PropShallBean bean = new PropShallBean();
                                // optInt and optString fall back to 0 and the empty string when a
                                // key is absent, so an item with missing fields still yields a
                                // bean.
                                bean.setAdmin_pid(jsonObj.optInt("admin_pid"));
                                bean.setRenew_pid(jsonObj.optInt("renew_pid"));
                                // Vehicle items carry their description under "descr", while ward
                                // items below use "desc".
                                bean.setDesc(jsonObj.optString("descr"));
                                bean.setDuration(jsonObj.optString("duration"));
                                bean.setPic_url(jsonObj.optString("pic_url"));
                                bean.setName(jsonObj.optString("name"));
                                bean.setRenew_price(jsonObj.optInt("renew_price"));
                                bean.setRemain(jsonObj.optInt("remain"));
                                bean.setSmall_url(jsonObj.optString("small_url"));
                                bean.setStatus(jsonObj.optInt("status"));
                                bean.setDiscount(jsonObj.optInt("discount"));
                                list.add(bean);
                            }
                            // "tag" is put only when the vehicle array has at least one item. An
                            // empty array leaves the key absent, not mapped to an empty list.
                            r.put("tag", list);
                        }
                        //战队数据
                        if (dataJsonObject.has("ward_props")) {
                            JSONArray wardPropsArray = dataJsonObject.getJSONArray("ward_props");
                            ArrayList<PropShallBean> wardPropsBean = new ArrayList<>();
                            if (wardPropsArray != null && wardPropsArray.length() > 0) {
                                ArrayList<PropShallBean> anchorList = new ArrayList<>();
                                for (int i = 0; i < wardPropsArray.length(); i++) {
                                    JSONObject jsonObj = wardPropsArray.optJSONObject(i);
                                    PropShallBean bean = new PropShallBean();
                                    // Ward items fill price, roomid and the anchor avatar and
                                    // nickname, which vehicle items do not. They also fill no
                                    // discount, which vehicle items do.
                                    bean.setAdmin_pid(jsonObj.optInt("admin_pid"));
                                    bean.setPrice(jsonObj.optInt("price"));
                                    bean.setName(jsonObj.optString("name"));
                                    bean.setPic_url(jsonObj.optString("pic_url"));
                                    bean.setAnchor_avatar(jsonObj.optString("anchor_avatar"));
                                    bean.setDuration(jsonObj.optString("duration"));
                                    bean.setDesc(jsonObj.optString("desc"));
                                    bean.setRemain(jsonObj.optInt("remain"));
                                    bean.setRoomid(jsonObj.optInt("roomid"));
                                    bean.setRenew_pid(jsonObj.optInt("renew_pid"));
                                    bean.setRenew_price(jsonObj.optInt("renew_price"));
                                    bean.setStatus(jsonObj.optInt("status"));
                                    bean.setAnchor_nickname(jsonObj.optString("anchor_nickname"));
                                    bean.setSmall_url(jsonObj.optString("small_url"));
                                    anchorList.add(bean);
                                    wardPropsBean.add(bean);
                                }
                                // Here "wardPropsBean" maps to a flat list of PropShallBean.
                                // GetCardWardParser uses the same key for a list of
                                // WarpAnchorInfo.
                                r.put("wardPropsBean", wardPropsBean);
                            }
                        }
                    }
                } else {
                    return null;
                }

            } catch (JSONException e) {
                // On a JSONException the map is returned with whatever was put before the failure.
                // For example, a body that is not JSON yields only connect = 0.
                e.printStackTrace();
            }
        }
        return r;
    }
}
