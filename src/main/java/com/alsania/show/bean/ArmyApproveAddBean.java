/*
 * One join request of an army group, built from JSON by the two static parsers. jsonToApplyBeans
 * walks the "armyGroupMemberApplyList" array and hands each element to jsonToBean, which copies
 * nine fields. Fields are public, so callers can read them directly or through the getters.
 */
package com.alsania.show.bean;

import org.json.JSONObject;

public class ArmyApproveAddBean {

    public long applyDate;
    public String avatar;
    public long disposeDate;
    public String managerNickName;
    public String normallmage;
    public int status;
    public int type;
    public String userNickName;
    public int userUid;

    public long getApplyDate() {
        return applyDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getDisposeDate() {
        return disposeDate;
    }

    public String getManagerNickName() {
        return managerNickName;
    }

    public String getNormallmage() {
        return normallmage;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public int getUserUid() {
        return userUid;
    }

    /** The join requests of the "armyGroupMemberApplyList" array of the reply's data, in the server's order. */
    public static java.util.List<ArmyApproveAddBean> jsonToApplyBeans(JSONObject json) {
        java.util.List<ArmyApproveAddBean> list = new java.util.ArrayList<ArmyApproveAddBean>();
        // A null object, or a reply without the array, gives an empty list rather than null.
        org.json.JSONArray array = json == null ? null : json.optJSONArray("armyGroupMemberApplyList");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and jsonToBean then
            // returns null. Such an element therefore becomes a null entry at the same index.
            list.add(jsonToBean(array.optJSONObject(i)));
        }
        return list;
    }

    /** One join request of the army approve reply; null for a null object. */
    public static ArmyApproveAddBean jsonToBean(JSONObject json) {
        if (json == null) return null;
        ArmyApproveAddBean bean = new ArmyApproveAddBean();
        // Missing or unparsable number keys become 0, and missing string keys become "", so no
        // field read here throws.
        bean.applyDate = json.optLong("applyDate");
        bean.avatar = json.optString("avatar");
        bean.disposeDate = json.optLong("disposeDate");
        bean.managerNickName = json.optString("managerNickName");
        // The field normallmage is filled from the key "normalImage".
        bean.normallmage = json.optString("normalImage");
        bean.status = json.optInt("status");
        bean.type = json.optInt("type");
        bean.userNickName = json.optString("userNickName");
        bean.userUid = json.optInt("userUid");
        return bean;
    }
}
