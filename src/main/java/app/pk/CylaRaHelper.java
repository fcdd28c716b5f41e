/*
 * Wraps a RoomController for an anchor's voice room: the constructor marks the room as not joined,
 * the start and stop methods enable or disable camera and publishing around joining and leaving,
 * and status codes are forwarded to the shared listener.
 */
package app.pk;

import callback.PlayerCallback;
import callback.StartCallback;
import mixer.LivingListeners;
import util.Logger;
import room.RoomController;

public class CylaRaHelper {
    public PlayerCallback callback;
    public LivingListeners.LivingEventListener listener;

    public RoomController liveRoom;

    public CylaRaHelper(RoomController liveRoom,LivingListeners.LivingEventListener listener) {
        this.liveRoom =liveRoom;
        liveRoom.setInRoom(false);
        this.listener=listener;
    }

    public void setRoomName(String name) {
        liveRoom.restartVoiceMixer(name);
    }

    public void leaveRoom() {
        liveRoom.leaveVoiceRoom();
    }

    public void startCylaRa(String name, StartCallback startCallback,PlayerCallback roomCallback) {
        // A null roomCallback keeps the callback from an earlier start, so a restart can omit it.
        if (null != roomCallback) {
            this.callback = roomCallback;
        }
        // The camera is switched off before joining, since this room carries voice only.
        liveRoom.enableCamera(false);
        Logger.info("主播开启语音房，cylaRaName=" + name);
        liveRoom.joinVoiceRoom(name, startCallback, callback);

    }

    public void stopCylaRa() {
        Logger.info("主播结束语音房");
        liveRoom.stopVoicePublish();

    }
    public void reset(){
        liveRoom.resetRoomState();
    }
    public void onStatus(int errorCode, String desc) {
            // Any nonzero code collapses to -105, so the listener sees only 0 for success or -105
            // for failure; desc is not used.
            listener.onStreamStatus(errorCode==0?0:-105);
    }
}
