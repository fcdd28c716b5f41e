/*
 * Turns one room's JSON object into a ShowRoomBean through the static jsonToBean factory, which
 * copies each scalar key into its field with that field's setter and builds the frame list from
 * the framePicList array. The caller's context map is attached in the same call and has no public
 * setter, and framePicList has no setter at all, so jsonToBean is the only way those two fields
 * get values. After that the bean is a plain mutable holder: position and videoPlaying are never
 * read from JSON and only change through their setters.
 */
package com.alsania.show.bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowRoomBean {
    private int liveStatus;
    private int memberNum;
    private int giftId;
    private int winTimes;
    private String avatar;
    private String nickname;
    private String tag;
    private String familyAgentName;
    private String familyName;
    private String interRoomid;
    private String pkGradeImage;
    private String spaceFrame;
    private String spaceTag;
    private int roomid;
    private int level;
    private int position;
    private int cornerMark;
    private int startDt;
    private int themeId;
    private int pkGrade;
    private int pkPower;
    private int recommend;
    private int highRecommend;
    private int pkType;
    /**
     * 对战模式获胜场次
     */
    private int videoPKWinTimes;
    /**
     * 是否正在视频流播放
     */
    private boolean videoPlaying;
    /**
     * Holds the map handed to jsonToBean as the same reference, not a copy, so later changes by
     * the caller show through getContextMap; it stays null when jsonToBean gets a null object.
     */
    private HashMap<String, String> contextMap;
    /**
     * Stays null when the JSON has no framePicList array; otherwise holds one frame per array
     * element in array order, and may be empty.
     */
    private ArrayList<ShowRoomFrame> framePicList;


    /**
     * Always returns a new bean, never null. With a null json every int field is 0 and every
     * reference field is null. With a non-null json a missing or non-numeric int key gives 0
     * through optInt, and a missing string key gives an empty string through optString, so the
     * string fields are then non-null. For example {"roomid":12} yields roomid 12, level 0 and
     * nickname "". Position and videoPlaying keep their defaults of 0 and false.
     */
    public static ShowRoomBean jsonToBean(JSONObject json, HashMap<String, String> contextMap) {
        ShowRoomBean room = new ShowRoomBean();
        if (json != null) {
            room.setRoomid(json.optInt("roomid"));
            room.setLevel(json.optInt("level"));
            room.setLiveStatus(json.optInt("liveStatus"));
            room.setMemberNum(json.optInt("memberNum"));
            room.setCornerMark(json.optInt("cornerMark"));
            room.setStartDt(json.optInt("startDt"));
            room.setGiftId(json.optInt("giftId"));
            room.setThemeId(json.optInt("themeId"));
            room.setWinTimes(json.optInt("winTimes"));
            room.setAvatar(json.optString("avatar"));
            room.setNickname(json.optString("nickname"));
            room.setPkGrade(json.optInt("pkGrade"));
            room.setPkPower(json.optInt("pkPower"));
            room.setRecommend(json.optInt("recommend"));
            room.setHighRecommend(json.optInt("highRecommend"));
            room.setTag(json.optString("tag"));
            room.setFamilyAgentName(json.optString("familyAgentName"));
            room.setFamilyName(json.optString("familyName"));
            room.setInterRoomid(json.optString("interRoomid"));
            room.setPkType(json.optInt("pkType"));
            room.setPkGradeImage(json.optString("pkGradeImage"));
            room.setVideoPKWinTimes(json.optInt("videoPKWinTimes"));
            room.setSpaceFrame(json.optString("spaceFrame"));
            room.setSpaceTag(json.optString("spaceTag"));
            room.setContextMap(contextMap);
            // optJSONArray returns null both when the key is absent and when its value is not an
            // array, and in both cases the list is left null rather than set to empty.
            JSONArray framePicList = json.optJSONArray("framePicList");
            if (null != framePicList) {
                ArrayList<ShowRoomFrame> rooms = new ArrayList<>();
                // Each element becomes one ShowRoomFrame with its type and url copied, so
                // [{"type":1,"url":"a"}] gives a one-item list with type 1.
                for (int i = 0; i < framePicList.length(); i++) {
                    ShowRoomFrame roomFrame = new ShowRoomFrame();
                    JSONObject obj = framePicList.optJSONObject(i);
                    roomFrame.setType(obj.optInt("type"));
                    roomFrame.setUrl(obj.optString("url"));
                    rooms.add(roomFrame);
                }
                // Assigned directly because the class has no setter for the frame list.
                room.framePicList = rooms;
            }
        }
        return room;
    }

    /**
     * Private, so only code in this class, here only jsonToBean, can attach the map.
     */
    private void setContextMap(HashMap<String, String> contextMap) {
        this.contextMap = contextMap;
    }


    public String getAvatar() {
        return avatar;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }

    public int getCornerMark() {
        return cornerMark;
    }

    public String getFamilyAgentName() {
        return familyAgentName;
    }

    public String getFamilyName() {
        return familyName;
    }

    /**
     * Returns the internal list itself, so edits by the caller change this bean; it is null when
     * the JSON carried no frame array.
     */
    public ArrayList<ShowRoomFrame> getFramePicList() {
        return framePicList;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getHighRecommend() {
        return highRecommend;
    }

    public String getInterRoomid() {
        return interRoomid;
    }

    public int getLevel() {
        return level;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPkGrade() {
        return pkGrade;
    }

    public String getPkGradeImage() {
        return pkGradeImage;
    }

    public int getPkPower() {
        return pkPower;
    }

    public int getPkType() {
        return pkType;
    }

    /**
     * Not filled by jsonToBean, so it reads 0 until setPosition is called.
     */
    public int getPosition() {
        return position;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getSpaceFrame() {
        return spaceFrame;
    }

    public String getSpaceTag() {
        return spaceTag;
    }

    public int getStartDt() {
        return startDt;
    }

    public String getTag() {
        return tag;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getVideoPKWinTimes() {
        return videoPKWinTimes;
    }

    public int getWinTimes() {
        return winTimes;
    }

    /**
     * False unless setVideoPlaying has set it, since jsonToBean never touches this flag.
     */
    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCornerMark(int cornerMark) {
        this.cornerMark = cornerMark;
    }

    public void setFamilyAgentName(String familyAgentName) {
        this.familyAgentName = familyAgentName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setHighRecommend(int highRecommend) {
        this.highRecommend = highRecommend;
    }

    public void setInterRoomid(String interRoomid) {
        this.interRoomid = interRoomid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkGrade(int pkGrade) {
        this.pkGrade = pkGrade;
    }

    public void setPkGradeImage(String pkGradeImage) {
        this.pkGradeImage = pkGradeImage;
    }

    public void setPkPower(int pkPower) {
        this.pkPower = pkPower;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    /**
     * This is the only way position gets a value; the class never derives it from JSON.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setSpaceFrame(String spaceFrame) {
        this.spaceFrame = spaceFrame;
    }

    public void setSpaceTag(String spaceTag) {
        this.spaceTag = spaceTag;
    }

    public void setStartDt(int startDt) {
        this.startDt = startDt;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setVideoPKWinTimes(int videoPKWinTimes) {
        this.videoPKWinTimes = videoPKWinTimes;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }
}
