package com.alsania.domain.pk;

import java.io.Serializable;

/**
 * A score-bar weight change waiting its turn: the bar's child position and the weights it moves
 * from and to.
 */
public class PKFKScoreInfo implements Serializable {
    private int childPos;
    private float startWeight;
    private float endWeight;

    public PKFKScoreInfo() {
    }

    public PKFKScoreInfo(int childPos, float startWeight, float endWeight) {
        this.childPos = childPos;
        this.startWeight = startWeight;
        this.endWeight = endWeight;
    }

    public int getChildPos() {
        return childPos;
    }

    public float getEndWeight() {
        return endWeight;
    }

    public float getStartWeight() {
        return startWeight;
    }
}
