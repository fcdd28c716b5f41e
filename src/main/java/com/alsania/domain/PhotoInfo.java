/*
 * Describes one photo or chat media upload. jsonToPhotoInfo parses a JSON string into a new
 * instance, and the getters and setters let callers read or adjust it afterwards. Every key is
 * read with opt calls, so parsing fails only when the text is not valid JSON, and that failure
 * returns null instead of throwing. dateLine has a setter but the parser does not fill it, so it
 * stays null until a caller sets it.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PhotoInfo as the server sends it; the parsers read each field under its own name.
 */
public class PhotoInfo implements Serializable {
    private int actionid;
    private String audio_url;
    private String avatar;
    private String bigUrl;
    private int commentNum;
    private Date dateLine;
    private int duration;
    private int gender;
    private String nickName;
    private String note;
    private int pid;
    private int praiseNum;
    private String tags;
    private int uid;
    private String url;
    /**
     * Kept as a string, unlike duration, which is an int, so the value passes through as sent. A
     * numeric JSON value becomes its decimal text, so 12 becomes "12".
     */
    private String media_duration;
    /** A chat upload's kind (1 image, 2 voice) and its thumbnail's address (a voice's own). */
    private int type;
    private String thumburl;

    public int getActionid() {
        return actionid;
    }

    public void setActionid(int actionid) {
        this.actionid = actionid;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setDateLine(Date dateLine) {
        this.dateLine = dateLine;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMedia_duration() {
        return media_duration;
    }

    /**
     * Returns the type field, whose values are listed in that field's comment.
     */
    public int getMediaType() {
        return type;
    }

    public String getThumbUrl() {
        return thumburl;
    }

    /**
     * Returns null only when the text is not a JSON object, so callers must check for null. A
     * valid object with no known keys still yields a bean of zeros and empty strings, so "{}"
     * gives pid 0 and url "".
     */
    public static PhotoInfo jsonToPhotoInfo(String text) {
        JSONObject json;
        try {
            // Text whose top-level value is an array or a bare value, such as "[1]", also throws
            // here, so the method returns null.
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        PhotoInfo bean = new PhotoInfo();
        bean.actionid = json.optInt("actionid");
        bean.audio_url = json.optString("audio_url");
        bean.avatar = json.optString("avatar");
        bean.bigUrl = json.optString("bigUrl");
        bean.commentNum = json.optInt("commentNum");
        bean.duration = json.optInt("duration");
        bean.gender = json.optInt("gender");
        bean.nickName = json.optString("nickName");
        bean.note = json.optString("note");
        bean.pid = json.optInt("pid");
        bean.praiseNum = json.optInt("praiseNum");
        bean.tags = json.optString("tags");
        bean.uid = json.optInt("uid");
        bean.url = json.optString("url");
        bean.media_duration = json.optString("media_duration");
        // "type" is read through optInt, so the string "2" is coerced to 2, while a non-numeric
        // string gives 0.
        bean.type = json.optInt("type");
        bean.thumburl = json.optString("thumburl");
        return bean;
    }
}
