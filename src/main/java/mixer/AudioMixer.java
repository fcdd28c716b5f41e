package mixer;

import java.util.ArrayList;

import app.zego.live.PlayerEngine;
import callback.StartCallback;
import config.AppConfig;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;
import room.RoomController;

/**
 * A voice room outside RTC mode: joins the room, plays every other stream of it as it is added,
 * until it is deleted, and publishes this device's audio once its user takes a seat. While in the
 * room, the engine reports sound levels (the speakers' seats show who speaks).
 */
public class AudioMixer {
    private final ZegoExpressEngine engine;
    private final RoomController controller;
    private final ArrayList<String> playingStreamIds = new ArrayList<>();
    private String publishStreamId;
    private String room;

    public AudioMixer(ZegoExpressEngine engine, RoomController controller) {
        this.engine = engine;
        this.controller = controller;
    }

    /** Joins the voice room roomId as the player's account; the callback hears the login's result. */
    public void publish(String roomId, StartCallback callback) {
        AppConfig.setLive(true);
        room = roomId;
        playingStreamIds.clear();
        controller.loginRoom(roomId, PlayerEngine.getInstance().params.getAccount(), 0, errorCode -> {
            if (errorCode == 0) {
                engine.startSoundLevelMonitor();
            }
            callback.onStart(errorCode, new ArrayList<>(playingStreamIds));
        });
    }

    /** This user's voice is published into the room joined, as streamId. */
    public void speak(String streamId) {
        this.publishStreamId = streamId;
        engine.startPublishingStream(streamId);
    }

    /** The published stream started; the join's answer has already gone to its caller. */
    public void onStreamStart(String streamId) {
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

    /** Leaves the voice room joined, if any: stops the streams it plays and its own voice. */
    public void leave() {
        if (room == null) {
            return;
        }
        for (String streamId : playingStreamIds) {
            engine.stopPlayingStream(streamId);
        }
        playingStreamIds.clear();
        engine.stopSoundLevelMonitor();
        if (publishStreamId != null) {
            engine.stopPublishingStream();
            publishStreamId = null;
        }
        controller.logoutRoom(room);
        room = null;
        AppConfig.setLive(false);
    }

    public void onPause() {
        controller.muteMicrophone(true);
    }

    public void onResume() {
        controller.muteMicrophone(false);
    }
}
