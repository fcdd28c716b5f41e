package event;

/**
 * Asks the room screen to show one of its view dialogs (viewType), with the dialog's JSON data.
 */
public class ShowViewDialogEvent {
    public final int type;
    public final int viewType;
    public final String json;

    public ShowViewDialogEvent(int type, int viewType, String json) {
        this.type = type;
        this.viewType = viewType;
        this.json = json;
    }
}
