/*
 * One member's row of an army contribution ranking. jsonToContributionBean builds one bean per
 * element of the "armyContributionList" array and copies six keys into the public fields. The
 * getters return those fields unchanged.
 */
package com.alsania.show.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArmyContributionBean {

    public String avatar;
    public String nickName;
    public String normalImage;
    public int rank;
    public int totalContribution;
    public int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getRank() {
        return rank;
    }

    public int getTotalContribution() {
        return totalContribution;
    }

    public int getUid() {
        return uid;
    }

    /** The members of the "armyContributionList" array of the reply's data, in the server's order. */
    public static List<ArmyContributionBean> jsonToContributionBean(JSONObject json) {
        List<ArmyContributionBean> list = new ArrayList<ArmyContributionBean>();
        // A null object, or a reply without the array, gives an empty list.
        JSONArray array = json == null ? null : json.optJSONArray("armyContributionList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            ArmyContributionBean bean = new ArmyContributionBean();
            // Missing string keys become "" and missing number keys become 0.
            bean.avatar = obj.optString("avatar");
            bean.nickName = obj.optString("nickName");
            bean.normalImage = obj.optString("normalImage");
            // The rank is the server's value, not the element's index; a list sorted differently
            // keeps the sent ranks.
            bean.rank = obj.optInt("rank");
            bean.totalContribution = obj.optInt("totalContribution");
            bean.uid = obj.optInt("uid");
            list.add(bean);
        }
        return list;
    }
}
