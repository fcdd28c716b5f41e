/*
 * Holds one global mutable switch, false until some code sets it.
 */
package app.media;

/**
 * 媒体播放标签
 */

public class PlaybackFlags {

    public static boolean enabled = false;

}
