/*
 * Describes one media item and its uploader, built from JSON text by josnToBean. After parsing,
 * only the media id, the video URL, the relation and the praise and comment counts can be changed
 * through setters; the remaining fields stay as parsed. Two pairs of getters read the same field:
 * getImageurl with getCoverUrl, and getMid with getMediaId.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MediaInfo as the server sends it; the parsers read each field under its own name. The player
 * reads the uploader (uid, nickname, avatar, gender), the title, the video and its cover (imageurl),
 * the viewer's relation and the praise and comment counts.
 */
public class MediaInfo implements Serializable {
    private String imageurl;
    private int mid;
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private String title;
    private String videourl;
    private int relation;
    private int praisenum;
    private int commentnum;

    public String getImageurl() {
        return imageurl;
    }

    public int getMid() {
        return mid;
    }

    public String getCoverUrl() {
        return imageurl;
    }

    /**
     * Reads mid just as getMid does; setMediaId writes it, so both getters see the new value.
     */
    public int getMediaId() {
        return mid;
    }

    public void setMediaId(int mid) {
        this.mid = mid;
    }

    public int getUserId() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videourl;
    }

    public void setVideoUrl(String videourl) {
        this.videourl = videourl;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getPraiseCount() {
        return praisenum;
    }

    public void setPraiseCount(int praisenum) {
        this.praisenum = praisenum;
    }

    public int getCommentCount() {
        return commentnum;
    }

    public void setCommentCount(int commentnum) {
        this.commentnum = commentnum;
    }

    /**
     * Returns null when the text cannot be parsed into a JSON object. Otherwise every field is
     * filled, a missing key giving an empty string for text fields and 0 for numbers; for example
     * {"mid":5} yields mid 5, uid 0 and title "".
     */
    public static MediaInfo josnToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        MediaInfo bean = new MediaInfo();
        bean.imageurl = json.optString("imageurl");
        bean.mid = json.optInt("mid");
        bean.uid = json.optInt("uid");
        bean.nickname = json.optString("nickname");
        bean.avatar = json.optString("avatar");
        bean.gender = json.optInt("gender");
        bean.title = json.optString("title");
        bean.videourl = json.optString("videourl");
        bean.relation = json.optInt("relation");
        bean.praisenum = json.optInt("praisenum");
        bean.commentnum = json.optInt("commentnum");
        return bean;
    }
}
