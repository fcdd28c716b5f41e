package com.alsania.domain;

import java.io.Serializable;

/**
 * A ElneNixBean as the server sends it; the parsers read each field under its own name.
 */
public class ElneNixBean implements Serializable {
    private String avatar;
    private int roomId;
    private boolean winnerMvp;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean isWinnerMvp() {
        return winnerMvp;
    }

    public void setWinnerMvp(boolean winnerMvp) {
        this.winnerMvp = winnerMvp;
    }
}
