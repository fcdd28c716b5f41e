/*
 * Holds one province row as a name, sort key and remark, which are set only through the
 * three-argument constructor. The no-argument constructor leaves them null or 0.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A province of the region database (T_Province: ProName, ProSort, ProRemark).
 */
public class ProvinceInfo implements Serializable {
    private String proName;
    private int proSort;
    private String proRemark;

    public ProvinceInfo() {
    }

    public ProvinceInfo(String proName, int proSort, String proRemark) {
        this.proName = proName;
        this.proSort = proSort;
        this.proRemark = proRemark;
    }

    public String getProName() {
        return proName;
    }

    public int getProSort() {
        return proSort;
    }
}
