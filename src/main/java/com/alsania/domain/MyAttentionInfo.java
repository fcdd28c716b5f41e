/*
 * Holds one entry built from JSON text by jsonToMyAttentionInfo, covering an owner, a followed
 * user, a related user, a photo, an audio clip and praise and comment counts. All fields are
 * private with getters only, so an entry is fixed once parsed. The parser returns null for text
 * that is not a JSON object, so callers must check before use.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MyAttentionInfo as the server sends it; the parsers read each field under its own name.
 */
public class MyAttentionInfo implements Serializable {
    private String audio_url;
    private int comment_num;
    /**
     * Stored as int, unlike the long datelines of the message classes in this package.
     */
    private int dateline;
    private int duration;
    private String follow_avatar;
    private String follow_nickname;
    private int follow_uid;
    private String img1;
    private int is_praise;
    private String note;
    private int owner_gender;
    private String owner_nickname;
    private int owner_uid;
    private String photo_bigurl;
    private int photo_id;
    private int praise_num;
    private String relation_avatar;
    private int relation_uid;
    private String str1;
    private String str2;
    private int type;

    public String getAudio_url() {
        return audio_url;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }

    public String getFollow_avatar() {
        return follow_avatar;
    }

    public String getFollow_nickname() {
        return follow_nickname;
    }

    public int getFollow_uid() {
        return follow_uid;
    }

    public String getImg1() {
        return img1;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public String getNote() {
        return note;
    }

    public int getOwner_gender() {
        return owner_gender;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public String getPhoto_bigurl() {
        return photo_bigurl;
    }

    public int getPhoto_id() {
        return photo_id;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public String getRelation_avatar() {
        return relation_avatar;
    }

    public int getRelation_uid() {
        return relation_uid;
    }

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads every field under its exact underscore key. A missing key leaves 0 for the numeric
     * fields and an empty string for the text ones, so {"owner_uid":7,"note":"hi"} gives owner_uid
     * 7, note "hi", type 0 and audio_url "". Keys present with another type are converted where
     * org.json can, else they fall back the same way.
     */
    public static MyAttentionInfo jsonToMyAttentionInfo(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        MyAttentionInfo bean = new MyAttentionInfo();
        bean.audio_url = json.optString("audio_url");
        bean.comment_num = json.optInt("comment_num");
        bean.dateline = json.optInt("dateline");
        bean.duration = json.optInt("duration");
        bean.follow_avatar = json.optString("follow_avatar");
        bean.follow_nickname = json.optString("follow_nickname");
        bean.follow_uid = json.optInt("follow_uid");
        bean.img1 = json.optString("img1");
        bean.is_praise = json.optInt("is_praise");
        bean.note = json.optString("note");
        bean.owner_gender = json.optInt("owner_gender");
        bean.owner_nickname = json.optString("owner_nickname");
        bean.owner_uid = json.optInt("owner_uid");
        bean.photo_bigurl = json.optString("photo_bigurl");
        bean.photo_id = json.optInt("photo_id");
        bean.praise_num = json.optInt("praise_num");
        bean.relation_avatar = json.optString("relation_avatar");
        bean.relation_uid = json.optInt("relation_uid");
        bean.str1 = json.optString("str1");
        bean.str2 = json.optString("str2");
        // Like the other ints, type defaults to 0 when absent, which callers cannot tell apart
        // from an explicit 0.
        bean.type = json.optInt("type");
        return bean;
    }
}
