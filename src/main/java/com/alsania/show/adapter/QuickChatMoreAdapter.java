/*
 * Shows a vertical list of tappable text options, each a bordered rounded TextView whose tag holds
 * its text, so that one shared click listener can tell which option was tapped.
 */
package com.alsania.show.adapter;

import drawable.BorderedShapes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.util2.DensityUtils;

public class QuickChatMoreAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public View.OnClickListener clickListener;
    public QuickChatMoreAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        // The item layout's root view must itself be a TextView, or this cast fails.
        TextView itemView = (TextView)helper.itemView;
        int index = helper.getAdapterPosition();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)itemView.getLayoutParams();
        // Only the first row has no top gap and only the last has a bottom gap; with three items,
        // row 0 gets top 0, row 1 gets top 15dp, and row 2 gets top 15dp with bottom 5dp.
        layoutParams.topMargin = DensityUtils.dp2px(index == 0 ? 0 : 15);
        layoutParams.bottomMargin = DensityUtils.dp2px(index == getData().size() - 1 ? 5 : 0);

        itemView.setText(item);
        if (itemView.getBackground() == null) {
            itemView.setBackground(BorderedShapes.createBordered(12, "#EEF7FF", "#CFE7FF", 1));
        }
        // The listener has to be set before rows are bound, because rows that are already bound
        // keep whatever listener they had.
        itemView.setOnClickListener(clickListener);
        // The tag carries the option text, and the page adapter's listener reads it back with
        // getTag when the row is tapped.
        itemView.setTag(item);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
