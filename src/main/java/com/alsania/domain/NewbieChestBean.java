/*
 * Holds one chest entry with its room, countdown seconds, animation flag, gift details and status,
 * built by jsonToBean from an already parsed JSONObject. roomId, seconds and showAnim can be
 * changed afterwards through setters; every other field is fixed once parsed.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A NewbieChestBean as the server sends it; the parsers read each field under its own name.
 */
public class NewbieChestBean implements Serializable {
    private int roomId;
    private int seconds;
    private boolean showAnim;
    private String bubbleDesc;
    /**
     * The gift id, count and price are kept as strings, so numeric JSON values arrive as their
     * text, for example 100 as "100".
     */
    private String chestGiftId;
    private String chestGiftName;
    private String chestGiftNum;
    private String chestGiftPic;
    private String chestGiftPrice;
    private int chestId;
    private int chestStatus;
    private int chestType;
    private int displayOrder;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public boolean isShowAnim() {
        return showAnim;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public String getBubbleDesc() {
        return bubbleDesc;
    }

    public String getChestGiftId() {
        return chestGiftId;
    }

    public String getChestGiftName() {
        return chestGiftName;
    }

    public String getChestGiftNum() {
        return chestGiftNum;
    }

    public String getChestGiftPic() {
        return chestGiftPic;
    }

    public String getChestGiftPrice() {
        return chestGiftPrice;
    }

    public int getChestId() {
        return chestId;
    }

    public int getChestStatus() {
        return chestStatus;
    }

    public int getChestType() {
        return chestType;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    /**
     * Unlike the text-based parsers in this package, it neither catches exceptions nor returns
     * null; a null argument fails with a NullPointerException on the first optInt call. Missing
     * keys give 0, false or an empty string, so {"chestId":3} yields chestId 3, seconds 0 and
     * showAnim false.
     */
    public static NewbieChestBean jsonToBean(JSONObject json) {
        NewbieChestBean bean = new NewbieChestBean();
        bean.roomId = json.optInt("roomId");
        bean.seconds = json.optInt("seconds");
        bean.showAnim = json.optBoolean("showAnim");
        bean.bubbleDesc = json.optString("bubbleDesc");
        bean.chestGiftId = json.optString("chestGiftId");
        bean.chestGiftName = json.optString("chestGiftName");
        bean.chestGiftNum = json.optString("chestGiftNum");
        bean.chestGiftPic = json.optString("chestGiftPic");
        bean.chestGiftPrice = json.optString("chestGiftPrice");
        bean.chestId = json.optInt("chestId");
        bean.chestStatus = json.optInt("chestStatus");
        bean.chestType = json.optInt("chestType");
        bean.displayOrder = json.optInt("displayOrder");
        return bean;
    }
}
