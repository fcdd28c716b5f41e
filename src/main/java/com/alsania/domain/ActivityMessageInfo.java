/*
 * Read-only holder for one activity message, filled only by jsonToActivityMessageInfo. It has no
 * setters, so a parsed instance never changes. The a- and b-prefixed fields each come from the key
 * of the same name.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ActivityMessageInfo as the server sends it; the parsers read each field under its own name.
 */
public class ActivityMessageInfo implements Serializable {
    private int dateline;
    private String mid;
    private String text;
    private int aUid;
    private String aNickname;
    private String aAvatar;
    private int bUid;
    private String bNickname;

    public int getaUid() {
        return aUid;
    }

    public String getaNickname() {
        return aNickname;
    }

    public String getaAvatar() {
        return aAvatar;
    }

    public int getbUid() {
        return bUid;
    }

    public String getbNickname() {
        return bNickname;
    }

    public int getDateline() {
        return dateline;
    }

    public String getMid() {
        return mid;
    }

    public String getText() {
        return text;
    }

    /**
     * Malformed text gives null, and ActivityUser adds that null to its message list as it is.
     * Absent keys leave 0 or "".
     */
    public static ActivityMessageInfo jsonToActivityMessageInfo(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ActivityMessageInfo bean = new ActivityMessageInfo();
        bean.dateline = json.optInt("dateline");
        // mid is read as text here, so a numeric mid arrives as its digits, for example 123 as
        // "123".
        bean.mid = json.optString("mid");
        bean.text = json.optString("text");
        bean.aUid = json.optInt("aUid");
        bean.aNickname = json.optString("aNickname");
        bean.aAvatar = json.optString("aAvatar");
        bean.bUid = json.optInt("bUid");
        bean.bNickname = json.optString("bNickname");
        return bean;
    }
}
