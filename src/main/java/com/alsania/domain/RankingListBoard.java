/*
 * Groups one ranking category with its sub-boards as a mutable holder filled through setters.
 * getSubBoards returns the held list itself, so changes a caller makes to it show in this board.
 * The list is null until setSubBoards is called.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A RankingListBoard as the server sends it; the parsers read each field under its own name.
 */
public class RankingListBoard implements Serializable {
    private int category;
    private String category_name;
    private int style_type;
    private ArrayList<RankingListSubBoard> subBoards;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public ArrayList<RankingListSubBoard> getSubBoards() {
        return subBoards;
    }

    public void setSubBoards(ArrayList<RankingListSubBoard> subBoards) {
        this.subBoards = subBoards;
    }
}
