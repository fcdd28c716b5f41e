package com.alsania.domain;

import java.io.Serializable;

/**
 * A VipRuleInfo as the server sends it; the parsers read each field under its own name.
 */
public class VipRuleInfo implements Serializable {
    private String type;
    private int value1;

    public VipRuleInfo() {
    }

    public VipRuleInfo(String type, int value1) {
        this.type = type;
        this.value1 = value1;
    }
    public String getType() {
        return type;
    }
    public int getValue1() {
        return value1;
    }
}
