package media;

import java.util.ArrayList;

import im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler;

/**
 * Takes the played frames of a game PK's streams while custom rendering is on: the engine renders
 * the streams added between start and stop.
 */
public class VideoRenderHandler extends IZegoCustomVideoRenderHandler {
    public final ArrayList<String> streams = new ArrayList<>();
    public boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        streams.clear();
    }

    public void addStream(String streamId) {
        if (!streams.contains(streamId)) {
            streams.add(streamId);
        }
    }
}
