/*
 * A listing category built from JSON text by jsonTohotSHowInfo and read through getters only, as
 * it has no setters.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Hotshowmain as the server sends it; the parsers read each field under its own name.
 */
public class Hotshowmain implements Serializable {
    private int category_displaynum;
    private int category_id;
    private String category_name;
    private int category_type;

    public int getCategory_displaynum() {
        return category_displaynum;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getCategory_type() {
        return category_type;
    }

    /**
     * Returns null for text that is not a JSON object. Absent keys give 0 for the three numbers
     * and "" for category_name. optInt also turns numeric text such as "8" into 8.
     */
    public static Hotshowmain jsonTohotSHowInfo(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        Hotshowmain bean = new Hotshowmain();
        bean.category_displaynum = json.optInt("category_displaynum");
        bean.category_id = json.optInt("category_id");
        bean.category_name = json.optString("category_name");
        bean.category_type = json.optInt("category_type");
        return bean;
    }
}
