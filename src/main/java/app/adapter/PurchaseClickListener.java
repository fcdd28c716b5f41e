/*
 * Handles the action button of the prop detail popup. In purchase mode, where the adapter's
 * selectedPid is -1, it asks for confirmation in a dialog whose buttons pass this listener to
 * ConfirmClickListener and CancelClickListener. Otherwise it uses the prop from the bag and closes
 * the popup at once.
 */
package app.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.alsania.domain.PropInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

class PurchaseClickListener implements View.OnClickListener
{
    final PropGridAdapter2 gridAdapter;
    final PropInfo prop;
    final PopupDialog popup;

    PurchaseClickListener(PropGridAdapter2 adapter, PropInfo prop, PopupDialog popup)
    {
        this.gridAdapter = adapter;
        this.prop = prop;
        this.popup = popup;
    }

    @Override
    public void onClick(View v)
    {
        if (Utils.isDoubleClick())
        {
            // 防止快速点击购买弹出两个对话框
            return;
        }
        // In this branch the popup stays open; the confirm and cancel listeners close it later
        // through this object's popup field.
        if (gridAdapter.selectedPid == -1)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(gridAdapter.activity);
            builder.setMessage(R.string.buy_prop_notice);
            builder.setPositiveButton("确定", new ConfirmClickListener(this));
            builder.setNegativeButton("取消", new CancelClickListener(this));
            builder.create().show();
        } else
        {
            // 背包中使用道具
            gridAdapter.useProp(prop);
            popup.dismiss();
        }
    }
}
