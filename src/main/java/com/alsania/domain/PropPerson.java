/*
 * Holds a person in one of two shapes, chosen by the constructor. The five-argument constructor
 * fills fuid, nickname, valid, unit and avatar, and the two-argument one fills uid and
 * wealthvalue. Fields that the chosen constructor skips keep 0 or null.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A PropPerson as the server sends it; the parsers read each field under its own name.
 */
public class PropPerson implements Serializable {
    private String avatar;
    private int fuid;
    private String unit;
    private int valid;
    private String nickname;
    private int uid;
    private int wealthvalue;

    public PropPerson() {
    }

    public PropPerson(int fuid, String nickname, int valid, String unit, String avatar) {
        this.fuid = fuid;
        this.nickname = nickname;
        this.valid = valid;
        this.unit = unit;
        this.avatar = avatar;
    }

    public PropPerson(int uid, int wealthvalue) {
        this.uid = uid;
        this.wealthvalue = wealthvalue;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUid() {
        return uid;
    }

    public int getWealthvalue() {
        return wealthvalue;
    }

    public int getFuid() {
        return fuid;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Returns the nickname field, since there is no separate username.
     */
    public String getUsername() {
        return nickname;
    }

    public int getValid() {
        return valid;
    }
}
