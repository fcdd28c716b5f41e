package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A FamilyMember as the server sends it; the parsers read each field under its own name.
 * member_class is the member's rank: 2 the leader, 1 an honoured member, 0 any other member.
 */
public class FamilyMember implements Serializable {
    private int uid;
    private String nickname;
    private String avatar;
    private int member_class;

    public int getUserId() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMemberClass() {
        return member_class;
    }

    /** The member's rank under the name the family page reads it. */
    public int getRole() {
        return member_class;
    }

    public static FamilyMember jsonToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        FamilyMember bean = new FamilyMember();
        bean.uid = json.optInt("uid");
        bean.nickname = json.optString("nickname");
        bean.avatar = json.optString("avatar");
        bean.member_class = json.optInt("member_class");
        return bean;
    }
}
