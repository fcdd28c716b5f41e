package com.alsania.show.bean.pk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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

    /** Reads each field from the key of the same name. */
    public static PKAnchorInfo jsonToBean(JSONObject json) {
        PKAnchorInfo bean = new PKAnchorInfo();
        bean.nickname = json.optString("nickname");
        bean.roomId = json.optInt("roomId");
        bean.uid = json.optInt("uid");
        return bean;
    }
}
