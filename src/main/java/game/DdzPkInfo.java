package game;

/**
 * A landlord-game (DDZ) link-mic session as the room's link-mic message gives it, pushed on to the
 * stream channel with its type.
 */
public class DdzPkInfo {
    private String channel;
    private int duration;
    private boolean isChangeGameType;
    private String roomId;
    private int type;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setChangeGameType(boolean changeGameType) {
        isChangeGameType = changeGameType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
