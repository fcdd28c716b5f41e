package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A FamilyMember as the server sends it; the parsers read each field under its own name.
 */
public class FamilyMember implements Serializable {

    public static FamilyMember jsonToBean(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        FamilyMember bean = new FamilyMember();

        return bean;
    }
}
