package app.adapter;

import android.content.DialogInterface;

/**
 * Click handler with an empty body. A click on any button or item does nothing here.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which  the button that was clicked (ex.
     *               {@link DialogInterface#BUTTON_POSITIVE}) or the position
     *               of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
