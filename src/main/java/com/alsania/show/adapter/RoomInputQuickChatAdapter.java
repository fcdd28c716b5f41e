/*
 * Binds plain strings into rounded chips whose background and text colours are given to the
 * constructor, with a 10dp left gap before every chip but the first.
 */
package com.alsania.show.adapter;

import drawable.RoundRectDrawables;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.R;

import java.util.List;

import app.util2.DensityUtils;

public class RoomInputQuickChatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public int backgroundColor, textColor;
    public RoomInputQuickChatAdapter(int layoutResId, @Nullable List<String> data, int backgroundColor, int textColor) {
        super(layoutResId, data);
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        TextView quickChatTv = helper.itemView.findViewById(R.id.quick_chat_tv);
        // The colours are applied only while the TextView has no background, that is on its first
        // bind. Recycled views keep the colours from that first bind, so changing the fields later
        // does not restyle them.
        if (quickChatTv.getBackground() == null) {
            // The radius is half the TextView's layout height, which gives pill-shaped ends.
            quickChatTv.setBackground(RoundRectDrawables.createRoundRect(backgroundColor, (quickChatTv.getLayoutParams().height) / 2));
            quickChatTv.setTextColor(textColor);
        }
        ((ViewGroup.MarginLayoutParams)quickChatTv.getLayoutParams()).leftMargin = DensityUtils.dp2px(helper.getAdapterPosition() == 0 ? 0 : 10);
        quickChatTv.setText(item);
    }
}
