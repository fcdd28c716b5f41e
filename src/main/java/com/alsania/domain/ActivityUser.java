package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ActivityUser as the server sends it; the parsers read each field under its own name.
 */
public class ActivityUser implements Serializable {
    private String album;
    private String aname;
    private int astatus;
    private String avatar;
    private String birthday;
    private String declration;
    private int gender;
    private String medias;
    private String messagenum;
    private String messages;
    private String nickname;
    private String rank;
    private String voteUsers;
    private String votenumdesc;
    public int has_photo;
    public int has_video;
    public int max_photo_num;
    public int min_photo_num;
    public int min_video_num;

    public String getAlbum() {
        return album;
    }

    public String getAname() {
        return aname;
    }

    public int getAstatus() {
        return astatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDeclration() {
        return declration;
    }

    public int getGender() {
        return gender;
    }

    public String getMedias() {
        return medias;
    }

    public String getMessagenum() {
        return messagenum;
    }

    public String getMessages() {
        return messages;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRank() {
        return rank;
    }

    public String getVoteUsers() {
        return voteUsers;
    }

    public String getVotenumdesc() {
        return votenumdesc;
    }

    public static ActivityUser jsonToActivityUser(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ActivityUser bean = new ActivityUser();
        bean.album = json.optString("album");
        bean.aname = json.optString("aname");
        bean.astatus = json.optInt("astatus");
        bean.avatar = json.optString("avatar");
        bean.birthday = json.optString("birthday");
        bean.declration = json.optString("declration");
        bean.gender = json.optInt("gender");
        bean.medias = json.optString("medias");
        bean.messagenum = json.optString("messagenum");
        bean.messages = json.optString("messages");
        bean.nickname = json.optString("nickname");
        bean.rank = json.optString("rank");
        bean.voteUsers = json.optString("voteUsers");
        bean.votenumdesc = json.optString("votenumdesc");
        bean.has_photo = json.optInt("has_photo");
        bean.has_video = json.optInt("has_video");
        bean.max_photo_num = json.optInt("max_photo_num");
        bean.min_photo_num = json.optInt("min_photo_num");
        bean.min_video_num = json.optInt("min_video_num");
        return bean;
    }
}
