/*
 * Dialog that keeps its ProfileActivity; the constructor casts the context, so any other context
 * type throws ClassCastException.
 */
package com.alsania.view;

import android.content.Context;

import com.alsania.ui.ProfileActivity;

public class ProfileDialog extends SafeDialog {

	public ProfileActivity activity;

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public ProfileDialog(Context context, int theme) {
		super(context, theme);
		activity = (ProfileActivity) context;
	}

}
