/*
 * Plain holder of one player's display data: avatar, avatar frame, contribution, credit level,
 * nickname and the winnerMvp flag. It has no parser, so each field is filled through its setter.
 * Until a field is set, strings are null, numbers 0 and winnerMvp false.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A ElneNixDialogBean as the server sends it; the parsers read each field under its own name.
 */
public class ElneNixDialogBean implements Serializable {
    private String avatar;
    private String avatarFrame;
    private int contribute;
    private int creditLevel;
    private String nickname;
    private boolean winnerMvp;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public int getContribute() {
        return contribute;
    }

    public void setContribute(int contribute) {
        this.contribute = contribute;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isWinnerMvp() {
        return winnerMvp;
    }

    public void setWinnerMvp(boolean winnerMvp) {
        this.winnerMvp = winnerMvp;
    }
}
