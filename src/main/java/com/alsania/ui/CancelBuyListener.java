/*
 * Handles the cancel button of the purchase confirmation by closing the item detail popup held by
 * the BuyClickListener, unless Utils.isDoubleClick reports true.
 */
package com.alsania.ui;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class CancelBuyListener implements DialogInterface.OnClickListener{
    final BuyClickListener buyClickListener;
    
    CancelBuyListener(BuyClickListener buyClickListener){
        this.buyClickListener = buyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(Utils.isDoubleClick()){
            return;
        }
        buyClickListener.dialog.dismiss();
    }
    
}
