/*
 * Holds one group's values: icon url, level, name, badge url, containPerson, id, a nickname,
 * showId, totalMember and applystatus. Every field has a setter, and every field except
 * applystatus has a getter returning it unchanged.
 */
package com.alsania.show.bean;

public class TeamGroupBean {

    public String armyIconUrl;
    public int armyLevel;
    public String armyName;
    public String badgeUrl;
    /**
     * containPerson and totalMember are stored as given; nothing checks that one stays within the
     * other.
     */
    public int containPerson;
    public int id;
    public String nickName;
    /**
     * showId is a separate value from id, and nothing here relates them.
     */
    public int showId;
    public int totalMember;
    /**
     * The only field with no getter, so it is read through the public field; its setter keeps the
     * lower-case spelling.
     */
    public int applystatus;

    public String getArmyIconUrl() {
        return armyIconUrl;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getShowId() {
        return showId;
    }

    public int getTotalMember() {
        return totalMember;
    }

    public void setApplystatus(int applystatus) {
        this.applystatus = applystatus;
    }

    public void setArmyIconUrl(String armyIconUrl) {
        this.armyIconUrl = armyIconUrl;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setContainPerson(int containPerson) {
        this.containPerson = containPerson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }
}
