package rtc;

import java.util.ArrayList;

import media.VideoRenderHandler;

/**
 * Told by the room controller's PK request (RoomController.requestPk, the game PK) how the PK
 * goes: a result or error code, the PK's room joined, a played stream, the mix set, the render
 * handler of the PK's streams, and the PK streams ready.
 */
public interface PkListener {
    void onResult(int res);

    void onPkStart(int res, String msg);

    void onStreamUpdate(int res, String[] streamIds);

    void onMixStreamSet();

    void onPkInfo(VideoRenderHandler handler, ArrayList<String> userIds);

    void onPkStreamsReady(int res, ArrayList<String> userIds);
}
