/*
 * Holds one red-packet opening record as a plain mutable holder: callers fill it through setters,
 * and only the amount and the sender's avatar and nickname can be read back through getters. It
 * has no parser of its own, so whatever builds it decides which fields are set. Fields never set
 * keep the Java defaults, which are zero for the int fields and null for the strings.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A OpenRedPacketBean as the server sends it; the parsers read each field under its own name.
 */
public class OpenRedPacketBean implements Serializable {
    private int amount;
    private String avatar;
    private String dateStr;
    private int gameId;
    private int id;
    private String nickName;
    private String sendAvatar;
    private String sendNickName;
    private int status;
    private int uid;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
