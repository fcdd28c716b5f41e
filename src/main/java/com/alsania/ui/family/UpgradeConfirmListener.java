package com.alsania.ui.family;

import android.content.DialogInterface;

import app.config.RechargeHelper;

/** Confirming the "not enough balance" answer of an upgrade opens the recharge screen. */
class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    private final FamilyClassActivity activity;

    UpgradeConfirmListener(FamilyClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RechargeHelper.startRechargeDefault(activity);
    }
}
