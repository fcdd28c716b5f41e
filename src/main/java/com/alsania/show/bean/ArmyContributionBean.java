package com.alsania.show.bean;

public class ArmyContributionBean {

    public String avatar;
    public String nickName;
    public String normalImage;
    public int rank;
    public int totalContribution;
    public int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getRank() {
        return rank;
    }

    public int getTotalContribution() {
        return totalContribution;
    }

    public int getUid() {
        return uid;
    }
}
