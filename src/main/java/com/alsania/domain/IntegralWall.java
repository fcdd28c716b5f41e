package com.alsania.domain;

import java.io.Serializable;

/**
 * A IntegralWall as the server sends it; the parsers read each field under its own name.
 */
public class IntegralWall implements Serializable {
    private int code;
    private String desc;
    private int status;
    private String icon;
    private String title;
    private int productId;

    public IntegralWall() {
    }

    public IntegralWall(String desc, int status, int code, String icon, String title, int productId) {
        this.desc = desc;
        this.status = status;
        this.code = code;
        this.icon = icon;
        this.title = title;
        this.productId = productId;
    }

    public int getCode() {
        return code;
    }
}
