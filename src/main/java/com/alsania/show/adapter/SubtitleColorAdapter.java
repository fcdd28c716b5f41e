/*
 * Shows a list of colour ints, each drawn as the background colour of the item's RoundView, for
 * example as colour choices for subtitles.
 */
package com.alsania.show.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.R;
import com.alsania.view.RoundView;

import java.util.List;

public class SubtitleColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public SubtitleColorAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item) {
        ((RoundView)helper.getView(R.id.round_view)).setBgColor(item);
    }
}
