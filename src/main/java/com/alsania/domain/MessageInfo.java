/*
 * Holds the fields of one message (text, key, state, endpoints, timestamps, media URLs, a position
 * and a profile of avatar, gender and nickname) with no parsing of its own. The long constructor
 * fills the body, endpoints, timing, position, media and profile fields, while the no-argument
 * constructor fills none. Fields such as id, imgUrl, messageKey, state and url can be changed
 * later through setters; those set only by the long constructor have getters alone.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A MessageInfo as the server sends it; the parsers read each field under its own name.
 */
public class MessageInfo implements Serializable {
    private String id;
    private String imgUrl;
    private String message;
    private String messageKey;
    private int quickState;
    private String redirectUrl;
    private String ref;
    private int state;
    private String thumburl;
    private String url;
    private String avatar;
    private long dateline;
    private int duration;
    private int from;
    private int gender;
    private double latitude;
    private double longitude;
    private String nickname;
    private long sysdateline;
    private int to;
    private int type;
    private int uid;
    /**
     * isProgress and isShow are public and have no accessors, so callers read and write them
     * directly.
     */
    public int isProgress;
    public boolean isShow;
    private String text;
    private int giftId;
    private long ts;
    private long mid;
    private String mGiftNote;

    /**
     * Leaves every field at its Java default (null, 0, 0.0 or false); fields without setters
     * cannot be filled afterwards through this class.
     */
    public MessageInfo() {
    }

    /**
     * Arguments are copied in the order given; neighbouring parameters of the same type, such as
     * from and to or latitude and longitude, still compile when swapped, so call sites must keep
     * this order. id, imgUrl, messageKey, quickState, redirectUrl, ref, isProgress, isShow, text,
     * giftId, ts and mid are not set here and keep their defaults.
     */
    public MessageInfo(int from, int to, String message, int type, int state, long dateline, int uid, String url,
            double latitude, double longitude, String avatar, int gender, int duration, String thumburl,
            String mGiftNote, long sysdateline, String nickname) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.gender = gender;
        this.duration = duration;
        this.thumburl = thumburl;
        this.mGiftNote = mGiftNote;
        this.sysdateline = sysdateline;
        this.nickname = nickname;
    }

    /**
     * Only accessor for mGiftNote; its name keeps the field's m prefix.
     */
    public String getmGiftNote() {
        return mGiftNote;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public int getQuickState() {
        return quickState;
    }

    public void setQuickState(int quickState) {
        this.quickState = quickState;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrom() {
        return from;
    }

    public int getGender() {
        return gender;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * sysdateline is a separate long from dateline; both come only from the long constructor.
     */
    public long getSysdateline() {
        return sysdateline;
    }

    public int getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }
}
