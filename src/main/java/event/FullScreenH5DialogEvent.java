package event;

/**
 * Asks the room screen to open a web page in a full-screen dialog.
 */
public class FullScreenH5DialogEvent {
    public final int type;
    public final String url;

    public FullScreenH5DialogEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
