/*
 * Event with no payload whose only type, DISMISS_DIALOG, is read back through getType.
 */
package event;

public class DialogEvent {
    private DialogEventType type;

    public DialogEvent(DialogEventType type) {
        this.type = type;
    }

    public DialogEventType getType() {
        return type;
    }

    public enum DialogEventType {
        DISMISS_DIALOG
    }
}
