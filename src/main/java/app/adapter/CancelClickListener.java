/*
 * Closes the prop detail popup owned by the given PurchaseClickListener when the confirmation
 * dialog's cancel button is pressed, ignoring rapid repeat clicks.
 */
package app.adapter;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final PurchaseClickListener purchaseListener;

    CancelClickListener(PurchaseClickListener purchaseListener)
    {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (Utils.isDoubleClick())
        {
            return;
        }
        purchaseListener.popup.dismiss();
    }
}
