/*
 * Plain holder for a work card attached to a message: owner id, content text, type and follow
 * status as ints, an avatar URL and a list of cover image URLs.
 */
package com.jalmeza.domain;

import java.util.ArrayList;

public class WorkCardInfo {
    /**
     * uid, workCardType and followStatus are primitive ints, so MessageDataParse's
     * String-to-Integer branch, which checks for Integer.class, does not apply to them.
     */
    private int uid;
    private String workCardContent;
    private int workCardType;
    private String avatarUrl;
    private int followStatus;
    private ArrayList<String> coverUrlList;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getWorkCardContent() {
        return workCardContent;
    }

    public void setWorkCardContent(String workCardContent) {
        this.workCardContent = workCardContent;
    }

    public int getWorkCardType() {
        return workCardType;
    }

    public void setWorkCardType(int workCardType) {
        this.workCardType = workCardType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * Returns the stored list itself; null until set.
     */
    public ArrayList<String> getCoverUrlList() {
        return coverUrlList;
    }

    public void setCoverUrlList(ArrayList<String> coverUrlList) {
        this.coverUrlList = coverUrlList;
    }
}
