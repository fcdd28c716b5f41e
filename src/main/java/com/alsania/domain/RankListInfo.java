/*
 * Builds one ranking-list row from a JSONObject returned by the server. Most values are copied
 * as-is through opt calls. The numeric avatarFrame id is turned into a screen URL through
 * ResourceConfigHelper. The caller's contextMap is attached so the row carries the parameters
 * needed to open a live room. RankListInfos calls objToRankListInfo for a head entry and for each
 * sub-entry, passing the same map to all of them.
 */
package com.alsania.domain;

import app.config.ResourceConfigHelper;

import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 排行榜实体类
 *
 */
public class RankListInfo {
    //用户id
    private int uid;
    //昵称
    private String username;
    //头像
    private String avatar;
    //主播等级
    private String credit_url;
    //直播状态
    private int live_status;
    //主播级别
    private int credit;
    //角色类型
    private int role_type;
    //直播间号
    private int roomid;
    //直播地址
    private String media_url;
    //礼物id
    private int giftid;
    //礼物名称
    private String gift_name;
    //礼物图片
    private String gift_image;
    //排序内容
    private String rank_value;
    //计算序号
    private int cal_rank;
    //头像框
    private String avatarFrame;
    //保存打开直播间的参数
    private HashMap<String, String> contextMap;

    /**
     * 将json对象封装到排行榜列表中
     *
     * @param jsonObject
     * @param contextMap
     */
    public static RankListInfo objToRankListInfo(JSONObject jsonObject, HashMap<String, String> contextMap) {
        // Returns null only for a null jsonObject. Otherwise it builds a fully populated object:
        // every opt call defaults to 0 or an empty string when a key is absent.
        if (null != jsonObject) {
            RankListInfo rankListInfo = new RankListInfo();
            // uid is taken as a string and parsed. If the key is missing, optString gives an empty
            // string and Integer.parseInt throws NumberFormatException out of this method.
            // RankListInfos catches it and returns null.
            rankListInfo.setUid(Integer.parseInt(jsonObject.optString("uid")));
            // The JSON key nickname is stored in the username field.
            rankListInfo.setUsername(jsonObject.optString("nickname"));
            rankListInfo.setAvatar(jsonObject.optString("avatar"));
            rankListInfo.setCredit_url(jsonObject.optString("credit_url"));
            rankListInfo.setCredit(jsonObject.optInt("credit"));
            rankListInfo.setRole_type(jsonObject.optInt("role_type"));
            rankListInfo.setGiftid(jsonObject.optInt("giftid"));
            rankListInfo.setRoomid(jsonObject.optInt("roomid"));
            // The Android-specific key media_url_android supplies media_url.
            rankListInfo.setMedia_url(jsonObject.optString("media_url_android"));
            rankListInfo.setGift_name(jsonObject.optString("gift_name"));
            rankListInfo.setGift_image(jsonObject.optString("gift_image"));
            rankListInfo.setRank_value(jsonObject.optString("rank_value"));
            // The camelCase key liveStatus fills the live_status field through setLiveStatus.
            rankListInfo.setLiveStatus(jsonObject.optInt("liveStatus"));
            rankListInfo.setCal_rank(jsonObject.optInt("cal_rank"));

            // A missing avatarFrame gives id 0, which is still looked up.
            int avatarFrame = jsonObject.optInt("avatarFrame");
            // The id goes to the app's resource config, which returns a bean whose screen URL is
            // used as the frame image.
            AvatarFrameResourceBean mBean = ResourceConfigHelper.getAvatarFrameById(avatarFrame);
            if (mBean != null && mBean.getScreenUrl()!=null) {
                rankListInfo.setAvatarFrame(mBean.getScreenUrl());
            } else {
                // An empty string rather than null is stored when no bean or URL exists, so
                // getAvatarFrame never returns null for objects built here.
                rankListInfo.setAvatarFrame("");
            }

            // 保存打开直播间数据
            rankListInfo.setContextMap(contextMap);

            return rankListInfo;
        } else {
            return null;
        }
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCredit_url() {
        return credit_url;
    }

    public void setCredit_url(String credit_url) {
        this.credit_url = credit_url;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getRank_value() {
        return rank_value;
    }

    public void setRank_value(String rank_value) {
        this.rank_value = rank_value;
    }

    public int getLiveStatus() {
        return live_status;
    }

    public void setLiveStatus(int live_status) {
        this.live_status = live_status;
    }

    public int getCal_rank() {
        return cal_rank;
    }

    public void setCal_rank(int cal_rank) {
        this.cal_rank = cal_rank;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }

    public void setContextMap(HashMap<String, String> contextMap) {
        this.contextMap = contextMap;
    }
}
