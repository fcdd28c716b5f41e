package com.alsania.domain;

import java.io.Serializable;

/**
 * A CityInfo as the server sends it; the parsers read each field under its own name.
 */
public class CityInfo implements Serializable {
    private String cityName;
    private String citySort;
    private int value1;
    private int value2;

    public CityInfo() {
    }

    public CityInfo(String cityName, int value1, int value2) {
        this.cityName = cityName;
        this.value1 = value1;
        this.value2 = value2;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCitySort() {
        return citySort;
    }
}
