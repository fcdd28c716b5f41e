/*
 * Binds each gift template to a single text label and keeps the template as the row's tag for
 * click handling.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsania.show.bean.GiftTpls;

import java.util.List;

import app.binding.SingleTextBinding;

import base.BaseListAdapter;

public class GiftTplAdapter extends BaseListAdapter<GiftTpls, SingleTextBinding> {

    public GiftTplAdapter(@NonNull Context context, int layoutRes, @NonNull List<GiftTpls> objects) {
        super(context, layoutRes, objects);
    }

    @Override
    public void bindItem(SingleTextBinding binding, GiftTpls giftTpls, View view, int position) {
        TextView label = binding.label;
        int count = giftTpls.count;
        // The count is shown unless it is 0 or -1, in which case the note is shown instead; a
        // count of 5 shows "5".
        label.setText(count != 0 && count != -1 ? String.valueOf(count) : giftTpls.note);

        view.setTag(giftTpls);
    }
}
