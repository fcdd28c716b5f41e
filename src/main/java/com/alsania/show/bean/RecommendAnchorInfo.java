/*
 * Turns a JSON array of anchor records into a list of beans through the static jsonToBean, copying
 * each known key into a field of the same name, then exposes the fields through getters and
 * setters. The public historyType and historyDate fields are never touched by the parser; they
 * start at 0 and null and are left for callers to fill. Elements that fail while being read are
 * skipped individually, so one bad entry does not lose the rest of the list.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAnchorInfo {
    public int historyType = 0;// 查看历史类型
    public String historyDate;// 查看历史时间
    /**
     * Written directly by jsonToBean from the "level" key, since there is no getter or setter for
     * it.
     */
    public int level;
    /**
     * jsonToBean never writes this field; it fills live_status from the "live_status" key instead,
     * so this stays 0 after parsing.
     */
    public int liveStatus;
    private int roomid;
    private String showid;
    private String nickname; //昵称
    private String location; // 地址
    private String uid; //用户id
    private String gender; //性别
    private String greeting; // 主播问候语
    private String verified; //用户认证类型
    private String verified_reason;
    private String avatar; //主播的头像
    private String big_avatar;
    private String level_url; // 主播职级的url地址
    private int grade; // 主播等级
    private int live_status; // 主播状态
    private int visit_count;
    private int relation;
    private int replay_id;
    private int member_num; // 主播粉丝数
    private String show_duration; // 直播的时长
    /**
     * Read with optLong, so large timestamps keep their full 64-bit value; a missing key gives 0.
     */
    private long end_dt; // 结束表演时间
    private String intro;

    /**
     * Walks the array in index order and appends one bean per element, so the result keeps the
     * input order. A null array yields an empty list rather than null, and so does an empty array.
     */
    public static ArrayList<RecommendAnchorInfo> jsonToBean(JSONArray jsonArray) {
        ArrayList<RecommendAnchorInfo> recommendAnchorInfoList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                RecommendAnchorInfo recommendAnchorInfo;
                JSONObject subObject;
                // optJSONObject returns null when element i is not an object. The first opt call
                // below then throws NullPointerException, which the catch swallows, so that
                // element is skipped and the loop carries on. For example, [{...}, 3, {...}]
                // yields two beans.
                subObject = jsonArray.optJSONObject(i);
                try {
                    recommendAnchorInfo = new RecommendAnchorInfo();
                    recommendAnchorInfo.setAvatar(subObject.optString("avatar"));
                    recommendAnchorInfo.setNickname(subObject.optString("nickname"));
                    recommendAnchorInfo.setRoomid(subObject.optInt("roomid"));
                    recommendAnchorInfo.setShowid(subObject.optString("showid"));
                    recommendAnchorInfo.setVerified(subObject.optString("verified"));
                    recommendAnchorInfo.setLocation(subObject.optString("location"));
                    recommendAnchorInfo.setUid(subObject.optString("uid"));
                    recommendAnchorInfo.setGender(subObject.optString("gender"));
                    recommendAnchorInfo.setGreeting(subObject.optString("greeting"));
                    recommendAnchorInfo.setGrade(subObject.optInt("grade"));
                    recommendAnchorInfo.setLevel_url(subObject.optString("level_url"));
                    recommendAnchorInfo.level = subObject.optInt("level");
                    recommendAnchorInfo.setLive_status(subObject.optInt("live_status"));
                    recommendAnchorInfo.setMember_num(subObject.optInt("member_num"));
                    recommendAnchorInfo.setShow_duration(subObject.optString("show_duration"));
                    recommendAnchorInfo.setBig_avatar(subObject.optString("big_avatar"));
                    recommendAnchorInfo.setReplay_id(subObject.optInt("replay_id"));
                    recommendAnchorInfo.setVerified_reason(subObject.optString("verified_reason"));
                    recommendAnchorInfo.setVisit_count(subObject.optInt("visit_count"));
                    // optLong is used so the end time is not truncated to int range.
                    recommendAnchorInfo.setEnd_dt(subObject.optLong("end_dt"));
                    recommendAnchorInfo.setIntro(subObject.optString("intro"));
                    recommendAnchorInfo.setRelation(subObject.optInt("relation"));

                    // The bean is added only after every field is set, so an element that throws
                    // partway through never lands half-filled in the list.
                    recommendAnchorInfoList.add(recommendAnchorInfo);
                } catch (Exception e) {
                    // The exception is printed and swallowed, so callers cannot tell how many
                    // elements were skipped except by comparing sizes.
                    e.printStackTrace();
                }
            }
        }
        return recommendAnchorInfoList;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBig_avatar() {
        return big_avatar;
    }

    public long getEnd_dt() {
        return end_dt;
    }

    public String getGender() {
        return gender;
    }

    public int getGrade() {
        return grade;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getIntro() {
        return intro;
    }

    public String getLevel_url() {
        return level_url;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getLocation() {
        return location;
    }

    public int getMember_num() {
        return member_num;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRelation() {
        return relation;
    }

    public int getReplay_id() {
        return replay_id;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getShow_duration() {
        return show_duration;
    }

    public String getShowid() {
        return showid;
    }

    public String getUid() {
        return uid;
    }

    public String getVerified() {
        return verified;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setReplay_id(int replay_id) {
        this.replay_id = replay_id;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setShow_duration(String show_duration) {
        this.show_duration = show_duration;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }

}
