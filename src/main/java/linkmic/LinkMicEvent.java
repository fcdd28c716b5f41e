package linkmic;

public class LinkMicEvent {
}
