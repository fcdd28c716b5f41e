/*
 * Carries a DismissOperation value, given to the constructor and read back through getType.
 */
package event;

public class DismissDialogEvent {
    public DismissOperation type;

    public DismissOperation getType() {
        return type;
    }

    public DismissDialogEvent(DismissOperation type){
        this.type = type;
    }

    public enum DismissOperation{
        DISMISS_DIALOG
    }
}
