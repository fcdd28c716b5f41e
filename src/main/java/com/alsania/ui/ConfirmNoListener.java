/*
 * Dismisses the popup held by the given BuyConfirmListener when the dialog button is clicked,
 * unless Utils.isDoubleClick flags the click as a repeat.
 */
package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class ConfirmNoListener implements
																  DialogInterface.OnClickListener {
	final BuyConfirmListener listener;

	ConfirmNoListener(BuyConfirmListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		if(!Utils.isDoubleClick()) {
			this.listener.popup.dismiss();
		}
	}
}
