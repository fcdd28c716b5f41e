package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PrivateCallRecord as the server sends it; the parsers read each field under its own name.
 */
public class PrivateCallRecord implements Serializable {

    public static PrivateCallRecord jsonToPrivateCallRecord(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        PrivateCallRecord bean = new PrivateCallRecord();

        return bean;
    }
}
