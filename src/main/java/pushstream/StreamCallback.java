package pushstream;

import model.SpeakerInfo;
import stream.StreamType;

/**
 * Told of what happens to the streams a player plays or a streamer publishes: started, stopped,
 * state codes (0 is playing), the stream name prefix of each stream type; levels, speakers and
 * video sizes only where a listener wants them.
 */
public interface StreamCallback {
    void onStreamStart(String token);

    void onStreamStop(String token);

    void onStatusChanged(String token, int netStatus);

    String getStreamPrefix(StreamType streamType);

    default void onStatsChanged(String token, int netStatus, int netSpeedKb) {
    }

    default void onSpeakerInfo(SpeakerInfo speakerInfo) {
    }

    default void onVideoSizeChanged(String token, int width, int height) {
    }
}
