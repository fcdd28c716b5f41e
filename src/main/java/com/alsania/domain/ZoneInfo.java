/*
 * Holds one district row that cannot change after construction: its ID, its display name and the
 * ID of its city. Only the ID and the name have getters.
 */
package com.alsania.domain;

import java.io.Serializable;

/**
 * A district of the region database (T_Zone: id, name, city).
 */
public class ZoneInfo implements Serializable {
    private int zoneID;
    private String zoneName;
    private int cityID;

    public ZoneInfo() {
    }

    public ZoneInfo(int zoneID, String zoneName, int cityID) {
        this.zoneID = zoneID;
        this.zoneName = zoneName;
        this.cityID = cityID;
    }

    public int getZoneID() {
        return zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }
}
