package com.alsania.domain.pk;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A PKFKUserInfo as the server sends it; the parsers read each field under its own name.
 */
public class PKFKUserInfo implements Serializable {
    private int colorId;
    private int isLandlord;
    private int money;
    private String nickname;
    private String roleName;
    private int roomId;

    public int getColorId() {
        return colorId;
    }

    public int getIsLandlord() {
        return isLandlord;
    }

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoomId() {
        return roomId;
    }

    /** The players of a PK message ("ddzData" "users"), each with the room it was read in. */
    public static ArrayList<PKFKUserInfo> jsonToData(JSONObject json, int roomId) {
        ArrayList<PKFKUserInfo> users = new ArrayList<PKFKUserInfo>();
        JSONObject data = json.optJSONObject("ddzData");
        JSONArray array = data == null ? null : data.optJSONArray("users");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            PKFKUserInfo user = new PKFKUserInfo();
            user.colorId = item.optInt("colorId");
            user.isLandlord = item.optInt("isLandlord");
            user.money = item.optInt("money");
            user.nickname = item.optString("nickname");
            user.roleName = item.optString("roleName");
            user.roomId = roomId;
            users.add(user);
        }
        return users;
    }
}
