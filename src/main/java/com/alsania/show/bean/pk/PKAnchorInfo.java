package com.alsania.show.bean.pk;

import org.json.JSONObject;

public class PKAnchorInfo {

    public String nickname;
    public int roomId;
    public int uid;

    public String getNickname() {
        return nickname;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getUid() {
        return uid;
    }

    /** Reads each field from the key of the same name; self marks the anchor of the current room. */
    public static PKAnchorInfo JSONToBean(JSONObject json, boolean self) {
        PKAnchorInfo bean = new PKAnchorInfo();
        bean.nickname = json.optString("nickname");
        bean.roomId = json.optInt("roomId");
        bean.uid = json.optInt("uid");
        return bean;
    }
}
