/*
 * Holds the game section of the left-slide panel: a description plus a list of boxed integer game
 * codes, returned as the same list reference that was set.
 */
package com.alsania.show.bean.leftSlide;

import java.util.List;

/**
 * 直播间左滑游戏item
 */
public class RoomLeftSlideGame {

    private String typeDesc;
    private List<Integer> gameCodeList;

    public List<Integer> getGameCodeList() {
        return gameCodeList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setGameCodeList(List<Integer> gameCodeList) {
        this.gameCodeList = gameCodeList;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }
}
