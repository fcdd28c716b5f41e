/*
 * Holds one discussion entry of an activity, built from JSON text by jsonToActivityDiscussMessage.
 * The getters and setters only read and write the fields. act_id can be set but has no getter.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ActivityDisscussMessage as the server sends it; the parsers read each field under its own name.
 */
public class ActivityDisscussMessage implements Serializable {
    private int act_id;
    private String avatar;
    private int join_flag;
    private int mid;
    private String nickname;
    private String note;
    private int uid;

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getJoin_flag() {
        return join_flag;
    }

    public void setJoin_flag(int join_flag) {
        this.join_flag = join_flag;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Returns null when the text is not a JSON object. Otherwise every field is filled, and a
     * missing key gives 0 for numbers and the empty string for text.
     */
    public static ActivityDisscussMessage jsonToActivityDiscussMessage(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ActivityDisscussMessage bean = new ActivityDisscussMessage();
        // optInt also turns numeric text such as "12" into 12. A value it cannot convert leaves 0.
        bean.act_id = json.optInt("act_id");
        bean.avatar = json.optString("avatar");
        bean.join_flag = json.optInt("join_flag");
        bean.mid = json.optInt("mid");
        bean.nickname = json.optString("nickname");
        bean.note = json.optString("note");
        bean.uid = json.optInt("uid");
        return bean;
    }
}
