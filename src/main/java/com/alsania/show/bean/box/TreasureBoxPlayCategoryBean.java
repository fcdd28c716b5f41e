/*
 * Serializable holder for an id, an icon, a name and a display order, whose fields are filled
 * directly.
 */
package com.alsania.show.bean.box;

import java.io.Serializable;

public class TreasureBoxPlayCategoryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String icon;
    public String name;
    public int displayOrder;
}
