/*
 * Holds a code, a game name, a game id, a version and an au string in public fields.
 */
package com.alsania.show.bean.box;

public class GameResourceBean {

    public String au;
    public int code;
    public String gameName;
    public int gameId;
    public int gameVersion;
}
