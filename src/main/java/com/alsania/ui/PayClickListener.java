package com.alsania.ui;

import android.app.AlertDialog;
import android.view.View;

import com.alsania.utils.Utils;

/**
 * Clicks of QQPayActivity: back closes it, the action button orders the picked item (a QQ
 * account orders for its coins, any other login for goods), the tip opens the list again.
 */
class PayClickListener implements View.OnClickListener {
    final QQPayActivity activity;

    PayClickListener(QQPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_back_btn:
                activity.finish();
                break;
            case R.id.action_btn:
                if (activity.paying) {
                    Utils.showToast(activity, activity.getString(R.string.recharging));
                } else if (activity.accountManager.getLoginType() == 2) {
                    activity.requestOrder();
                } else {
                    activity.requestUrlOrder();
                }
                break;
            case R.id.action_tip_icon:
            case R.id.action_tip:
                if (activity.itemTexts != null && activity.itemTexts.length > 0) {
                    new AlertDialog.Builder(activity)
                            .setCancelable(true)
                            .setItems(activity.itemTexts, new RechargeItemClickListener(activity))
                            .show();
                }
                break;
        }
    }
}
