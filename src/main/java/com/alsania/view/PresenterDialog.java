/*
 * A dialog that notifies an ArmyHomeFragment around its own lifecycle. The fragment's
 * showBottomDialog runs before the dialog appears, and on dismissal the fragment refreshes its
 * menu icon and dismisses its bottom dialog before this dialog closes.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import fragment.ArmyHomeFragment;

public class PresenterDialog extends Dialog {
    private ArmyHomeFragment presenter;

    public PresenterDialog(Context context, ArmyHomeFragment presenter, int themeResId) {
        super(context, themeResId);
        this.presenter = presenter;
    }

    @Override
    public void show() {
        presenter.showBottomDialog();
        super.show();
    }

    @Override
    public void dismiss() {
        presenter.refreshMenuIcon();
        presenter.dismissBottomDialog();
        super.dismiss();
    }
}
