package com.alsania.show.bean.box;

public class GameResourceBean {

    public int au;
    public int code;
    public String gameName;
    public int gameId;
    public int gameVersion;
}
