package com.alsania.domain.pk;

import java.io.Serializable;

/**
 * A PKFKScoreInfo as the server sends it; the parsers read each field under its own name.
 */
public class PKFKScoreInfo implements Serializable {
    private String childPos;
    private String endWeight;
    private String startWeight;
    private float from;
    private float to;

    public PKFKScoreInfo() {
    }

    public PKFKScoreInfo(String childPos, float from, float to) {
        this.childPos = childPos;
        this.from = from;
        this.to = to;
    }

    public String getChildPos() {
        return childPos;
    }

    public String getEndWeight() {
        return endWeight;
    }

    public String getStartWeight() {
        return startWeight;
    }
}
