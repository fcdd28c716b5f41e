/*
 * Holds one search result's six values (icon, name, badge url, id, level and showArmyGroupId),
 * each with a plain getter and setter that store and return the value unchanged, with no checks.
 */
package com.alsania.show.bean;

public class SearchArmyBean {

    public String armyIcon;
    public String armyName;
    public String badge_url;
    public int id;
    public int level;
    /**
     * Kept apart from id; nothing here derives one from the other, so callers must pick the one
     * they need.
     */
    public int showArmyGroupId;

    public String getArmyIcon() {
        return armyIcon;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public void setArmyIcon(String armyIcon) {
        this.armyIcon = armyIcon;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setShowArmyGroupId(int showArmyGroupId) {
        this.showArmyGroupId = showArmyGroupId;
    }
}
