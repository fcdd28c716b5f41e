/*
 * Fills popup list items with gift template labels, one template per item.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valsatia.ui.databinding.ShowGiftPopupItemBinding;
import com.alsania.show.bean.GiftTpls;

import java.util.List;

import app.base.BindingAdapter;

/**
 * 
 * 礼物模板Adapter
 *
 */
public class GiftTplAdapter extends BindingAdapter<GiftTpls, ShowGiftPopupItemBinding> {

    public GiftTplAdapter(@NonNull Context context, int layoutId, @NonNull List<GiftTpls> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onBindItem(ShowGiftPopupItemBinding binding, GiftTpls bean, View view, int position) {
        TextView itemText = binding.itemText;
        // A count of 0 or -1 shows the template's note; any other count, such as 10, shows "10".
        // The bean is stored in the item's tag, where code holding the view can read it back.
        itemText.setText((bean.count == 0 || bean.count == -1) ? bean.note : String.valueOf(bean.count));
        view.setTag(bean);
    }


}
