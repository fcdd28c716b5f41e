/*
 * Contract for a room-state observer covering activity checks, closing, state and mode changes,
 * refresh, and user ids.
 */
package app.gift2;

import java.util.List;

public interface RoomStateListener {
    boolean isActive();

    void onClosed();

    void onStateChanged(boolean isShowing, String nickname, int status);

    void onModeChanged(int mode);

    void onRefresh();

    List<Long> getUids();
}
