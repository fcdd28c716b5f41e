/*
 * Parses the list of rooms the user can manage. parseResponseToHashMap passes the stored response
 * to parseRoomManageResult, which records connect, the status code and the message. For status 0
 * it builds RoomManageInfo beans through RoomManageInfo.jsonToBean, handing each one the context
 * map taken from the whole response.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;

import app.response.ApiEndpoints;
import app.tracking2.ContextTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取后台房间管理列表的结果
 */
public class GetRoomManageListParser extends ResponseParser {

    public GetRoomManageListParser() {
        super(2);
    }


    /**
     * 用途：解析房间管理列表的JSON
     *
     * @param emojiResult JSON
     * @return HashMap<Object, Object> 连接状态、状态码、消息及可管理的房间列表。
     */
    public static HashMap<Object, Object> parseRoomManageResult(String emojiResult) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        if (emojiResult.equals("fail")) {
            //网络连接失败
            hashMap.put("connect", 1);//代表失败
        } else {
            hashMap.put("connect", 0);//代表成功
            try {
                JSONObject json = new JSONObject(emojiResult);
                JSONObject status = json.getJSONObject("status");
                int statusCode;
                String message;
                if (status == null) {
                    return null;
                } else {
                    statusCode = Integer.parseInt(status.getString("statuscode"));
                    message = status.getString("message");
                }
                hashMap.put(ApiEndpoints.statusCodeKey, statusCode);
                hashMap.put(ApiEndpoints.messageKey, message);
                if (statusCode == 0) {
                    // getJSONObject throws when data is missing, so a success response without
                    // data keeps only connect, status code and message, and manage_room_num is not
                    // put.
                    JSONObject data = json.getJSONObject("data");
                    // The context is extracted once from the full response and shared by every
                    // room bean built below.
                    HashMap<String, String> paramMap = ContextTracker.extractContext(json);
                    JSONArray manage_rooms = data.optJSONArray("manage_rooms");
                    if (manage_rooms != null && manage_rooms.length() > 0) {
                        ArrayList<RoomManageInfo> beans = new ArrayList<>();
                        for (int i = 0; i < manage_rooms.length(); i++) {
                            JSONObject object = manage_rooms.optJSONObject(i);
                            // Elements that are not objects are skipped, and a null result from
                            // jsonToBean is dropped, so the list can be shorter than the array.
                            // For example, three entries with one that jsonToBean rejects give two
                            // beans.
                            if (object != null) {
                                RoomManageInfo roomManageInfo = RoomManageInfo.jsonToBean(object.toString(), paramMap);
                                if (roomManageInfo != null) beans.add(roomManageInfo);
                            }
                        }
                        hashMap.put("manage_rooms", beans);
                    }
                    // The count is read separately and defaults to 0. It is put even when
                    // manage_rooms is missing or empty, in which case the manage_rooms key is
                    // absent.
                    hashMap.put("manage_room_num", data.optInt("manage_room_num"));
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
            return parseRoomManageResult(mResponse);
        } else {
            return null;
        }
    }
}
