package util;

/**
 * Names of the rooms the live engine logs in to.
 */
public final class StreamIds {
    private StreamIds() {
    }

    /** The room a player logs in to in order to play: one of its own, named after its user. */
    public static String toRoomId(String userId) {
        return "play_" + userId;
    }
}
