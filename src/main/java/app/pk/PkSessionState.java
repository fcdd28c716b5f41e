/*
 * Holds the playback controller, room controller, a concurrent list of stream ids and a mute flag
 * for a PK session, with no behaviour of its own.
 */
package app.pk;

import java.util.concurrent.CopyOnWriteArrayList;

import app.render.PlaybackController;
import room.RoomController;

public class PkSessionState {
    public final PlaybackController dataSource;
    public final CopyOnWriteArrayList<String> streamIds = new CopyOnWriteArrayList<String>();
    public boolean muted = false;
    public RoomController liveRoom;

    public PkSessionState(PlaybackController danmuInterface, RoomController liveRoom) {
        this.liveRoom=liveRoom;
        this.dataSource = danmuInterface;

    }


}
