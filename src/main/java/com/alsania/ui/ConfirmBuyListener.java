/*
 * Handles the confirm button by closing the detail popup first and then passing the selected
 * item's product id to the activity's buyProduct.
 */
package com.alsania.ui;

import android.content.DialogInterface;

class ConfirmBuyListener implements DialogInterface.OnClickListener{
    final BuyClickListener buyClickListener;
    
    ConfirmBuyListener(BuyClickListener buyClickListener){
        this.buyClickListener = buyClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        buyClickListener.dialog.dismiss();
        buyClickListener.activity.buyProduct(buyClickListener.bean.getProductid());
    }
    
}
