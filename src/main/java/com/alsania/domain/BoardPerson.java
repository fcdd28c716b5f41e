/*
 * One person on a board, parsed from JSON text by jsonToBoardPerson and read through getters. It
 * also extends UserInfo, so it carries that class's members alongside the six fields declared
 * here.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BoardPerson as the server sends it; the parsers read each field under its own name.
 */
public class BoardPerson extends UserInfo implements Serializable {
    private String avatar;
    private String calculateValue;
    private int role;
    private int uid;
    private String username;
    private int vip;

    public String getAvatar() {
        return avatar;
    }

    public String getCalculateValue() {
        return calculateValue;
    }

    public int getRole() {
        return role;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Returns null for malformed text. calculateValue is kept as text, so a number 1500 is stored
     * as "1500". role, uid and vip are 0 when absent.
     */
    public static BoardPerson jsonToBoardPerson(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        BoardPerson bean = new BoardPerson();
        bean.avatar = json.optString("avatar");
        bean.calculateValue = json.optString("calculateValue");
        bean.role = json.optInt("role");
        bean.uid = json.optInt("uid");
        bean.username = json.optString("username");
        bean.vip = json.optInt("vip");
        return bean;
    }
}
