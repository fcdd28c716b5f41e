package com.alsania.show.bean;

public class ArmyListBean {

    public String anchorUrl;
    public String armyIconUrl;
    public int armyLevel;
    public String armyName;
    public String badgeUrl;
    public int conValue;
    public int id;
    public String nickName;
    public int rank;
    public int roomId;

    public String getAnchorUrl() {
        return anchorUrl;
    }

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

    public int getConValue() {
        return conValue;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRank() {
        return rank;
    }

    public int getRoomId() {
        return roomId;
    }
}
