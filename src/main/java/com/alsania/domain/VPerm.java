package com.alsania.domain;

import java.io.Serializable;

/**
 * A VPerm as the server sends it; the parsers read each field under its own name.
 */
public class VPerm implements Serializable {
    private String p_des;
    private String p_image;
    private String p_name;

    public VPerm() {
    }

    public VPerm(String p_image, String p_des, String p_name) {
        this.p_image = p_image;
        this.p_des = p_des;
        this.p_name = p_name;
    }

    public String getP_des() {
        return p_des;
    }

    public String getP_image() {
        return p_image;
    }
}
