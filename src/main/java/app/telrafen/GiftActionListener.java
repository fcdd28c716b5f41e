package app.telrafen;

/**
 * Told when the red-packet dialog it opened is dismissed, by its close button or after a send.
 */
public interface GiftActionListener {
    void onDialogDismiss();
}
