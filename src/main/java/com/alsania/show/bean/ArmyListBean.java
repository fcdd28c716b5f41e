/*
 * One army of the army home payload. The static jsonToBean returns a list rather than a single
 * bean: one bean per element of the "armyList" array, with ten keys copied into the public fields.
 * The getters return those fields unchanged.
 */
package com.alsania.show.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArmyListBean {

    public String anchorUrl;
    public String armyIconUrl;
    public int armyLevel;
    public String armyName;
    public String badgeUrl;
    public int conValue;
    public int id;
    public String nickName;
    public int rank;
    public int roomId;

    public String getAnchorUrl() {
        return anchorUrl;
    }

    public String getArmyIconUrl() {
        return armyIconUrl;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public int getConValue() {
        return conValue;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRank() {
        return rank;
    }

    public int getRoomId() {
        return roomId;
    }

    /** The armies of the "armyList" array of the army home payload, in the server's order. */
    public static List<ArmyListBean> jsonToBean(JSONObject json) {
        // Each call builds a new list, so callers may change it freely.
        List<ArmyListBean> list = new ArrayList<ArmyListBean>();
        // A null payload, or one without "armyList", gives an empty list.
        JSONArray array = json == null ? null : json.optJSONArray("armyList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            ArmyListBean bean = new ArmyListBean();
            // Missing string keys become "" and missing number keys become 0, so a partial entry
            // still yields a bean.
            bean.anchorUrl = obj.optString("anchorUrl");
            bean.armyIconUrl = obj.optString("armyIconUrl");
            bean.armyLevel = obj.optInt("armyLevel");
            bean.armyName = obj.optString("armyName");
            bean.badgeUrl = obj.optString("badgeUrl");
            bean.conValue = obj.optInt("conValue");
            // The id and the roomId come from separate keys and are kept apart; one is never
            // derived from the other.
            bean.id = obj.optInt("id");
            bean.nickName = obj.optString("nickName");
            bean.rank = obj.optInt("rank");
            bean.roomId = obj.optInt("roomId");
            list.add(bean);
        }
        return list;
    }
}
