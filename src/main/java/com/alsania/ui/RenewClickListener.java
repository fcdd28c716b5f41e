/*
 * Handles the renew button in the prop popup: on a tap that Utils.isDoubleClick does not flag, it
 * shows a confirm or cancel alert. Its three fields carry the activity, popup and prop to the
 * alert's button listeners.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.view.View;

import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

class RenewClickListener implements View.OnClickListener {
    final MotoringMoreActivity activity;
    final PopupDialog dialog;
    final PropShallBean prop;

    RenewClickListener(MotoringMoreActivity activity, PopupDialog dialog, PropShallBean prop) {
        this.activity = activity;
        this.dialog = dialog;
        this.prop = prop;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isDoubleClick()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage("你确定要续费这个道具吗？");
        // Both button listeners get this object so they can reach the popup and the prop.
        builder.setPositiveButton("确定", new ConfirmClickListener(this));
        builder.setNegativeButton("取消", new CancelClickListener(this));
        builder.create().show();
    }
}
