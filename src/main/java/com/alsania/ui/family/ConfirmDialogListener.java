/*
 * Any click on the dialog button it is attached to calls quitFamily; the dialog and the button
 * index are not used.
 */
package com.alsania.ui.family;

import android.content.DialogInterface;

/** Confirming leaving the family sends the request. */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private final MyFamilyActivity activity;

    ConfirmDialogListener(MyFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.quitFamily();
    }
}
