/*
 * Holds one member's avatar, role, grade, level, nickname, image, contribution and uid. Each has a
 * setter, but only avatar has a getter, so readers use the other fields directly.
 */
package com.alsania.show.bean;

public class TeamMemberListBean {

    public String avatar;
    public int armyRole;
    public String grade;
    public int memberLevel;
    public String nickName;
    public String normalImage;
    /**
     * A String here, unlike the int field of the same name in TeamContributionBean, so any text is
     * accepted and nothing here parses it.
     */
    public String toltalContribution;
    public int uid;

    public String getAvatar() {
        return avatar;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setToltalContribution(String toltalContribution) {
        this.toltalContribution = toltalContribution;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
