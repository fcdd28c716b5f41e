/*
 * One voter shown with an activity participant, built from JSON text by
 * jsonToActivityUserVotePerson and read through getters only. ActivityUser calls this parser once
 * for each entry of its voteUsers array.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ActivityUserVotePerson as the server sends it; the parsers read each field under its own name.
 */
public class ActivityUserVotePerson implements Serializable {
    private String avatar;
    private Date birthday;
    private int gender;
    private String intro;
    private int uid;
    private String username;
    private int voteNum;

    public String getAvatar() {
        return avatar;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public int getVoteNum() {
        return voteNum;
    }

    /**
     * Returns null for malformed text. Otherwise absent keys leave 0 or "". voteNum comes through
     * optInt, so "7" given as text reads as 7.
     */
    public static ActivityUserVotePerson jsonToActivityUserVotePerson(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ActivityUserVotePerson bean = new ActivityUserVotePerson();
        bean.avatar = json.optString("avatar");
        // Seconds times 1000 gives milliseconds. An absent birthday becomes the epoch.
        bean.birthday = new Date(json.optLong("birthday") * 1000);
        bean.gender = json.optInt("gender");
        bean.intro = json.optString("intro");
        bean.uid = json.optInt("uid");
        bean.username = json.optString("username");
        bean.voteNum = json.optInt("voteNum");
        return bean;
    }
}
