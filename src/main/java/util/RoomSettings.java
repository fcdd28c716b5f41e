package util;

/** The room's display settings. */
public class RoomSettings {

    private static boolean redPacketHidden;

    public static boolean isRedPacketHidden() {
        return redPacketHidden;
    }
}
