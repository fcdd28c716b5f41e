package mixer;

import java.util.ArrayList;

import callback.StartCallback;
import config.AppConfig;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;
import room.RoomController;

/**
 * A voice room outside RTC mode: publishes this device's audio and plays every other stream of
 * the room as it is added, until it is deleted.
 */
public class AudioMixer {
    private final ZegoExpressEngine engine;
    private final RoomController controller;
    private final ArrayList<String> playingStreamIds = new ArrayList<>();
    private String publishStreamId;
    private StartCallback startCallback;

    public AudioMixer(ZegoExpressEngine engine, RoomController controller) {
        this.engine = engine;
        this.controller = controller;
    }

    public void publish(String streamId, StartCallback callback) {
        this.publishStreamId = streamId;
        this.startCallback = callback;
        AppConfig.setLive(true);
        engine.startPublishingStream(streamId);
    }

    /** The published stream started: the caller hears 0 and the streams that play. */
    public void onStreamStart(String streamId) {
        if (startCallback != null && streamId.equals(publishStreamId)) {
            startCallback.onStart(0, new ArrayList<>(playingStreamIds));
        }
    }

    public void update(ZegoUpdateType updateType, ArrayList<ZegoStream> streamList) {
        for (ZegoStream stream : streamList) {
            if (stream.streamID.equals(publishStreamId)) {
                continue;
            }
            if (updateType == ZegoUpdateType.ADD && !playingStreamIds.contains(stream.streamID)) {
                playingStreamIds.add(stream.streamID);
                engine.startPlayingStream(stream.streamID);
            } else if (updateType == ZegoUpdateType.DELETE && playingStreamIds.remove(stream.streamID)) {
                engine.stopPlayingStream(stream.streamID);
            }
        }
    }

    public void onPause() {
        controller.muteMicrophone(true);
    }

    public void onResume() {
        controller.muteMicrophone(false);
    }
}
