/*
 * Parses one score-and-money record from a JSON string. The scores and amounts stay as strings,
 * while dateline is stored as an int count of seconds and becomes a Date only when read.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ProfileValueInfo as the server sends it; the parsers read each field under its own name.
 */
public class ProfileValueInfo implements Serializable {
    private String changescore;
    private int dateline;
    private String lasttotalscore;
    private String money;
    private String spendmoney;
    private String totalrankdesc;
    private String totalscore;

    public String getChangescore() {
        return changescore;
    }

    /** The server sends the time in Unix seconds; the screen reads it as a date. */
    public java.util.Date getDateline() {
        // Multiplying by 1000L makes the product a long, because int arithmetic would overflow
        // past 2147483 seconds. For example, 90 becomes 90000 milliseconds. A missing dateline
        // leaves 0, which becomes the epoch start.
        return new java.util.Date(dateline * 1000L);
    }

    public String getLasttotalscore() {
        return lasttotalscore;
    }

    public String getMoney() {
        return money;
    }

    public String getSpendmoney() {
        return spendmoney;
    }

    public String getTotalrankdesc() {
        return totalrankdesc;
    }

    public String getTotalscore() {
        return totalscore;
    }

    /**
     * Returns null only for text that is not a JSON object. Otherwise a missing string becomes ""
     * and a missing dateline becomes 0.
     */
    public static ProfileValueInfo jsonToProfileValue(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
        ProfileValueInfo bean = new ProfileValueInfo();
        bean.changescore = json.optString("changescore");
        bean.dateline = json.optInt("dateline");
        bean.lasttotalscore = json.optString("lasttotalscore");
        bean.money = json.optString("money");
        bean.spendmoney = json.optString("spendmoney");
        bean.totalrankdesc = json.optString("totalrankdesc");
        bean.totalscore = json.optString("totalscore");
        return bean;
    }
}
