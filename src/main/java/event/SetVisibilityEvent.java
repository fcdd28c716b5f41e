/*
 * Event with the single type SET_VISIBILITY and public positional args, which default to an empty
 * array.
 */
package event;

/**
 * 修改View可见性event
 */
public class SetVisibilityEvent {

    public SetVisibilityEventType type;

    public Object[] args;

    public SetVisibilityEvent(SetVisibilityEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum SetVisibilityEventType {
        SET_VISIBILITY
    }

}
