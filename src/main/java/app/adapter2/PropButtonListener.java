/*
 * Handles the action button in a prop detail popup and carries the adapter, prop and popup that
 * the two confirmation listeners read through its fields. In purchase mode (selectedPid of -1) it
 * opens a confirmation dialog, if the activity is still alive, and leaves the popup open for those
 * listeners to close. In any other mode it requests use of the prop and closes the popup at once.
 */
package app.adapter2;

import android.app.AlertDialog;
import android.view.View;

import com.alsania.domain.PropInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

public class PropButtonListener implements View.OnClickListener {
    
    public final PopupDialog dialog;
    public final PropGridAdapter adapter;
    public final PropInfo prop;

    /**
     * Creates a new instance of PropButtonListener.
     *
     */
    public PropButtonListener(PropGridAdapter adapter, PropInfo prop, PopupDialog dialog) {
        super();
        this.adapter = adapter;
        this.prop = prop;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (adapter.selectedPid == -1) {
            if (Utils.isActivityAlive(adapter.activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
                builder.setMessage(R.string.purchase_confirm);
                builder.setPositiveButton("确定", new ConfirmOkListener(this));
                builder.setNegativeButton("取消", new ConfirmCancelListener(this));
                builder.create().show();
            }
        } else {
            adapter.requestUseProp(prop);
            dialog.dismiss();
        }
    }
}
