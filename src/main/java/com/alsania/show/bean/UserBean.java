/*
 * Holds a user's avatar, nickname, role and uid behind plain getters and setters, with no checks.
 */
package com.alsania.show.bean;

public class UserBean {

    public String avatar;
    public String nickname;
    public int role;
    public int uid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
