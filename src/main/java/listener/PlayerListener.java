package listener;

/** Told of the state and first frames of the streams the engine plays. */
public interface PlayerListener {
    void onPlayStateUpdate(int errorCode, String streamId);

    void onVideoSizeChanged(String streamId, int width, int height);

    default void onRecvAudioFirstFrame(String streamId) {
    }

    void onRecvVideoFirstFrame(String streamId);

    default void onPlayEnded(String streamId) {
    }
}
