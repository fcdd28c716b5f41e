/*
 * Keeps an avatar, a level, a nickname and a room id in public fields, each written by its setter;
 * there are no getters, so readers use the fields directly.
 */
package com.alsania.show.bean;

public class PKAnchorBean {

    public String avatar;
    public int level;
    public String nickname;
    public int roomid;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }
}
