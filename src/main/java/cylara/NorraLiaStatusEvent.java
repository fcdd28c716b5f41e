package cylara;

/** The user's mic state in an audio room: whether the user holds a seat and whether the mic is on. */
public class NorraLiaStatusEvent {

    private final boolean onMic;
    private final boolean micOpen;

    public NorraLiaStatusEvent(boolean onMic, boolean micOpen) {
        this.onMic = onMic;
        this.micOpen = micOpen;
    }

    public boolean isOnMic() {
        return onMic;
    }

    public boolean isMicOpen() {
        return micOpen;
    }
}
