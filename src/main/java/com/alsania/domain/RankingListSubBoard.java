package com.alsania.domain;

import java.io.Serializable;

/**
 * A RankingListSubBoard as the server sends it; the parsers read each field under its own name.
 */
public class RankingListSubBoard implements Serializable {
    private String category_name;
    private int subcategory;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }
}
