package player;

import android.view.View;

import pushstream.StreamCallback;

/**
 * One player of one stream: started on a view, told of the engine's events for its stream, and
 * stopped.
 */
public interface PlayerCallback {
    void startPlay(String channel, String url, View preview, StreamCallback listener);

    void stopPlay();

    void onFirstFrame(String streamId);

    void onStateUpdate(int state, String streamId);

    void onVideoSizeChanged(String streamId, int width, int height);

    void onPlayEnded(String streamId);

    boolean onError(int code, String streamId);
}
