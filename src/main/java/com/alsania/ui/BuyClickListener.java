/*
 * Asks the user to confirm buying a VIP item when the popup's buy button is tapped. It keeps the
 * activity, the popup and the item in package-private fields, and the confirm and cancel listeners
 * it creates read them from there.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.view.View;

import com.alsania.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

class BuyClickListener implements View.OnClickListener{
    final VipMoreActivity activity;
    final PopupDialog dialog;
    final PropShallBean bean;
    
    BuyClickListener(VipMoreActivity activity, PopupDialog dialog, PropShallBean bean){
        this.activity = activity;
        this.dialog = dialog;
        this.bean = bean;
    }
    
    @Override
    public void onClick(View v) {
        // A tap that Utils.isDoubleClick reports as a double click returns here, before any dialog
        // is built.
        if(Utils.isDoubleClick()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.str_message2);
        // Both button listeners receive this object, so either one can dismiss the detail popup
        // and the confirm path can reach the activity and the bean.
        builder.setPositiveButton("确定", new ConfirmBuyListener(this));
        builder.setNegativeButton("取消", new CancelBuyListener(this));
        builder.create().show();
    }
    
}
