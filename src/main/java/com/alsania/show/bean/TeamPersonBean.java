/*
 * Holds a group's announcement, ids, icon, badge, name, role, counts, sign and status codes, level
 * and the creating user's name. Most fields have a plain getter and setter that store and return
 * values unchanged, without checks. A few fields are setter-only.
 */
package com.alsania.show.bean;

public class TeamPersonBean {

    public String announcement;
    public int armyGroupId;
    public String armyIcon;
    /**
     * The manager and member totals are stored as given; nothing here checks that they add up to
     * totalPerson.
     */
    public int armyManagerTotalNum;
    public int armyMemberTotalNum;
    public String armyName;
    public int armyRole;
    public String badge;
    /**
     * containPerson and totalPerson are independent ints; nothing keeps totalPerson at or below
     * containPerson.
     */
    public int containPerson;
    public String createArmyUserName;
    /**
     * isSign, userStatus and isApply are int codes stored without any range check.
     */
    public int isSign;
    public int level;
    public int showArmyGroupId;
    /**
     * showBadge is an int kept apart from the badge String, and nothing here links the two.
     */
    public int showBadge;
    public int totalPerson;
    public int userStatus;
    /**
     * applyNum, isApply and totalSignIn have setters but no getters, so they are read through the
     * public fields.
     */
    public int applyNum;
    public int isApply;
    public int totalSignIn;

    public String getAnnouncement() {
        return announcement;
    }

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public int getArmyManagerTotalNum() {
        return armyManagerTotalNum;
    }

    public int getArmyMemberTotalNum() {
        return armyMemberTotalNum;
    }

    public String getArmyName() {
        return armyName;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public String getBadge() {
        return badge;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public String getCreateArmyUserName() {
        return createArmyUserName;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getLevel() {
        return level;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public int getShowBadge() {
        return showBadge;
    }

    public int getTotalPerson() {
        return totalPerson;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setArmyGroupId(int armyGroupId) {
        this.armyGroupId = armyGroupId;
    }

    public void setArmyIcon(String armyIcon) {
        this.armyIcon = armyIcon;
    }

    public void setArmyManagerTotalNum(int armyManagerTotalNum) {
        this.armyManagerTotalNum = armyManagerTotalNum;
    }

    public void setArmyMemberTotalNum(int armyMemberTotalNum) {
        this.armyMemberTotalNum = armyMemberTotalNum;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setContainPerson(int containPerson) {
        this.containPerson = containPerson;
    }

    public void setCreateArmyUserName(String createArmyUserName) {
        this.createArmyUserName = createArmyUserName;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setShowArmyGroupId(int showArmyGroupId) {
        this.showArmyGroupId = showArmyGroupId;
    }

    public void setShowBadge(int showBadge) {
        this.showBadge = showBadge;
    }

    public void setTotalPerson(int totalPerson) {
        this.totalPerson = totalPerson;
    }

    public void setTotalSignIn(int totalSignIn) {
        this.totalSignIn = totalSignIn;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
