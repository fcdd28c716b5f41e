package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MediaInfo as the server sends it; the parsers read each field under its own name.
 */
public class MediaInfo implements Serializable {
    private String imageurl;
    private int mid;

    public String getImageurl() {
        return imageurl;
    }

    public int getMid() {
        return mid;
    }

    public static MediaInfo josnToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        MediaInfo bean = new MediaInfo();
        bean.imageurl = json.optString("imageurl");
        bean.mid = json.optInt("mid");
        return bean;
    }
}
