/*
 * Plain data holder for a task notification. It has string fields for message type, status, title,
 * image, app link and location, an int expiry, and a list of rewards, each with an amount, icon
 * and name. Nothing is parsed or checked here, and every field starts as null or 0 until its
 * setter runs.
 */
package com.alsania.domain;

import java.util.List;

public class UserTaskNotificationBean {
    private String msgType;
    private String status;
    private String title;
    private String imgUrl;
    private String appUrl;
    private int expire;
    private String location;
    /**
     * Starts null, not empty, until setRewardList is called, so readers must check for null before
     * iterating.
     */
    private List<Reward> rewardList;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Reward> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<Reward> rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Reward is a non-static inner class, so each instance is tied to an enclosing
     * UserTaskNotificationBean and is created with outer.new Reward().
     */
    public class Reward {
        private int amount;
        private String icon;
        private String name;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
