/*
 * Pairs a VisibilityOperation with varargs arguments, an empty array when none are passed.
 */
package event;

public class VisibilityEvent {

    public enum VisibilityOperation {
        SET_VISIBILITY
    }

    public VisibilityOperation type;

    public Object[] args;

    public VisibilityEvent(VisibilityOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
