/*
 * Handles the confirm button of the renew confirmation alert: unless Utils.isDoubleClick reports a
 * repeat tap, it dismisses the renew popup, then has MotoringMoreActivity send the renew request
 * for the prop held by RenewClickListener.
 */
package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final RenewClickListener renewListener;

    ConfirmClickListener(RenewClickListener listener) {
        this.renewListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Utils.isDoubleClick()) return;

        this.renewListener.dialog.dismiss();
        renewListener.activity.sendRenewRequest(this.renewListener.prop);
    }
}
