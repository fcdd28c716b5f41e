/*
 * Negative button of the purchase confirmation: ignores rapid repeat taps, otherwise dismisses the
 * prop detail popup held by the PropButtonListener, while the confirmation dialog closes itself
 * after the click.
 */
package app.adapter2;

import android.content.DialogInterface;

import com.alsania.utils.Utils;

public class ConfirmCancelListener implements DialogInterface.OnClickListener {
    
    public final PropButtonListener listener;

    /**
     * Creates a new instance of ConfirmCancelListener.
     *
     */
    public ConfirmCancelListener(PropButtonListener propButtonListener) {
        super();
        this.listener = propButtonListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        listener.dialog.dismiss();
    }
}
