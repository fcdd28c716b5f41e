/*
 * Mutable holder for one army mass message. Its fields are public and are set one at a time
 * through setters. The class has no parsing code, so whoever fills it decides each value.
 */
package com.alsania.show.bean;

public class ArmyMassListBean {

    public String avatar;
    public String managerNickName;
    public long massDate;
    public String message;
    public String nickName;
    public int roomId;
    public String title;
    public int type;
    /**
     * armyGroupId, armyName and subType have setters but no getters, so readers use the public
     * fields directly.
     */
    public int armyGroupId;
    public String armyName;
    public int subType;

    public String getAvatar() {
        return avatar;
    }

    public String getManagerNickName() {
        return managerNickName;
    }

    public long getMassDate() {
        return massDate;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Setters only assign; they do no checks, so null strings and any int are kept as given.
     */
    public void setArmyGroupId(int armyGroupId) {
        this.armyGroupId = armyGroupId;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setManagerNickName(String managerNickName) {
        this.managerNickName = managerNickName;
    }

    public void setMassDate(long massDate) {
        this.massDate = massDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
