package render;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.videorender.IZegoExternalRenderCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * The external render callback of the played streams: keeps the latest frame of each stream that
 * was added, for the anchor's GL preview to draw; frames of other streams are dropped.
 */
public class StreamResolver implements IZegoExternalRenderCallback2 {
    private final Map<String, VideoFrame> frames = new HashMap<>();
    private boolean running;

    public synchronized void init() {
        frames.clear();
        running = true;
    }

    public synchronized void addStream(String streamId) {
        if (!frames.containsKey(streamId)) {
            frames.put(streamId, null);
        }
    }

    public synchronized void release() {
        running = false;
        frames.clear();
    }

    @Override
    public synchronized void onVideoRenderCallback(VideoFrame frame, VideoPixelFormat format, String streamId) {
        if (running && frames.containsKey(streamId)) {
            frames.put(streamId, frame);
        }
    }
}
