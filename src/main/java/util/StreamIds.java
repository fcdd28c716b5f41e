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

    /** The stream a PK or link mix is published as, from the seed its caller hands in. */
    public static String mixId(String seed) {
        return STREAM_PREFIX + "mix_" + seed;
    }

    /** The stream a game PK publishes on the auxiliary channel beside the given one. */
    public static String auxId(String streamId) {
        return streamId + "_aux";
    }

    /** A new stream for this user to publish in a voice room, unique to each publish. */
    public static String generateId() {
        return STREAM_PREFIX + getUserId() + "_" + System.currentTimeMillis();
    }
}
