package game;

import java.util.ArrayList;

import callback.MixStreamCallback;

/**
 * What the live engine needs to start a PK danmu game: the room, the streams to mix (the own one
 * first), the game's id and who hears of the mixing.
 */
public class DanmuConfig {
    public String roomId;
    public ArrayList<String> streamIds;
    public String gameId;
    public MixStreamCallback callback;
}
