package com.alsania.show.bean;

public class GiftTabBean {

    public int categoryId;
    public long shelfDateline;
    public String tabName;

    public int getCategoryId() {
        return categoryId;
    }

    public long getShelfDateline() {
        return shelfDateline;
    }

    public String getTabName() {
        return tabName;
    }
}
