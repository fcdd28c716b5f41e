/*
 * Handles the cancel button of the renew confirmation alert: unless Utils.isDoubleClick reports a
 * repeat tap, it dismisses the renew popup held by the RenewClickListener that created it.
 */
package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RenewClickListener renewListener;

    CancelClickListener(RenewClickListener listener) {
        this.renewListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Utils.isDoubleClick()) return;

        this.renewListener.dialog.dismiss();
    }
}
