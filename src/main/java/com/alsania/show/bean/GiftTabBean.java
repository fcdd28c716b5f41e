/*
 * One gift tab holding a name, a shelf dateline and a category id, all fixed at construction.
 */
package com.alsania.show.bean;

public class GiftTabBean {

    public int categoryId;
    public long shelfDateline;
    public String tabName;

    /**
     * Arguments come in the order name, dateline, id, which is not the fields' declaration order.
     */
    public GiftTabBean(String tabName, long shelfDateline, int categoryId) {
        this.tabName = tabName;
        this.shelfDateline = shelfDateline;
        this.categoryId = categoryId;
    }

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
