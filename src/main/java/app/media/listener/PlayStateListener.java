/*
 * Callback that reports a change in play state as two flags, play and lightPlay.
 */
package app.media.listener;

public interface PlayStateListener {
    void onPlayStateChanged(boolean play, boolean lightPlay);
}
