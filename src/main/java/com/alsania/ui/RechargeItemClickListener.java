package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.domain.RechargeValue;

/**
 * Pick from QQPayActivity's recharge list: the picked item becomes the product to pay for, and its
 * label is shown as the choice.
 */
class RechargeItemClickListener implements DialogInterface.OnClickListener {
    final QQPayActivity activity;

    RechargeItemClickListener(QQPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RechargeValue item = (RechargeValue) activity.rechargeList.get(which);
        activity.productId = item.getProduct_id();
        activity.amount = item.getMoney();
        activity.tipView.setText(activity.itemTexts[which]);
    }
}
