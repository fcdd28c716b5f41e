package event;

/** Posted when the room's screen mode changes, so the room overlay lays itself out again. */
public class LayoutRefreshEvent {
}
