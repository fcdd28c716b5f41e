package com.alsania.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ClickSongInfo as the server sends it; the parsers read each field under its own name.
 */
public class ClickSongInfo implements Serializable {
    private String authorName;
    private int id;
    private String songName;

    public String getAuthorName() {
        return authorName;
    }

    public int getId() {
        return id;
    }

    public String getSongName() {
        return songName;
    }

    public static ClickSongInfo json2Bean(JSONObject json) {
        ClickSongInfo bean = new ClickSongInfo();
        bean.authorName = json.optString("authorName");
        bean.id = json.optInt("id");
        bean.songName = json.optString("songName");
        return bean;
    }
}
