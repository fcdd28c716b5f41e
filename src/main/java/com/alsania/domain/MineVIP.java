/*
 * Holds six values set only by the six-argument constructor, with getters for all but vimage and
 * no setters, so an instance never changes after construction.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A MineVIP as the server sends it; the parsers read each field under its own name.
 */
public class MineVIP implements Serializable {
    private String alert_des;
    private String btn_des;
    private int left;
    private String vdes;
    private int vip;
    private String vimage;

    public MineVIP() {
    }

    /**
     * Parameter order differs from field order, and the four String parameters still compile when
     * swapped.
     */
    public MineVIP(int vip, int left, String vimage, String vdes, String btn_des, String alert_des) {
        this.vip = vip;
        this.left = left;
        this.vimage = vimage;
        this.vdes = vdes;
        this.btn_des = btn_des;
        this.alert_des = alert_des;
    }

    public String getAlert_des() {
        return alert_des;
    }

    public String getBtn_des() {
        return btn_des;
    }

    public int getLeft() {
        return left;
    }

    public String getVdes() {
        return vdes;
    }

    public int getVip() {
        return vip;
    }
}
