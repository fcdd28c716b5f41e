/*
 * List adapter for SmEmojiItem rows on BaseQuickAdapter; convert finds the row's ImageView and
 * reads the item's image.
 */
package com.alsania.ui.chat.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import smemoji.SmEmojiItem;

public class NewSMEmojiRecyclerAdapter extends BaseQuickAdapter<SmEmojiItem, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper,
                           SmEmojiItem item) {
        ImageView view = helper.getView(2131297793);
        item.getImage();
        throw null;
    }

    protected NewSMEmojiRecyclerAdapter() {
        // Passes 0 to BaseQuickAdapter as the layout resource id.
        super(0);
    }
}
