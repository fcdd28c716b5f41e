/*
 * Reads one song-request entry from a JSON object the caller has already parsed, so its parser
 * takes no text and has no null return.
 */
package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SelectSongInfo as the server sends it; the parsers read each field under its own name.
 */
public class SelectSongInfo implements Serializable {
    private String songName;
    private String songTime;
    private String songfans;
    private int state;

    public String getSongName() {
        return songName;
    }

    public String getSongTime() {
        return songTime;
    }

    public String getSongfans() {
        return songfans;
    }

    public int getState() {
        return state;
    }

    /**
     * Missing keys yield "" for the three strings and 0 for state. A null json throws
     * NullPointerException at the first read.
     */
    public static SelectSongInfo json2Bean(JSONObject json) {
        SelectSongInfo bean = new SelectSongInfo();
        bean.songName = json.optString("songName");
        bean.songTime = json.optString("songTime");
        bean.songfans = json.optString("songfans");
        bean.state = json.optInt("state");
        return bean;
    }
}
