package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RapidLoginInfo as the server sends it; the parsers read each field under its own name.
 */
public class RapidLoginInfo implements Serializable {

    public static RapidLoginInfo jsonRapidLoginInfo(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        RapidLoginInfo bean = new RapidLoginInfo();

        return bean;
    }
}
