/*
 * Dialog that tells its ArmyFragment before showing and, on dismiss, has the fragment refresh its
 * menu icon and close its action dialog first.
 */
package com.alsania.view;

import android.content.Context;

import com.alsania.fragment.ArmyFragment;

public class ArmyDialog extends SafeDialog {
	public ArmyFragment fragment;

	public ArmyDialog(Context context, ArmyFragment fragment, int theme) {
		super(context, theme);
		this.fragment = fragment;
	}

	@Override
	public void show() {
		this.fragment.showActionDialog();
		super.show();
	}

	@Override
	public void dismiss() {
		this.fragment.updateMenuIcon();
		this.fragment.dismissActionDialog();
		super.dismiss();
	}
}
