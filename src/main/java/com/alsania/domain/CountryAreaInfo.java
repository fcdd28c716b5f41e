package com.alsania.domain;

import java.io.Serializable;

/**
 * A CountryAreaInfo as the server sends it; the parsers read each field under its own name.
 */
public class CountryAreaInfo implements Serializable {
    private int area;
    private String areaName;
    private String sortLetters;

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
