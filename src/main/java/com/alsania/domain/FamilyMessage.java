package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A FamilyMessage as the server sends it; the parsers read each field under its own name.
 */
public class FamilyMessage implements Serializable {

    public static FamilyMessage jsonToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        FamilyMessage bean = new FamilyMessage();

        return bean;
    }
}
