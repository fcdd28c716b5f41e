package com.alsania.domain;

import java.io.Serializable;

/**
 * A TagInfo as the server sends it; the parsers read each field under its own name.
 */
public class TagInfo implements Serializable {
    public int id;
    public boolean isSelected;
    public String name;
}
