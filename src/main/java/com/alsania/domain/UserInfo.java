package com.alsania.domain;

import java.io.Serializable;

/**
 * A UserInfo as the server sends it; the parsers read each field under its own name.
 */
public class UserInfo implements Serializable {
    private String avatar;
    private int gender;
    private int uid;
    private String username;
    private int role;
    private int liveStatus;
    /** The user's room, where the parsers set it. */
    public int roomid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getRole() {
        return role;
    }

    private int age;

    public void setAge(int age) {
        this.age = age;
    }
}
