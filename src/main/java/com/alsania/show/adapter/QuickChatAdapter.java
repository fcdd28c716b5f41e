/*
 * Binds quick-chat items into a list where each row shows the item's text and an image fetched by
 * the adapter's shared image loader. Rows get a white rounded background and a left gap before
 * every row but the first, so the items read as a spaced strip of chips.
 */
package com.alsania.show.adapter;

import drawable.RoundRectDrawables;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.toolbox.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.R;
import com.alsania.ui.ShowSelfApp;

import java.util.List;

import event.QuickChatItem;

import app.util2.DensityUtils;

public class QuickChatAdapter extends BaseQuickAdapter<QuickChatItem, BaseViewHolder> {
    /**
     * One loader instance is shared by every row this adapter binds, so image requests from all
     * rows go through it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance(ShowSelfApp.getContext());

    public QuickChatAdapter(int layoutResId, @Nullable List<QuickChatItem> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, QuickChatItem item) {
        TextView quickChatTv = helper.itemView.findViewById(R.id.quick_chat_tv);
        // The background radius and the left margin both come from the row's layout params, so
        // when the row has none, both steps are skipped and only the text and image are set.
        if (helper.itemView.getLayoutParams() != null) {
            if (helper.itemView.getBackground() == null) {
                // The radius is half the row's layout height, so the ends are fully rounded; a
                // 60px-high row gets a 30px radius. The background is built only when none is
                // present, so recycled rows reuse the one they already have.
                helper.itemView.setBackground(RoundRectDrawables.createRoundRect(0xFFFFFFFF, (helper.itemView.getLayoutParams().height) / 2));
            }
            ((ViewGroup.MarginLayoutParams)helper.itemView.getLayoutParams()).leftMargin = DensityUtils.dp2px(helper.getAdapterPosition() == 0 ? 0 : 10);
        }
        quickChatTv.setText(item.getText());

        ImageView img_quick_chat = helper.itemView.findViewById(R.id.img_quick_chat);
        // The image is requested on every bind, so a recycled row is pointed at the new item's
        // URL.
        imageLoader.displayImage(item.getImageUrl(), img_quick_chat);

    }
}
