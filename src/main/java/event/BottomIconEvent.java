/*
 * Pairs a BottomIconOperation with an untyped argument array supplied through the varargs
 * constructor.
 */
package event;

public class BottomIconEvent {
    public enum BottomIconOperation {
        UPDATE_BOTTOM_ICON
    }

    public BottomIconOperation type;

    public Object[] args;

    public BottomIconEvent(BottomIconOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
