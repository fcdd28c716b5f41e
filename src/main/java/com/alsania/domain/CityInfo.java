/*
 * A city held as name, province id and sort order. The three-argument constructor takes them in
 * that order, and the empty constructor leaves null and zeros.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A city of the region database (T_City: name, province, sort).
 */
public class CityInfo implements Serializable {
    private String cityName;
    private int proId;
    private int citySort;

    public CityInfo() {
    }

    public CityInfo(String cityName, int proId, int citySort) {
        this.cityName = cityName;
        this.proId = proId;
        this.citySort = citySort;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCitySort() {
        return citySort;
    }
}
