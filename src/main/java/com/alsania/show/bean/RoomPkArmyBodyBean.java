/*
 * Parses a JSON array of army contribution records into a list of beans through the static
 * jsonArmyPaser, then exposes each field through getters and setters. The parser never returns
 * null; malformed input only shortens the list.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomPkArmyBodyBean implements Serializable {
    private int armyId;//军团Id
    private String armyName;//军团名称
    /**
     * Read with optInt, so a fractional value such as 12.7 is truncated to 12, and a missing key
     * gives 0.
     */
    private int money;//贡献值
    private String nickName;//成员昵称
    private String armyIconUrl;//军团徽章
    private int armyShowId;//军团展示Id
    private int armyLevel;//军团等级
    private String badge;

    /**
     * Returns an empty list, never null, for a null or empty array. getJSONObject throws
     * JSONException when an element is not an object, and because the try wraps the whole loop,
     * parsing stops at that element and the list keeps only the entries before it. For example,
     * [{...}, 5, {...}] yields one bean. Each bean is added only after all its fields are set, so
     * no partial entry appears.
     */
    public static ArrayList<RoomPkArmyBodyBean> jsonArmyPaser(JSONArray array) {
        RoomPkArmyBodyBean armyItemBean;
        ArrayList<RoomPkArmyBodyBean> armyList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            JSONObject object;
            try {
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    armyItemBean = new RoomPkArmyBodyBean();
                    armyItemBean.setArmyId(object.optInt("armyId"));
                    armyItemBean.setMoney(object.optInt("money"));
                    // Reads the lowercase "nickname" key into the nickName field.
                    armyItemBean.setNickName(object.optString("nickname"));
                    armyItemBean.setArmyName(object.optString("armyName"));
                    armyItemBean.setArmyShowId(object.optInt("armyShowId"));
                    armyItemBean.setArmyIconUrl(object.optString("armyIconUrl"));
                    armyItemBean.setArmyLevel(object.optInt("armyLevel"));
                    armyItemBean.setBadge(object.optString("badge"));
                    armyList.add(armyItemBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return armyList;
    }

    public String getArmyIconUrl() {
        return this.armyIconUrl;
    }

    public int getArmyId() {
        return this.armyId;
    }

    public int getArmyLevel() {
        return this.armyLevel;
    }

    public String getArmyName() {
        return this.armyName;
    }

    public int getArmyShowId() {
        return this.armyShowId;
    }

    public String getBadge() {
        return this.badge;
    }

    public int getMoney() {
        return this.money;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setArmyIconUrl(String armyIconUrl) {
        this.armyIconUrl = armyIconUrl;
    }

    public void setArmyId(int armyId) {
        this.armyId = armyId;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setArmyShowId(int armyShowId) {
        this.armyShowId = armyShowId;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
