// Stand-in for Tencent's VAP player (com.tencent.qgame.animplayer): one mixed-in slot of an
// animation, named by its tag.
package com.tencent.qgame.animplayer.mix;

public class Resource {
    private final String tag;

    public Resource(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
