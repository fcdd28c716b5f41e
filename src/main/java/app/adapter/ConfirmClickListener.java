/*
 * Handles the confirm button of the purchase confirmation dialog. It compares the prop's required
 * VIP level with the logged-in user's level, then either starts the purchase through the adapter
 * or shows a hint dialog built by the adapter. The detail popup held by the PurchaseClickListener
 * is closed in both cases.
 */
package app.adapter;

import android.content.DialogInterface;

import app.common.LoginStore;

import com.alsania.ui.R;
import com.alsania.utils.Utils;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final PurchaseClickListener purchaseListener;

    ConfirmClickListener(PurchaseClickListener purchaseListener)
    {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (Utils.isDoubleClick())
        {
            // 防止快速点击弹出两个对话框
            return;
        }
        // The user's level comes from the shared login store and is compared below with the prop's
        // requirement.
        int userVipLevel = LoginStore.getInstance().getVip();
        String vipLevel = null;
        // Required levels 1, 2 and 3 map to their localized VIP names, and the name appears twice
        // in the hint message.
        if (purchaseListener.prop.getVip_level() == 1)
            vipLevel = purchaseListener.gridAdapter.activity.getString(R.string.vip_small_name);
        else if (purchaseListener.prop.getVip_level() == 2)
            vipLevel = purchaseListener.gridAdapter.activity.getString(R.string.vip_common_name);
        else if (purchaseListener.prop.getVip_level() == 3)
            vipLevel = purchaseListener.gridAdapter.activity.getString(R.string.vip_pro_name);
        String dialogMessage = purchaseListener.gridAdapter.activity.getString(R.string.vip_prop_hint1) + vipLevel
                + purchaseListener.gridAdapter.activity.getString(R.string.vip_prop_hint2) + vipLevel
                + purchaseListener.gridAdapter.activity.getString(R.string.vip_prop_hint3);
        // Example: a prop that needs level 2 and a user at level 1 get the hint dialog from
        // showResultDialog; a user at level 2 or higher goes straight to buyProp.
        if (purchaseListener.prop.getVip_level() > userVipLevel)
        {
            purchaseListener.gridAdapter.showResultDialog(dialogMessage, purchaseListener.gridAdapter.activity.getString(2131820860),
                    purchaseListener.gridAdapter.activity.getString(R.string.cancel));
        } else
        {
            purchaseListener.gridAdapter.buyProp(purchaseListener.prop);
        }
        // Runs after either branch, so the detail popup closes whether or not a purchase request
        // was sent.
        purchaseListener.popup.dismiss();
    }
}
