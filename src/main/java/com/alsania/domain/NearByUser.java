/*
 * Holds a nearby entry's avatar, distance, gender and uid, parsed from JSON text by
 * jsonToNearByUser, which returns null for text that is not a JSON object.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A NearByUser as the server sends it; the parsers read each field under its own name.
 */
public class NearByUser implements Serializable {
    private String avatar;
    private String distance;
    private int gender;
    private int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getDistance() {
        return distance;
    }

    public int getGender() {
        return gender;
    }

    public int getUid() {
        return uid;
    }

    public static NearByUser jsonToNearByUser(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        NearByUser bean = new NearByUser();
        bean.avatar = json.optString("avatar");
        // Distance is kept as text: a numeric JSON value becomes its string form, so 1.5 is stored
        // as "1.5".
        bean.distance = json.optString("distance");
        bean.gender = json.optInt("gender");
        bean.uid = json.optInt("uid");
        return bean;
    }
}
