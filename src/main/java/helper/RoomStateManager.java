package helper;

/** Whether a room screen is active; rooms mark themselves inactive while they open. */
public class RoomStateManager {

    private static final RoomStateManager INSTANCE = new RoomStateManager();

    private boolean active;

    public static RoomStateManager getInstance() {
        return INSTANCE;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
