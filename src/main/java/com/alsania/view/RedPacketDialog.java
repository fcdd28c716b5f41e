/*
 * Dialog whose normal dismiss only posts a close-red-packet room event; dismissDialog is what
 * really closes it.
 */
package com.alsania.view;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;

import com.alsania.ui.show.TelraFenActivity;

import event.RoomUiEvent;

public class RedPacketDialog extends SafeDialog {
	public TelraFenActivity activity;

	public RedPacketDialog(Context context, int theme,
			TelraFenActivity activity) {
		super(context, theme);
		this.activity = activity;
	}
	public void dismissDialog(){
		super.dismiss();
	}
	@Override
	public void dismiss() {
		EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CLOSEREDPACKET));
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void show() {
		super.show();
	}

}
