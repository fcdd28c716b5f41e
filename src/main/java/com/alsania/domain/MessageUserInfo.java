/*
 * Holds message fields (text, key, type, state, endpoints, timestamp) alongside a user's profile,
 * level URLs, live status, relation and counters such as notReadNum. The twelve-argument
 * constructor sets the message and profile part. Most other fields change through setters, while
 * relation, state, to, type and official have getters only.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A MessageUserInfo as the server sends it; the parsers read each field under its own name.
 */
public class MessageUserInfo implements Serializable {
    private boolean anchor;
    private String anchorLevelUrl;
    private String avatar;
    private long dateline;
    private int from;
    private int fuid;
    private int gender;
    private String isOfficial;
    private int liveStatus;
    private String message;
    private String messageKey;
    private int money;
    private int msgType;
    private String nickname;
    private int notReadNum;
    private int officialType;
    private int stickedOnTop;
    private int timeFlag;
    private int uid;
    private String userLevelUrl;
    private int relation;
    private int state;
    /**
     * Stored as text although the constructor takes an int; getTo returns that text.
     */
    private String to;
    private int type;
    /**
     * Distinct from the String field isOfficial: the method isOfficial() returns this boolean,
     * while getIsOfficial() returns the string.
     */
    private boolean official;

    /**
     * Leaves all fields at defaults; relation, state, to, type and official have no setter, so an
     * instance built this way keeps null for to and 0 or false for the others.
     */
    public MessageUserInfo() {
    }

    /**
     * Converts to with String.valueOf, so 42 becomes "42". Eight of the parameters are int, so a
     * swapped pair still compiles; call sites must keep this order. Fields outside the parameter
     * list stay at their defaults.
     */
    public MessageUserInfo(int from, int to, String message, int type, int state, long dateline, int uid, String avatar, int gender, String nickname, int relation, int fuid) {
        this.from = from;
        this.to = String.valueOf(to);
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.avatar = avatar;
        this.gender = gender;
        this.nickname = nickname;
        this.relation = relation;
        this.fuid = fuid;
    }

    /**
     * anchor and the level URLs are set only through their setters; the constructor leaves them
     * unset.
     */
    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public String getAnchorLevelUrl() {
        return anchorLevelUrl;
    }

    public void setAnchorLevelUrl(String anchorLevelUrl) {
        this.anchorLevelUrl = anchorLevelUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFuid() {
        return fuid;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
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

    /**
     * money can be written but has no getter in this class.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public int getOfficialType() {
        return officialType;
    }

    public void setOfficialType(int officialType) {
        this.officialType = officialType;
    }

    public int getStickedOnTop() {
        return stickedOnTop;
    }

    public void setStickedOnTop(int stickedOnTop) {
        this.stickedOnTop = stickedOnTop;
    }

    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserLevelUrl() {
        return userLevelUrl;
    }

    public void setUserLevelUrl(String userLevelUrl) {
        this.userLevelUrl = userLevelUrl;
    }

    public int getRelation() {
        return relation;
    }

    public int getState() {
        return state;
    }

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public boolean isOfficial() {
        return official;
    }
}
