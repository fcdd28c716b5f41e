package com.alsania.domain;

import java.io.Serializable;

/**
 * A VipLimitInfo as the server sends it; the parsers read each field under its own name.
 */
public class VipLimitInfo implements Serializable {
    private String buid;
    private int num;
    private String type;
    private String auid;
    private String value4;

    public VipLimitInfo() {
    }

    public VipLimitInfo(String auid, String buid, String type, int num, String value4) {
        this.auid = auid;
        this.buid = buid;
        this.type = type;
        this.num = num;
        this.value4 = value4;
    }

    public String getBuid() {
        return buid;
    }

    public int getNum() {
        return num;
    }

    public String getType() {
        return type;
    }
    public String getAuid() {
        return auid;
    }
}
