package com.alsania.bean;

import org.json.JSONObject;

/**
 * One board of the ranking list (serv_getboard.php): its id picks the page (1 a list board, 2 a
 * poster board), its category and type are the single board to load, its name the title.
 */
public class RankBoard {
    private int id;
    private String name;
    private int category;
    private int type;

    public static RankBoard fromJson(JSONObject json) {
        RankBoard board = new RankBoard();
        board.id = json.optInt("id");
        board.name = json.optString("name");
        board.category = json.optInt("category");
        board.type = json.optInt("type");
        return board;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }
}
