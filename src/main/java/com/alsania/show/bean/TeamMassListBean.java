/*
 * Holds an avatar, a nickname, a room id and a massData value behind plain getters and setters.
 * massData is the only long, so it holds values beyond int range.
 */
package com.alsania.show.bean;

public class TeamMassListBean {

    public String avatar;
    public long massData;
    public String nickName;
    public int roomID;

    public String getAvatar() {
        return avatar;
    }

    public long getMassData() {
        return massData;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMassData(long massData) {
        this.massData = massData;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }
}
