/*
 * A partner entry built from JSON text by jsonToBean. It is then read through getters only, since
 * no field has a setter.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DancerPartner as the server sends it; the parsers read each field under its own name.
 */
public class DancerPartner implements Serializable {
    private String avatar;
    private Date birthday;
    private String category_desc;
    private int fuid;
    private int gender;
    private String intimate;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getCategory_desc() {
        return category_desc;
    }

    public int getFuid() {
        return fuid;
    }

    public int getGender() {
        return gender;
    }

    public String getIntimate() {
        return intimate;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns null when the text is not a JSON object. Otherwise every field is set, with absent
     * keys giving 0 or "". intimate is kept as text, so a numeric value arrives as its digits.
     */
    public static DancerPartner jsonToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        DancerPartner bean = new DancerPartner();
        bean.avatar = json.optString("avatar");
        // The reply gives seconds and Date needs milliseconds, so 86400 becomes 86400000, one day
        // after the epoch. An absent key gives the epoch itself.
        bean.birthday = new Date(json.optLong("birthday") * 1000);
        bean.category_desc = json.optString("category_desc");
        bean.fuid = json.optInt("fuid");
        bean.gender = json.optInt("gender");
        bean.intimate = json.optString("intimate");
        bean.nickname = json.optString("nickname");
        return bean;
    }
}
