// Stand-in for the cocos2d-x scene's bridge (shipped with the engine, not served by any registry):
// the old PK panels (app.pk.PkInvitePanel, PkSeatView) tell it a PK seat badge's width and the PK
// rooms' online states, for the scene to place and mark them. No engine runs here: it keeps the
// last values it was told.
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class CocosBridge {

    private final int[] seatWidths = new int[2];
    private final Map<Integer, Boolean> pkRooms = new HashMap<>();
    private final Map<Integer, Boolean> rooms = new HashMap<>();

    /** The width of the left (or right) PK seat's badge. */
    public void updateState(boolean left, int width) {
        seatWidths[left ? 0 : 1] = width;
    }

    /** A room of the PK went on or off line. */
    public void notifyPkRoomChanged(int roomId, boolean online) {
        pkRooms.put(roomId, online);
    }

    /** A room offered for the PK is on or off line. */
    public void notifyRoomState(int roomId, boolean online) {
        rooms.put(roomId, online);
    }
}
