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
    private int dateline;
    private int duration;
    private String from;
    private int gender;
    private int latitude;
    private int longitude;
    private String nickname;
    private String sysdateline;
    private String to;
    private int type;
    private int uid;
    public int isProgress;
    public boolean isShow;
    private String text;
    private int giftId;
    private long ts;
    private long mid;
    private double value8;
    private double value9;

    public MessageInfo() {
    }

    public MessageInfo(int quickState, int state, String text, int giftId, int dateline, long ts, int duration, String id, int gender, int latitude, String imgUrl, int longitude, int type, String message, String messageKey, long mid, String redirectUrl) {
        this.quickState = quickState;
        this.state = state;
        this.text = text;
        this.giftId = giftId;
        this.dateline = dateline;
        this.ts = ts;
        this.duration = duration;
        this.id = id;
        this.gender = gender;
        this.latitude = latitude;
        this.imgUrl = imgUrl;
        this.longitude = longitude;
        this.type = type;
        this.message = message;
        this.messageKey = messageKey;
        this.mid = mid;
        this.redirectUrl = redirectUrl;
    }

    public MessageInfo(int quickState, int state, String text, int giftId, int dateline, long ts, int duration, String id, double value8, double value9, String imgUrl, int gender, int latitude, String message, String messageKey, long mid, String redirectUrl) {
        this.quickState = quickState;
        this.state = state;
        this.text = text;
        this.giftId = giftId;
        this.dateline = dateline;
        this.ts = ts;
        this.duration = duration;
        this.id = id;
        this.value8 = value8;
        this.value9 = value9;
        this.imgUrl = imgUrl;
        this.gender = gender;
        this.latitude = latitude;
        this.message = message;
        this.messageKey = messageKey;
        this.mid = mid;
        this.redirectUrl = redirectUrl;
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

    public int getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }

    public String getFrom() {
        return from;
    }

    public int getGender() {
        return gender;
    }

    public int getLatitude() {
        return latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSysdateline() {
        return sysdateline;
    }

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }
}
