/*
 * A board category with its title image and person list. jsonToBoard fills the scalar fields from
 * JSON text. persons is set only through setPersons, so a freshly parsed Board holds null there.
 * category_img and titleImage can be written but have no getters.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Board as the server sends it; the parsers read each field under its own name.
 */
public class Board implements Serializable {
    private int category;
    private String category_img;
    private String category_name;
    private int gender;
    private List<BoardPerson> persons;
    private String titleImage;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategory_img(String category_img) {
        this.category_img = category_img;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPersons(List<BoardPerson> persons) {
        this.persons = persons;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    /**
     * Returns null when the text is not a JSON object. Absent keys give 0 for category and gender
     * and "" for the three text fields.
     */
    public static Board jsonToBoard(String text, int arg1) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        Board bean = new Board();
        bean.category = json.optInt("category");
        bean.category_img = json.optString("category_img");
        bean.category_name = json.optString("category_name");
        bean.gender = json.optInt("gender");
        bean.titleImage = json.optString("titleImage");
        return bean;
    }
}
