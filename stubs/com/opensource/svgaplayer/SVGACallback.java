// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): the player's callback, told when a
// played animation stops, repeats, steps or finishes.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
