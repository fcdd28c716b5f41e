package com.alsania.domain;

import java.io.Serializable;

/**
 * A Reward as the server sends it; the parsers read each field under its own name.
 */
public class Reward implements Serializable {
    private int type;
    public transient android.graphics.Bitmap bitmap;
    public int category;
    public String icon_url;
    public boolean isClicked;
    public int reward_Id;
    public int vlaue;

    public int getType() {
        return type;
    }
}
