/*
 * When any broadcast arrives, starts ShowselfService only if stored user info exists with a
 * non-zero user id; otherwise the broadcast is ignored.
 */
package com.alsania.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.UserInfoManager;

public class ShowSelfReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LoginResultInfo user = UserInfoManager.getUserInfo(context);
		if (user == null || user.getUserId() == 0) {
			return;
		}
		Intent broatIntent = new Intent();
		broatIntent.setClass(context, ShowselfService.class);
		context.startService(broatIntent);

	}
}
