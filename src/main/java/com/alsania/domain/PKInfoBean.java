package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PKInfoBean as the server sends it; the parsers read each field under its own name.
 */
public class PKInfoBean implements Serializable {
    private String addValue;
    private String affectedRoomId;
    private String anotherContributeRank;
    private String cmId;
    private String crossPlatform;
    private String currentAttributeRank;
    private String firstUserCountDownSeconds;
    private String flashRoomId;
    private String fromPkGrade;
    private String fromPkPower;
    private String fromStreak;
    private int giftId;
    private int id;
    private int keepOnRefused;
    private String nickname;
    private int pkType;
    private String restTime;
    private String roomid;
    private String selfMoney;
    private int show;
    private String showTime;
    private int status;
    private String toMoney;
    private String toPkGrade;
    private String toPkPower;
    private String toStreak;
    private int toWin;
    private String topUser;
    private String topUserAvatar;
    private String topUserName;
    private int win;
    private boolean prePk;
    public int firstGiftSeconds;

    public String getAddValue() {
        return addValue;
    }

    public String getAffectedRoomId() {
        return affectedRoomId;
    }

    public String getAnotherContributeRank() {
        return anotherContributeRank;
    }

    public String getCmId() {
        return cmId;
    }

    public String getCrossPlatform() {
        return crossPlatform;
    }

    public String getCurrentAttributeRank() {
        return currentAttributeRank;
    }

    public String getFirstUserCountDownSeconds() {
        return firstUserCountDownSeconds;
    }

    public String getFlashRoomId() {
        return flashRoomId;
    }

    public String getFromPkGrade() {
        return fromPkGrade;
    }

    public String getFromPkPower() {
        return fromPkPower;
    }

    public String getFromStreak() {
        return fromStreak;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getId() {
        return id;
    }

    public int getKeepOnRefused() {
        return keepOnRefused;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPkType() {
        return pkType;
    }

    public String getRestTime() {
        return restTime;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getSelfMoney() {
        return selfMoney;
    }

    public int getShow() {
        return show;
    }

    public String getShowTime() {
        return showTime;
    }

    public int getStatus() {
        return status;
    }

    public String getToMoney() {
        return toMoney;
    }

    public String getToPkGrade() {
        return toPkGrade;
    }

    public String getToPkPower() {
        return toPkPower;
    }

    public String getToStreak() {
        return toStreak;
    }

    public int getToWin() {
        return toWin;
    }

    public String getTopUser() {
        return topUser;
    }

    public String getTopUserAvatar() {
        return topUserAvatar;
    }

    public String getTopUserName() {
        return topUserName;
    }

    public int getWin() {
        return win;
    }

    public boolean isPrePk() {
        return prePk;
    }

    public static PKInfoBean jsonToBean(JSONObject json, boolean arg1, String arg2) {
        PKInfoBean bean = new PKInfoBean();
        bean.addValue = json.optString("addValue");
        bean.affectedRoomId = json.optString("affectedRoomId");
        bean.anotherContributeRank = json.optString("anotherContributeRank");
        bean.cmId = json.optString("cmId");
        bean.crossPlatform = json.optString("crossPlatform");
        bean.currentAttributeRank = json.optString("currentAttributeRank");
        bean.firstUserCountDownSeconds = json.optString("firstUserCountDownSeconds");
        bean.flashRoomId = json.optString("flashRoomId");
        bean.fromPkGrade = json.optString("fromPkGrade");
        bean.fromPkPower = json.optString("fromPkPower");
        bean.fromStreak = json.optString("fromStreak");
        bean.giftId = json.optInt("giftId");
        bean.id = json.optInt("id");
        bean.keepOnRefused = json.optInt("keepOnRefused");
        bean.nickname = json.optString("nickname");
        bean.pkType = json.optInt("pkType");
        bean.restTime = json.optString("restTime");
        bean.roomid = json.optString("roomid");
        bean.selfMoney = json.optString("selfMoney");
        bean.show = json.optInt("show");
        bean.showTime = json.optString("showTime");
        bean.status = json.optInt("status");
        bean.toMoney = json.optString("toMoney");
        bean.toPkGrade = json.optString("toPkGrade");
        bean.toPkPower = json.optString("toPkPower");
        bean.toStreak = json.optString("toStreak");
        bean.toWin = json.optInt("toWin");
        bean.topUser = json.optString("topUser");
        bean.topUserAvatar = json.optString("topUserAvatar");
        bean.topUserName = json.optString("topUserName");
        bean.win = json.optInt("win");
        bean.prePk = json.optBoolean("prePk");
        bean.firstGiftSeconds = json.optInt("firstGiftSeconds");
        return bean;
    }
}
