/*
 * Parses one product offer from a JSON string. jsonToPosterInfo and parseData run the same steps
 * and give equal results for the same text, and both return null when the text is not a JSON
 * object. The data is exposed only through the getters and the two public fields, and callers can
 * change isFree and jsk_desc directly.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ProductInfo as the server sends it; the parsers read each field under its own name.
 */
public class ProductInfo implements Serializable {
    private String button;
    private String description;
    private String image;
    /**
     * money and vote_num are kept as strings, so a number in the JSON comes through as its text,
     * such as 6 as "6", and is not checked.
     */
    private String money;
    private String name;
    private int productId;
    private int type;
    private String vote_num;
    public boolean isFree;
    public String jsk_desc;

    public String getButton() {
        return button;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public String getVote_num() {
        return vote_num;
    }

    /**
     * Missing keys give "" for the strings, 0 for productId and type, and false for isFree. For
     * "{}" every getter returns an empty or zero value.
     */
    public static ProductInfo jsonToPosterInfo(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ProductInfo bean = new ProductInfo();
        bean.button = json.optString("button");
        bean.description = json.optString("description");
        bean.image = json.optString("image");
        bean.money = json.optString("money");
        bean.name = json.optString("name");
        bean.productId = json.optInt("productId");
        bean.type = json.optInt("type");
        bean.vote_num = json.optString("vote_num");
        bean.isFree = json.optBoolean("isFree");
        bean.jsk_desc = json.optString("jsk_desc");
        return bean;
    }

    /**
     * Reads the same keys in the same way as jsonToPosterInfo. Any change to the keys read must be
     * made in both methods for their results to stay equal.
     */
    public static ProductInfo parseData(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ProductInfo bean = new ProductInfo();
        bean.button = json.optString("button");
        bean.description = json.optString("description");
        bean.image = json.optString("image");
        bean.money = json.optString("money");
        bean.name = json.optString("name");
        bean.productId = json.optInt("productId");
        bean.type = json.optInt("type");
        bean.vote_num = json.optString("vote_num");
        bean.isFree = json.optBoolean("isFree");
        bean.jsk_desc = json.optString("jsk_desc");
        return bean;
    }
}
