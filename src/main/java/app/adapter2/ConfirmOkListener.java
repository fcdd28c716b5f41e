/*
 * Positive button of the purchase confirmation: buys the prop when the user's stored vip level is
 * at least the prop's, otherwise shows an alert offering renewal, and in both cases dismisses the
 * prop detail popup.
 */
package app.adapter2;

import android.content.DialogInterface;

import app.util2.LoginPrefs;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

public class ConfirmOkListener implements DialogInterface.OnClickListener {
    
    public final PropButtonListener listener;

    /**
     * Creates a new instance of ConfirmOkListener.
     *
     */
    public ConfirmOkListener(PropButtonListener propButtonListener) {
        super();
        this.listener = propButtonListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int myVipLevel = LoginPrefs.getInstance().getVip();
        String vipLevel = null;
        // Levels 1, 2 and 3 map to their display strings; any other level leaves vipLevel null.
        if (listener.prop.getVip_level() == 1) {
            vipLevel = listener.adapter.activity.getString(R.string.vip_one);
        } else if (listener.prop.getVip_level() == 2) {
            vipLevel = listener.adapter.activity.getString(R.string.vip_two);
        } else if (listener.prop.getVip_level() == 3) {
            vipLevel = listener.adapter.activity.getString(R.string.vip_three);
        }
        String message = listener.adapter.activity.getString(R.string.vip_state_one_part) + vipLevel
                  + listener.adapter.activity.getString(R.string.vip_state_two_part)
                  + vipLevel + listener.adapter.activity.getString(R.string.vip_state_three_part);
        // Example: a level 2 prop with a level 1 user shows the alert, whose renew label makes
        // showAlertDialog open VIPActivity; a level 1 user buying a level 0 or 1 prop goes
        // straight to purchaseProp.
        if (listener.prop.getVip_level() > myVipLevel) {
            listener.adapter.showAlertDialog(message, listener.adapter.activity.getString(R.string.renew),
                    listener.adapter.activity.getString(R.string.cancel));
        } else {
            listener.adapter.purchaseProp(listener.prop);
        }
        listener.dialog.dismiss();
    }
}
