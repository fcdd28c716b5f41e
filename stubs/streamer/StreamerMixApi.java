// Stand-in for the maker's live-push SDK (its mixing API; served by no registry): what the app
// hands the pusher view (CameraLivingView) so the pusher can name its streams, lay out a PK mix,
// ask the app's server through the app's own HTTP stack and report how pushing went.
package streamer;

import java.util.ArrayList;

import model.SpeakerInfo;
import stream.StreamType;

public interface StreamerMixApi {

    /** The pusher is set up and can start a stream. */
    void onInitDone();

    /** The name prefix of a stream (or of the channel) of this type. */
    String getStreamPrefix(StreamType streamType);

    /** The style of the pusher's own panels. */
    StreamStyle getStreamStyle();

    /** A stream of this type started (isOn) or failed with code. */
    void onStreamResult(boolean isOn, StreamType streamType, int code, boolean isMixMode);

    /** A request to the app's server, answered through callback. */
    void onRequest(StreamerRequest request, ResponseCallback callback);

    /** The mixed picture for these PK streams, or null to keep the pusher's own layout. */
    LayoutConfig getLayoutConfig(ArrayList<String> pkStreams);

    /** How many streams a mix of these PK streams holds: theirs and the anchor's own. */
    default int getStreamCount(int pkStreamCount) {
        return pkStreamCount + 1;
    }

    default String getCustomPrefix(int uid) {
        return "";
    }

    default String getStreamName(int index) {
        return null;
    }

    default void onStreamEvent(StreamEventInfo streamEvent) {
        onPkStateEvent(streamEvent);
    }

    /** The name some callers give onStreamEvent. */
    default void onPkStateEvent(StreamEventInfo streamEvent) {
    }

    default void onStateChanged(boolean isReconnect) {
    }

    default void onSpeakerChanged(SpeakerInfo speaker, boolean isMine) {
        onSoundLevel(speaker, isMine);
    }

    /** The name some callers give onSpeakerChanged. */
    default void onSoundLevel(SpeakerInfo speaker, boolean isMine) {
    }

    default void onEnableChanged(boolean enable) {
    }

    /** The pusher's renderer stopped. */
    default void stopStreaming() {
    }
}
