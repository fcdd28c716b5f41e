package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class WardMoreActivity$BuyConfirmListener$ConfirmNoListener implements
																  DialogInterface.OnClickListener {
	final WardMoreActivity$BuyConfirmListener this$1;

	WardMoreActivity$BuyConfirmListener$ConfirmNoListener(WardMoreActivity$BuyConfirmListener listener) {
		this.this$1 = listener;
	}

	/**
	 * Closes only the detail popup, because the AlertDialog dismisses itself on a button click.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if(!Utils.isDoubleClick()) {
			this.this$1.val$popup.dismiss();
		}
	}
}
