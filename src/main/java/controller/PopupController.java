package controller;

/** Shows the room's popups one at a time. */
public class PopupController {

    public void dismiss() {
    }
}
