/*
 * Serializable data holder with ids for an entry, a room and a game, a user's and a sender's ids,
 * nicknames and avatars, a room nickname, an amount, type and status codes, and two long time
 * values plus a date string. It has no logic: every field starts at its Java default (0 or null)
 * until a setter runs, and each getter returns the field as last set.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GetRedPacketEnterBean implements Serializable {
    /**
     * Fixed stream identifier for Java serialization. Keeping it at 1L lets earlier serialized
     * instances still deserialize after compatible changes such as adding a field; a changed value
     * makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String avatar;
    private int id;
    private int roomId;
    //额度
    private int amount;
    private int gameId;
    private int packetType;
    private int type;
    private int status;
    private int uid;
    private int sendUid;
    private String nickName;
    private String roomNickName;
    private String dateStr;
    private String sendAvatar;
    private long basetime;
    private String sendNickName;
    /**
     * basetime and dateline are longs, so they can hold values past the int range, unlike the
     * other numeric fields.
     */
    private long dateline;

    public int getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBasetime() {
        return basetime;
    }

    public String getDateStr() {
        return dateStr;
    }

    public long getDateline() {
        return dateline;
    }

    public int getGameId() {
        return gameId;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPacketType() {
        return packetType;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomNickName() {
        return roomNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public int getSendUid() {
        return sendUid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBasetime(long basetime) {
        this.basetime = basetime;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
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

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomNickName(String roomNickName) {
        this.roomNickName = roomNickName;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public void setSendUid(int sendUid) {
        this.sendUid = sendUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Static accessor for the serialization identifier; it always returns 1L and depends on no
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
