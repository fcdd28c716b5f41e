/*
 * Holds one member's avatar, nickname, image, total contribution, uid and rank. Every field has a
 * setter, and every field except rank has a getter.
 */
package com.alsania.show.bean;

public class TeamContributionBean {

    public String avatar;
    public String nickName;
    public String normalImage;
    /**
     * An int here, so the total is limited to int range.
     */
    public int toltalContribution;
    public int uid;
    /**
     * No getter exists, so readers use the public field; nothing here computes rank from the
     * contribution.
     */
    public int rank;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getToltalContribution() {
        return toltalContribution;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setToltalContribution(int toltalContribution) {
        this.toltalContribution = toltalContribution;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
