package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class WardMoreActivity$BuyConfirmListener$ConfirmYesListener implements
																 DialogInterface.OnClickListener {
	final WardMoreActivity$BuyConfirmListener this$1;

	WardMoreActivity$BuyConfirmListener$ConfirmYesListener(WardMoreActivity$BuyConfirmListener listener) {
		this.this$1 = listener;
	}

	/**
	 * Closes the detail popup and then buys the prop. Repeat taps are ignored.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if(!Utils.isDoubleClick()) {
			this.this$1.val$popup.dismiss();
			this.this$1.this$0.buyWardProp(this.this$1.val$prop);
		}
	}
}
