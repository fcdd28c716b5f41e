/*
 * Holder for one emoji category, filled through setters. Only displayOrder, id and name can be
 * read back; category, status and titleUrl have setters but no getters. Fields that are never set
 * stay 0 or null.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A EmojiCategory as the server sends it; the parsers read each field under its own name.
 */
public class EmojiCategory implements Serializable {
    private int category;
    private int displayOrder;
    private int id;
    private String name;
    private int status;
    private String titleUrl;

    public void setCategory(int category) {
        this.category = category;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }
}
