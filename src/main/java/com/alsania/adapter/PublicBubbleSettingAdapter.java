/*
 * Shows each Integer item as one image, mapping the values 1 to 4 to four fixed drawables. Any
 * other value sets nothing, so the image keeps what it had.
 */
package com.alsania.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PublicBubbleSettingAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public PublicBubbleSettingAdapter(Context mContext, int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item) {
        ImageView img = helper.getView(2131297351);
        // Unboxing for the switch throws NullPointerException if the list holds a null.
        switch (item) {
            case 1:
                img.setImageResource(2131231442);
                break;
            case 2:
                img.setImageResource(2131231443);
                break;
            case 3:
                img.setImageResource(2131231444);
                break;
            case 4:
                img.setImageResource(2131231445);
                break;
        }
    }
}
