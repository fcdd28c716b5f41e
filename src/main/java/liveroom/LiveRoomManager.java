package liveroom;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the one ZegoLiveRoom that the app's publishers and players share for its whole life.
 * prepare sets it up for a session and release ends the session (it leaves the room, which stops
 * what was published and played there, and drops the callbacks); the instance itself stays.
 */
public class LiveRoomManager {
    private static LiveRoomManager instance;
    private final ZegoLiveRoom liveRoom = new ZegoLiveRoom();

    public static synchronized LiveRoomManager getInstance() {
        if (instance == null) {
            instance = new LiveRoomManager();
        }
        return instance;
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    public void prepare() {
        liveRoom.enableMic(true);
        liveRoom.enableCamera(true);
        liveRoom.setCaptureVolume(100);
    }

    public void release() {
        liveRoom.logoutRoom();
        liveRoom.setZegoRoomCallback(null);
        liveRoom.setZegoLivePlayerCallback(null);
        liveRoom.setZegoLivePublisherCallback(null);
        liveRoom.setZegoLivePublisherCallback2(null);
        liveRoom.setZegoLiveEventCallback(null);
    }

    /** Makes what is played heard. */
    public void acquireAudio() {
        liveRoom.setPlayVolume(100);
    }

    /** Silences what is played, for one who holds the audio elsewhere. */
    public void releaseAudio() {
        liveRoom.setPlayVolume(0);
    }

    /** Stops capturing while the host's screen is away; resume takes it up again. */
    public void pause() {
        liveRoom.enableMic(false);
        liveRoom.enableCamera(false);
    }

    public void resume() {
        liveRoom.enableMic(true);
        liveRoom.enableCamera(true);
    }
}
