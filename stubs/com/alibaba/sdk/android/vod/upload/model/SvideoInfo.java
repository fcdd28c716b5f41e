/*
 * Stand-in for the Aliyun VOD short-video upload SDK (com.alibaba.sdk, not served): the title,
 * description, category and user data stored with an uploaded video.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {
    private String title;
    private String desc;
    private int cateId;
    private String userData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
