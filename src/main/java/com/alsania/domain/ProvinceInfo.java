package com.alsania.domain;

import java.io.Serializable;

/**
 * A ProvinceInfo as the server sends it; the parsers read each field under its own name.
 */
public class ProvinceInfo implements Serializable {
    private String proName;
    private String proSort;
    private int value1;

    public ProvinceInfo() {
    }

    public ProvinceInfo(String proName, int value1, String proSort) {
        this.proName = proName;
        this.value1 = value1;
        this.proSort = proSort;
    }

    public String getProName() {
        return proName;
    }

    public String getProSort() {
        return proSort;
    }
}
