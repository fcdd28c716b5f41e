/*
 * Maps one JSON object describing a recommended anchor onto five fields through the static
 * jsonToBean, then exposes them through plain getters and setters.
 */
package com.alsania.show.bean;

import org.json.JSONObject;

public class RecommendAnchorBean {

    private int roomid;
    private String avatar;
    private String nickname;
    private int level;
    private int liveStatus;

    /**
     * Every opt call returns a default instead of throwing, so a missing or mistyped key leaves 0
     * for ints and an empty string for strings. For example, {"roomid":5} gives roomid 5, level 0
     * and nickname "". A null object throws NullPointerException at the first opt call.
     */
    public static RecommendAnchorBean jsonToBean(JSONObject object) {
        RecommendAnchorBean recommendAnchorBean = new RecommendAnchorBean();
        recommendAnchorBean.setRoomid(object.optInt("roomid"));
        recommendAnchorBean.setAvatar(object.optString("avatar"));
        recommendAnchorBean.setNickname(object.optString("nickname"));
        recommendAnchorBean.setLevel(object.optInt("level"));
        recommendAnchorBean.setLiveStatus(object.optInt("liveStatus"));
        return recommendAnchorBean;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }
}
