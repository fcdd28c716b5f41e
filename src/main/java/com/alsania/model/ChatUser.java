package com.alsania.model;

/** The user a comment replies to: id and nickname. */
public class ChatUser {
    private final int userId;
    private final String nickname;

    public ChatUser(int userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
