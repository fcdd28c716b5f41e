package floating;

/** A floating button to show on the room list: its icon data. */
public class MessageEvent {

    public String icon;

    public MessageEvent(String icon) {
        this.icon = icon;
    }
}
