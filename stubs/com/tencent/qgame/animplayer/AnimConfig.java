// Stand-in for Tencent's VAP player (com.tencent.qgame.animplayer, not served by any registry):
// an animation's configuration, its video size.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
