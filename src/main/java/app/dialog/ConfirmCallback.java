package app.dialog;

/** Told which button closed a ConfirmDialog: true for the right one. */
public interface ConfirmCallback {
    void onConfirm(boolean rightButtonChecked);
}
