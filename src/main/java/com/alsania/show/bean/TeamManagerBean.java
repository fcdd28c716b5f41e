/*
 * Holds one person's role, avatar, gender, sign flag, nickname, image, title url, uid, a showPower
 * flag, a grade and a member level. Most fields have a getter and a setter. Grade and memberLevel
 * are set only through setters and read only through the public fields.
 */
package com.alsania.show.bean;

public class TeamManagerBean {

    /**
     * The int codes armyRole, gender and isSign are stored as given; no range is checked.
     */
    public int armyRole;
    public String avatar;
    public int gender;
    public int isSign;
    public String nickName;
    public String normalImage;
    public String titleUrl;
    public int uid;
    public boolean showPower;
    /**
     * grade is a String, while memberLevel next to it is an int, so the two are not
     * interchangeable.
     */
    public String grade;
    public int memberLevel;

    public int getArmyRole() {
        return armyRole;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getIsSign() {
        return isSign;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public int getUid() {
        return uid;
    }

    /**
     * showPower is the only boolean; its getter uses the is prefix rather than get.
     */
    public boolean isShowPower() {
        return showPower;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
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

    public void setShowPower(boolean showPower) {
        this.showPower = showPower;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
