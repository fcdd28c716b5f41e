/*
 * Binds each WorkInfo to a fixed-size grid card that shows its thumbnail, a numbered index badge,
 * and either its like count or a status label. For each bound row, convert first sizes the card
 * with setItemSize. It then wires taps that report the row's layout position to the shared
 * OnCardActionListener, and finally fills the views from the item. That one listener receives both
 * card taps and badge taps, so it must be set before any row is bound.
 */
package com.alsania.shortvideo.adapter;

import com.alsania.ui.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.config.ImageLoader2;

import app.util2.DensityUtils;
import app.util2.TextFormatter;

/**
 * 卡片视频列表adapter
 */
public class WorkCardGridAdapter extends BaseQuickAdapter<WorkInfo, BaseViewHolder> {

    public Context context;
    public OnCardActionListener listener;

    /**
     * Callback for the grid: onItemClick fires on a card tap and onItemDelete on a tap on the
     * index badge, each with the row's layout position.
     */
    public interface OnCardActionListener extends View.OnClickListener {
        public void onItemClick(int index);

        public void onItemDelete(int index);
    }

    public WorkCardGridAdapter(Context context, int layoutResId, ArrayList<WorkInfo> data, OnCardActionListener listener) {
        super(layoutResId, data);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder helper, WorkInfo item) {
        setItemSize(helper.itemView, 3);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row is bound, so it
                // stays right after rows above are inserted or removed.
                listener.onItemClick(helper.getLayoutPosition());
            }
        });
        ImageLoader2.loadImage(context,item.getThumbUrl(), helper.getView(R.id.img_video_thumb));
        TextView itemIndex=helper.itemView.findViewById(R.id.txt_index);
        // A positive card index shows its number on one badge background; zero or below clears the
        // text and switches to the other background.
        if (item.getCardIndex()>0){
            itemIndex.setBackgroundResource(2131234037);
            itemIndex.setText(item.getCardIndex()+"");
        }else{
            itemIndex.setBackgroundResource(2131234038);
            itemIndex.setText("");
        }
        itemIndex.setOnClickListener(v -> listener.onItemDelete(helper.getLayoutPosition()));
        if (item.getStatus() == 2) {
            helper.getView(R.id.txt_status).setVisibility(View.GONE);
            helper.getView(R.id.ly_tiktok_info).setVisibility(View.VISIBLE);
            if (item.getHasPraised() == 0)
                helper.getView(R.id.img_tiktok_like).setBackgroundResource(2131234049);
            else {
                helper.getView(R.id.img_tiktok_like).setBackgroundResource(2131234050);
            }
            TextView txtLike = helper.getView(R.id.txt_tiktok_like_num);
            txtLike.setText(TextFormatter.formatCount(item.getPraiseCount(), "0"));//点赞个数
        } else {
            helper.getView(R.id.txt_status).setVisibility(View.VISIBLE);
            helper.getView(R.id.ly_tiktok_info).setVisibility(View.GONE);
            String status = "";
            // Only statuses 0, 1 and 3 map to a label; any other value reaching this branch leaves
            // the label empty.
            switch (item.getStatus()) {
                case 0:
                    status = context.getString(2131823266);
                    break;
                case 1:
                    status = context.getString(2131823265);
                    break;
                case 3:
                    status = context.getString(2131823267);
                    break;
            }
            ((TextView) helper.getView(R.id.txt_status)).setText(status);
        }
    }

    public final void setItemSize(View view, int line) {
        int viewWidth = (Utils.getScreenWidth() - DensityUtils.dpToPx(15.0F) * 2 - DensityUtils.dpToPx(6.0F) * (line - 1)) / 3;
        int viewHeight = viewWidth * 9 / 6;
        view.getLayoutParams().height = viewHeight;
        view.getLayoutParams().width = viewWidth;
    }
}
