package com.alsania.domain;

import java.io.Serializable;

/**
 * A ZoneInfo as the server sends it; the parsers read each field under its own name.
 */
public class ZoneInfo implements Serializable {
    private String zoneID;
    private String zoneName;
    private int value0;
    private int value2;

    public ZoneInfo() {
    }

    public ZoneInfo(int value0, String zoneID, int value2) {
        this.value0 = value0;
        this.zoneID = zoneID;
        this.value2 = value2;
    }

    public String getZoneID() {
        return zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }
}
