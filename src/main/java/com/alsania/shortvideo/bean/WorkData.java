/*
 * Holds one page of a user's video works decoded from JSON. @SerializedName ties each private
 * field to a differently named key, for example talkToYouStatus to cardStatus. Along with the
 * list, it carries a card status and text, a total count, a publish flag and a next-page value,
 * with getters and setters that do no checking.
 */
package com.alsania.shortvideo.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视频个人作品总体数据
 */
public class WorkData {
    /**
     * 卡片状态
     */
    @SerializedName("talkToYouStatus")
    private int cardStatus;
    /**
     * 卡片文字信息
     */
    @SerializedName("talkToYouText")
    private String cardText;
    /**
     * 是否可以拉取下一页
     */
    @SerializedName("nextIndex")
    private int hasNext;
    /**
     * 所有的视频数量
     */
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * 是否可以发布视频
     */
    @SerializedName("publishVideoEnable")
    private int videoEnable;
    /**
     * 列表数据
     */
    @SerializedName("videos")
    private List<WorkInfo> workInfoList;

    public int getCardStatus() {
        return cardStatus;
    }

    public String getCardText() {
        return cardText;
    }

    /**
     * Returns the int decoded from the nextIndex key; it is not a boolean.
     */
    public int getHasNext() {
        return hasNext;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getVideoEnable() {
        return videoEnable;
    }

    /**
     * The accessors say works, the field is workInfoList and the JSON key is videos; all three
     * name the same list.
     */
    public List<WorkInfo> getWorks() {
        return workInfoList;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCardText(String cardText) {
        this.cardText = cardText;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setVideoEnable(int videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setWorks(List<WorkInfo> works) {
        this.workInfoList = works;
    }

}
