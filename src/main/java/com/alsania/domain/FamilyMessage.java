package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A FamilyMessage as the server sends it; the parsers read each field under its own name.
 * One message is one user's application to join the family, with the note the user wrote.
 */
public class FamilyMessage implements Serializable {
    private int id;
    private int uid;
    private String nickname;
    private String avatar;
    private String note;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNote() {
        return note;
    }

    public static FamilyMessage jsonToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        FamilyMessage bean = new FamilyMessage();
        bean.id = json.optInt("id");
        bean.uid = json.optInt("uid");
        bean.nickname = json.optString("nickname");
        bean.avatar = json.optString("avatar");
        bean.note = json.optString("note");
        return bean;
    }
}
