/*
 * The yes button of the buy confirmation: unless Utils.isDoubleClick reports a repeated tap, it
 * closes the prop's popup and has WardMoreActivity buy that prop.
 */
package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class ConfirmYesListener implements
																 DialogInterface.OnClickListener {
	final BuyConfirmListener listener;

	ConfirmYesListener(BuyConfirmListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		if(!Utils.isDoubleClick()) {
			this.listener.popup.dismiss();
			this.listener.activity.buyWardProp(this.listener.prop);
		}
	}
}
