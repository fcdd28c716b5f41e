package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PosterInfo as the server sends it; the parsers read each field under its own name.
 */
public class PosterInfo implements Serializable {

    public static PosterInfo jsonToPosterInfo(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        PosterInfo bean = new PosterInfo();

        return bean;
    }
}
