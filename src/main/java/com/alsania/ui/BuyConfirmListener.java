/*
 * Handles a click on a view of a prop's PopupDialog in WardMoreActivity: unless
 * Utils.isDoubleClick reports a repeated tap, it asks for confirmation in an alert whose yes and
 * cancel buttons get listeners built from this one.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.view.View;

import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

class BuyConfirmListener implements View.OnClickListener {
   /**
    * These fields are read by ConfirmYesListener, which closes this popup and buys this prop.
    */
   final WardMoreActivity activity;
   final PopupDialog popup;
   final PropShallBean prop;

   BuyConfirmListener(WardMoreActivity activity, PopupDialog popup, PropShallBean prop) {
      this.activity = activity;
      this.popup = popup;
      this.prop = prop;
   }

   public void onClick(View v) {
      if(!Utils.isDoubleClick()) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
         builder.setMessage(R.string.buy_tip);
         builder.setPositiveButton(R.string.ok, new ConfirmYesListener(this));
         builder.setNegativeButton(R.string.buy_cancel, new ConfirmNoListener(this));
         builder.create().show();
      }

   }
}
