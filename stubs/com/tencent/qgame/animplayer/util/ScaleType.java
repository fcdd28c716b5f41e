// Stand-in for Tencent's VAP player (com.tencent.qgame.animplayer): how a VAP view scales its video.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
