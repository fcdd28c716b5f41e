/*
 * Binds emoji entries in a BaseQuickAdapter grid by showing the image named by each item's
 * static_url. convert first tries EmojiCache.loadBitmap for that string and, on a hit, sets the
 * bitmap directly. On a miss it loads through ImageLoader2 with a placeholder and hands the result
 * to an ImageBitmapListener for the same view.
 */
package com.alsania.ui.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.EmojiBean;

import emoji.EmojiCache;

import app.config.ImageLoader2;

import app.util2.ImageViewUtils;

import ui.widget.ImageBitmapListener;

import java.util.List;

public class NewEmojiRecyclerAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    public NewEmojiRecyclerAdapter(int layoutResId,
                                   @Nullable @org.jetbrains.annotations.Nullable List<EmojiBean> data, Context context) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper,
                           EmojiBean item) {
        ImageView view = helper.getView(2131297429);
        String url = item.getStatic_url();
        // The cache lookup and the ImageLoader2 fallback use the same static_url string as their
        // key.
        Bitmap bitmap = EmojiCache.loadBitmap(url);
        if (bitmap != null) {
            ImageViewUtils.setBitmapSafe(view, bitmap);
        } else {
            // The same resource serves as both placeholder arguments; the listener applies the
            // loaded bitmap to view once loading finishes.
            ImageLoader2.loadBitmapWithPlaceholder(view.getContext(), url, 2131232444, 2131232444, new ImageBitmapListener(view));
        }

    }
}
