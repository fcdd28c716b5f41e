/*
 * Keeps six values in public fields (avatar, id, level, nickname, roomid and uid), each written by
 * its own setter. There are no getters. The id and uid are separate fields, and nothing here ties
 * one to the other.
 */
package com.alsania.show.bean;

public class PKRequestAnchorBean {

    public String avatar;
    public int id;
    public int level;
    public String nickname;
    public int roomid;
    public int uid;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setUid(int uid) {
        this.uid = uid;
    }
}
