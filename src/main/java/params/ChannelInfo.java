package params;

/** A publish channel: 0 the main one, 1 the auxiliary one. */
public class ChannelInfo {
    private final int channel;

    public ChannelInfo(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
