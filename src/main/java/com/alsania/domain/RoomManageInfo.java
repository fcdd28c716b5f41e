/*
 * Builds a serializable room record from a JSON string through the static jsonToBean factory. The
 * factory copies five fields and attaches a string map supplied by the caller, and the other
 * members just read and write those fields. Status can be set only by the factory, because its
 * setter is private.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomManageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int roomId;
    private String nickName;
    private String avatar_url;
    private String lvl_url;
    private int status;
    private HashMap<String, String> contextMap;

    /**
     * Returns null both for null input and for text the JSONObject constructor rejects, because
     * the object is created only after parsing succeeds. Keys that are absent take the opt
     * defaults, which is 0 for the numeric fields.
     */
    public static RoomManageInfo jsonToBean(String json, HashMap<String, String> contextMap) {
        RoomManageInfo info = null;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                info = new RoomManageInfo();
                info.setRoomId(jsonObject.optInt("roomid"));
                info.setNickName(jsonObject.optString("nickname"));
                info.setAvatarUrl(jsonObject.optString("avatar"));
                info.setLvlUrl(jsonObject.optString("level_url"));
                info.setStatus(jsonObject.optInt("live_status"));
                // The map is stored by reference, so later changes the caller makes to it show
                // through getContextMap.
                info.setContextMap(contextMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public void setAvatarUrl(String url) {
        this.avatar_url = url;
    }

    public String getLvlUrl() {
        return lvl_url;
    }

    public void setLvlUrl(String url) {
        this.lvl_url = url;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }

    public void setContextMap(HashMap<String, String> contextMap) {
        this.contextMap = contextMap;
    }

}
