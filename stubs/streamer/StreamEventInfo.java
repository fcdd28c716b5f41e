// Stand-in for the maker's live-push SDK (served by no registry): a layout change the pusher view
// passes on to the app, with the event's arguments.
package streamer;

public class StreamEventInfo {
    public enum EventType {
        CHANGE_LAYOUT_TO_PK_MODE,
        CHANGE_LAYOUT_TO_FULL_SCREEN,
        CHANGE_LAYOUT_TO_MULTI_PK_MODE
    }

    public final EventType type;
    public final Object[] args;

    public StreamEventInfo(EventType type, Object[] args) {
        this.type = type;
        this.args = args;
    }
}
