package pk;

import java.util.ArrayList;

import media.VideoRenderHandler;

/**
 * Told by the game PK controller about the other anchor's streams: added, played, updated, or an
 * error code.
 */
public interface PkListener {
    /** The game PK's room is joined (code 0). */
    void onStart(int code, String message);

    void onPkStreamsAdded(int code, ArrayList<String> streams);

    void onPlayStreams(VideoRenderHandler handler, ArrayList<String> streams);

    void onPlayUpdate(int errorCode, String streamId);

    void onError(int errorCode);
}
