/*
 * Event carrying a newbie action type with positional args. A call with only a type gives an empty
 * args array.
 */
package event;

public class NewbieEvent {
    public NewbieEventType type;
    public Object[] args;

    public NewbieEvent(NewbieEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum NewbieEventType {
        ON_DATA_OBTAINED,UPDATE_NEWBIE_CHEST_BANNER_STATE,HAS_SHOW_INPUT,ON_UPDATE_MSG_LIMITED_LENGTH
    }
}
