/*
 * Builds a read-only snapshot of a PK match from one JSON object. jsonToBean copies each key into
 * a private field, and since the class has no setters, the getters and the public firstGiftSeconds
 * are the only way to read the values back. The two contribution rank lists are parsed by
 * InvitePkRoomBean.parseContributeList, which receives the whole object, the key to read and a
 * room id. Every other key is read with org.json opt calls, which return defaults rather than
 * throw.
 */
package com.alsania.domain;

import com.alsania.show.bean.InvitePkRoomBean;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PKInfoBean as the server sends it; the parsers read each field under its own name.
 */
public class PKInfoBean implements Serializable {
    /**
     * addValue, selfMoney and toMoney are longs read with optLong, so amounts beyond the int range
     * are kept whole. An absent key gives 0.
     */
    private long addValue;
    private int affectedRoomId;
    /**
     * Each rank list holds whatever parseContributeList returns for its key, so its content for a
     * missing key is decided by that method.
     */
    private ArrayList<ElneNixBean> anotherContributeRank;
    private String cmId;
    private String crossPlatform;
    private ArrayList<ElneNixBean> currentAttributeRank;
    private int firstUserCountDownSeconds;
    private int flashRoomId;
    private int fromPkGrade;
    private int fromPkPower;
    private int fromStreak;
    private int giftId;
    private int id;
    private int keepOnRefused;
    private String nickname;
    private int pkType;
    private int restTime;
    private int roomid;
    private long selfMoney;
    private int show;
    private int showTime;
    private int status;
    private long toMoney;
    private int toPkGrade;
    private int toPkPower;
    private int toStreak;
    private int toWin;
    private int topUser;
    private String topUserAvatar;
    private String topUserName;
    private int win;
    private boolean prePk;
    public int firstGiftSeconds;

    public long getAddValue() {
        return addValue;
    }

    public int getAffectedRoomId() {
        return affectedRoomId;
    }

    public ArrayList<ElneNixBean> getAnotherContributeRank() {
        return anotherContributeRank;
    }

    public String getCmId() {
        return cmId;
    }

    public String getCrossPlatform() {
        return crossPlatform;
    }

    public ArrayList<ElneNixBean> getCurrentAttributeRank() {
        return currentAttributeRank;
    }

    public int getFirstUserCountDownSeconds() {
        return firstUserCountDownSeconds;
    }

    public int getFlashRoomId() {
        return flashRoomId;
    }

    public int getFromPkGrade() {
        return fromPkGrade;
    }

    public int getFromPkPower() {
        return fromPkPower;
    }

    public int getFromStreak() {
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

    public int getRestTime() {
        return restTime;
    }

    public int getRoomid() {
        return roomid;
    }

    public long getSelfMoney() {
        return selfMoney;
    }

    public int getShow() {
        return show;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getStatus() {
        return status;
    }

    public long getToMoney() {
        return toMoney;
    }

    public int getToPkGrade() {
        return toPkGrade;
    }

    public int getToPkPower() {
        return toPkPower;
    }

    public int getToStreak() {
        return toStreak;
    }

    public int getToWin() {
        return toWin;
    }

    public int getTopUser() {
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

    /**
     * Each field is read on its own with opt calls, so the order here carries no dependency. The
     * one exception is roomid, which is read twice: once straight from json for the
     * anotherContributeRank call and again into the field, and both reads give the same value.
     * Missing ints become 0, missing strings become "" and a missing prePk becomes false.
     */
    public static PKInfoBean jsonToBean(JSONObject json, boolean arg1, String arg2) {
        PKInfoBean bean = new PKInfoBean();
        bean.addValue = json.optLong("addValue");
        bean.affectedRoomId = json.optInt("affectedRoomId");
        // The other side's rank list is parsed with this match's "roomid", read straight from json
        // because bean.roomid is only set further down. For {"roomid":88} the call gets 88, and
        // with no roomid it gets 0.
        bean.anotherContributeRank = InvitePkRoomBean.parseContributeList(json, "anotherContributeRank", json.optInt("roomid"));
        bean.cmId = json.optString("cmId");
        bean.crossPlatform = json.optString("crossPlatform");
        // The current side's list is parsed with room id 0 rather than the match room used for the
        // other side's list.
        bean.currentAttributeRank = InvitePkRoomBean.parseContributeList(json, "currentAttributeRank", 0);
        bean.firstUserCountDownSeconds = json.optInt("firstUserCountDownSeconds");
        bean.flashRoomId = json.optInt("flashRoomId");
        bean.fromPkGrade = json.optInt("fromPkGrade");
        bean.fromPkPower = json.optInt("fromPkPower");
        bean.fromStreak = json.optInt("fromStreak");
        bean.giftId = json.optInt("giftId");
        bean.id = json.optInt("id");
        bean.keepOnRefused = json.optInt("keepOnRefused");
        // optString turns a missing key into an empty string rather than null, and the same holds
        // for the cmId, crossPlatform and topUser strings.
        bean.nickname = json.optString("nickname");
        bean.pkType = json.optInt("pkType");
        bean.restTime = json.optInt("restTime");
        bean.roomid = json.optInt("roomid");
        bean.selfMoney = json.optLong("selfMoney");
        bean.show = json.optInt("show");
        bean.showTime = json.optInt("showTime");
        bean.status = json.optInt("status");
        bean.toMoney = json.optLong("toMoney");
        bean.toPkGrade = json.optInt("toPkGrade");
        bean.toPkPower = json.optInt("toPkPower");
        bean.toStreak = json.optInt("toStreak");
        bean.toWin = json.optInt("toWin");
        bean.topUser = json.optInt("topUser");
        bean.topUserAvatar = json.optString("topUserAvatar");
        bean.topUserName = json.optString("topUserName");
        bean.win = json.optInt("win");
        // optBoolean gives true for a JSON true or the string "true" in any letter case. Any other
        // value, or a missing key, gives false.
        bean.prePk = json.optBoolean("prePk");
        bean.firstGiftSeconds = json.optInt("firstGiftSeconds");
        return bean;
    }
}
