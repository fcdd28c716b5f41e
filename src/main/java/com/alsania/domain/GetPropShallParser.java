/*
 * Turns the shop-page response string into a HashMap of flags, URLs and bean lists, and separately
 * turns an "emoji" array into EmojiBean objects. parseResponseToHashMap hands the stored response
 * to parseEmoji. parseEmoji records a connect flag, then the status code and message, and walks
 * the data object only when the status code is 0. Each prop category (medals, ward props grouped
 * by anchor, vehicles, lucky numbers, VIPs, managed rooms) is copied field by field into beans
 * under its own key. A list key is put only when its array exists and is non-empty, so callers
 * must treat an absent key as an empty list.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.EmojiBean;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析道具商城相关数据
 */
public class GetPropShallParser extends ResponseParser {

    public GetPropShallParser() {
        super(2);
    }

    /**
     * Builds one EmojiBean per element of the "emoji" array, copying code and url. A missing or
     * empty array gives an empty list rather than null, and a missing code or url becomes the
     * empty string through optString.
     */
    public static ArrayList<EmojiBean> jsonToBean(JSONObject json) {
        ArrayList<EmojiBean> emojiBeans = new ArrayList<>();
        JSONArray emojis = json.optJSONArray("emoji");
        if (emojis != null && emojis.length() > 0) {
            for (int i = 0; i < emojis.length(); i++) {
                EmojiBean emojiBean = new EmojiBean();
                JSONObject object = emojis.optJSONObject(i);
                emojiBean.setCode(object.optString("code"));
                emojiBean.setUrl(object.optString("url"));
                emojiBeans.add(emojiBean);
            }
        }
        return emojiBeans;
    }

    /**
     * The result map holds connect (1 for the literal "fail" response, else 0), then the status
     * code and message under the ApiEndpoints keys, then the data fields when the status code is
     * 0. A JSONException partway through is printed and swallowed, so the map keeps whatever was
     * put before it. For example, a body without a status object returns a map holding only
     * connect=0, because getJSONObject throws for a missing key.
     */
    public static HashMap<Object, Object> parseEmoji(String emojiResult) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        // The exact string "fail" marks a failed connection: the body is not parsed and only
        // connect is set. parseResponseToHashMap never passes null here, since it checks mResponse
        // first.
        if (emojiResult.equals("fail")) {
            hashMap.put("connect", 1);//代表失败
        } else {
            hashMap.put("connect", 0);//代表成功
            try {
                // The constructor throws JSONException for text that is not a JSON object, which
                // lands in the catch below with only connect=0 in the map.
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
                // Status code and message are put before data is touched, so they are present even
                // if a later data field fails to parse.
                hashMap.put(ApiEndpoints.statusCodeKey, statusCode);
                hashMap.put(ApiEndpoints.messageKey, message);

                // Any non-zero status code leaves the map with just connect, status code and
                // message; the data object is ignored.
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // Scalar data fields are always put when data exists. optInt and optString
                        // give 0 or the empty string for missing keys, so these entries cannot
                        // tell a missing value from a real zero.
                        hashMap.put("ward_switch", data.optInt("ward_switch"));
                        hashMap.put("user_level_url", data.optString("user_level_url"));
                        hashMap.put("anchor_level_url", data.optString("anchor_level_url"));
                        hashMap.put("usermedal_totalstatus", data.optInt("usermedal_totalstatus"));
                        // Anchor and user medals share the same eight-field mapping into
                        // MedalListBean and are stored under "anchor_medal" and "user_medal".
                        JSONArray anchor_medal = data.optJSONArray("anchor_medal");
                        if (anchor_medal != null && anchor_medal.length() > 0) {
                            ArrayList<MedalListBean> medalListBeans = new ArrayList<>();
                            for (int i = 0; i < anchor_medal.length(); i++) {
                                JSONObject object = anchor_medal.optJSONObject(i);
                                MedalListBean medalListBean = new MedalListBean();
                                medalListBean.setDesc(object.optString("desc"));
                                medalListBean.setMedal_url(object.optString("medal_url"));
                                medalListBean.setValidity(object.optInt("validity"));
                                medalListBean.setIs_use(object.optInt("is_use"));
                                medalListBean.setMedal_id(object.optInt("medal_id"));
                                medalListBean.setNum(object.optInt("num"));
                                medalListBean.setMedal_name(object.optString("medal_name"));
                                medalListBean.setStatus(object.optInt("status"));
                                medalListBeans.add(medalListBean);
                            }
                            hashMap.put("anchor_medal", medalListBeans);
                        }

                        JSONArray user_medal = data.optJSONArray("user_medal");
                        if (user_medal != null && user_medal.length() > 0) {
                            ArrayList<MedalListBean> medalListBeans = new ArrayList<>();
                            for (int i = 0; i < user_medal.length(); i++) {
                                JSONObject object = user_medal.optJSONObject(i);
                                MedalListBean medalListBean = new MedalListBean();
                                medalListBean.setDesc(object.optString("desc"));
                                medalListBean.setMedal_url(object.optString("medal_url"));
                                medalListBean.setValidity(object.optInt("validity"));
                                medalListBean.setIs_use(object.optInt("is_use"));
                                medalListBean.setMedal_id(object.optInt("medal_id"));
                                medalListBean.setStatus(object.optInt("status"));
                                medalListBean.setNum(object.optInt("num"));
                                medalListBean.setMedal_name(object.optString("medal_name"));
                                medalListBeans.add(medalListBean);
                            }
                            hashMap.put("user_medal", medalListBeans);
                        }

                        // Ward props are nested two levels deep. Each outer entry becomes a
                        // WarpAnchorInfo for one anchor (avatar, nickname, fuid, roomid,
                        // unselected), and its inner "ward" array becomes that anchor's
                        // PropShallBean list. An anchor whose ward array is missing or empty is
                        // still added, just without a prop list.
                        JSONArray ward_props = data.optJSONArray("ward_props");
                        if (ward_props != null && ward_props.length() > 0) {
                            ArrayList<WarpAnchorInfo> wardPropsBeans = new ArrayList<>();
                            for (int i = 0; i < ward_props.length(); i++) {
                                JSONObject object = ward_props.optJSONObject(i);
                                WarpAnchorInfo warpAnchorInfo = new WarpAnchorInfo();
                                warpAnchorInfo.setAnchorAvatar(object.optString("anchor_avatar"));
                                warpAnchorInfo.setAnchorName(object.optString("anchor_nickname"));
                                warpAnchorInfo.setFid(object.optInt("fuid"));
                                warpAnchorInfo.setRoomId(object.optInt("roomid"));
                                warpAnchorInfo.setSelect(false);
                                JSONArray ward_array = object.optJSONArray("ward");
                                if (ward_array != null && ward_array.length() > 0) {
                                    // A fresh list is built per anchor, so props never mix between
                                    // anchors. Each ward prop reads its own fuid, roomid and
                                    // anchor fields from the inner object, separately from the
                                    // outer entry's.
                                    ArrayList<PropShallBean> propShallBeans = new ArrayList<>();
                                    for (int j = 0; j < ward_array.length(); j++) {
                                        JSONObject object1 = ward_array.optJSONObject(j);
                                        PropShallBean propShallBean = new PropShallBean();
                                        propShallBean.setAdmin_pid(object1.optInt("admin_pid"));
                                        propShallBean.setPrice(object1.optInt("price"));
                                        propShallBean.setName(object1.optString("name"));
                                        propShallBean.setPic_url(object1.optString("pic_url"));
                                        propShallBean.setAnchor_avatar(object1.optString("anchor_avatar"));
                                        propShallBean.setDuration(object1.optString("duration"));
                                        propShallBean.setDesc(object1.optString("desc"));
                                        propShallBean.setRemain(object1.optInt("remain"));
                                        propShallBean.setRoomid(object1.optInt("roomid"));
                                        propShallBean.setRenew_pid(object1.optInt("renew_pid"));
                                        propShallBean.setRenew_price(object1.optInt("renew_price"));
                                        propShallBean.setStatus(object1.optInt("status"));
                                        propShallBean.setAnchor_nickname(object1.optString("anchor_nickname"));
                                        propShallBean.setSmall_url(object1.optString("small_url"));
                                        propShallBean.setFUid(object1.optInt("fuid"));
                                        propShallBeans.add(propShallBean);
                                    }
                                    warpAnchorInfo.setPropShallBean(propShallBeans);
                                }
                                wardPropsBeans.add(warpAnchorInfo);
                            }
                            // Output keys differ from the JSON keys: ward_props is stored as
                            // wardPropsBean, and likewise for vehicles, lucky numbers, VIPs and
                            // managed rooms. Readers of the map must use these names.
                            hashMap.put("wardPropsBean", wardPropsBeans);
                        }

                        // Vehicle beans also carry a discount, and a missing discount becomes 100
                        // rather than 0.
                        JSONArray vehicle_props = data.optJSONArray("vehicle_props");
                        if (vehicle_props != null && vehicle_props.length() > 0) {
                            ArrayList<PropShallBean> vehiclePropsBeans = new ArrayList<>();
                            for (int i = 0; i < vehicle_props.length(); i++) {
                                JSONObject object = vehicle_props.optJSONObject(i);
                                PropShallBean propShallBean = new PropShallBean();
                                propShallBean.setAdmin_pid(object.optInt("admin_pid"));
                                propShallBean.setPrice(object.optInt("price"));
                                propShallBean.setName(object.optString("name"));
                                propShallBean.setPic_url(object.optString("pic_url"));
                                propShallBean.setDuration(object.optString("duration"));
                                propShallBean.setDesc(object.optString("desc"));
                                propShallBean.setRemain(object.optInt("remain"));
                                propShallBean.setStatus(object.optInt("status"));
                                propShallBean.setRenew_pid(object.optInt("renew_pid"));
                                propShallBean.setRenew_price(object.optInt("renew_price"));
                                propShallBean.setDiscount(object.optInt("discount",100 ));
                                vehiclePropsBeans.add(propShallBean);
                            }
                            hashMap.put("vehiclePropsBean", vehiclePropsBeans);
                        }

                        // Lucky-number props copy the luck_number string instead of a picture URL.
                        JSONArray luck_number_props = data.optJSONArray("luck_number_props");
                        if (luck_number_props != null && luck_number_props.length() > 0) {
                            ArrayList<PropShallBean> luckNumberPropsBeans = new ArrayList<>();
                            for (int i = 0; i < luck_number_props.length(); i++) {
                                JSONObject object = luck_number_props.optJSONObject(i);
                                PropShallBean propShallBean = new PropShallBean();
                                propShallBean.setAdmin_pid(object.optInt("admin_pid"));
                                propShallBean.setPrice(object.optInt("price"));
                                propShallBean.setName(object.optString("name"));
                                propShallBean.setLuck_number(object.optString("luck_number"));
                                propShallBean.setDuration(object.optString("duration"));
                                propShallBean.setDesc(object.optString("desc"));
                                propShallBean.setRemain(object.optInt("remain"));
                                propShallBean.setStatus(object.optInt("status"));
                                propShallBean.setRenew_pid(object.optInt("renew_pid"));
                                propShallBean.setRenew_price(object.optInt("renew_price"));
                                luckNumberPropsBeans.add(propShallBean);
                            }
                            hashMap.put("luckNumberPropsBean", luckNumberPropsBeans);
                        }

                        // VIP entries reuse PropShallBean but fill only name, productid, left, vip
                        // and the URL read from the "vip_url" key.
                        JSONArray vips = data.optJSONArray("vips");
                        if (vips != null && vips.length() > 0) {
                            ArrayList<PropShallBean> vipPropsBeans = new ArrayList<>();
                            for (int i = 0; i < vips.length(); i++) {
                                JSONObject object = vips.optJSONObject(i);
                                PropShallBean propShallBean = new PropShallBean();
                                propShallBean.setName(object.optString("name"));
                                propShallBean.setProductid(object.optInt("productid"));
                                propShallBean.setLeft(object.optInt("left"));
                                propShallBean.setVip(object.optInt("vip"));
                                propShallBean.setV_url(object.optString("vip_url"));
                                vipPropsBeans.add(propShallBean);
                            }
                            hashMap.put("vipPropsBean", vipPropsBeans);
                        }

                        // Managed rooms also reuse PropShallBean, with level_url read as an int
                        // via optInt.
                        JSONArray manage_rooms = data.optJSONArray("manage_rooms");
                        if (manage_rooms != null && manage_rooms.length() > 0) {
                            ArrayList<PropShallBean> manageRoomsBeans = new ArrayList<>();
                            for (int i = 0; i < manage_rooms.length(); i++) {
                                JSONObject object = manage_rooms.optJSONObject(i);
                                PropShallBean propShallBean = new PropShallBean();
                                propShallBean.setNickname(object.optString("nickname"));
                                propShallBean.setRoomid(object.optInt("roomid"));
                                propShallBean.setLevel_url(object.optInt("level_url"));
                                propShallBean.setAvatar(object.optString("avatar"));
                                manageRoomsBeans.add(propShallBean);
                            }
                            hashMap.put("manageRoomsBean", manageRoomsBeans);
                        }
                        // Medal counts come straight from data and default to 0, independent of
                        // the lengths of the medal arrays above.
                        hashMap.put("user_medal_num", data.optInt("user_medal_num"));
                        hashMap.put("anchor_medal_num", data.optInt("anchor_medal_num"));

                        // shall_privilege_switch is a comma-separated string of integers; for
                        // example "1,3,7" becomes the list [1, 3, 7]. A missing key gives the
                        // empty string, whose split is a single empty element. The isEmpty test on
                        // the first element keeps parseInt from seeing it, so no list is put.
                        // String.split drops trailing empties, so "1,2," yields [1, 2].
                        ArrayList<Integer> ss = new ArrayList<>();
                        String[] sss = data.optString("shall_privilege_switch").split(",");
                        if (sss != null && sss.length > 0 && !sss[0].isEmpty()) {
                            for (int i = 0; i < sss.length; i++) {
                                ss.add(Integer.parseInt(sss[i]));
                            }
                            hashMap.put("shall_privilege_switch", ss);
                        }


                    }
                }
            } catch (JSONException e) {
                // Exceptions are only printed, and the partly filled map is still returned below.
                // Callers must read connect and the status code rather than expect every key.
                e.printStackTrace();
            }
        }
        return hashMap;
    }


    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        // mResponse is held by ResponseParser. With no response this returns null instead of a
        // map, so callers see null rather than connect=1.
        if (mResponse != null) {
          return   parseEmoji(mResponse);
        } else {
            return null;
        }
    }
}
