package util;

import config.AppConfig;

/**
 * Names of the rooms, users and streams the live engine uses, from the anchor's session.
 */
public final class StreamIds {
    private static final String STREAM_PREFIX = "valsatia_";

    private StreamIds() {
    }

    /** The room a player logs in to in order to play: one of its own, named after its user. */
    public static String toRoomId(String userId) {
        return "play_" + userId;
    }

    public static String getRoomId() {
        return AppConfig.streamParams.getRoomId();
    }

    public static String getUserId() {
        return AppConfig.streamParams.getUserId();
    }

    /** The anchor's own stream: the single-anchor prefix and the room. */
    public static String getStreamId() {
        return STREAM_PREFIX + getRoomId();
    }
}
