/*
 * Event with the single type SHOW_DIALOG and public varargs args, which is empty when none are
 * given.
 */
package event;

public class DialogShowEvent {
    public DialogShowEventType type;
    public Object[] args;

    public DialogShowEvent(DialogShowEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum DialogShowEventType {
        SHOW_DIALOG
    }
}
