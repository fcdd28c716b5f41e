/*
 * Binds a grid whose first row is an add entry (item type 100), followed by work cards (type 200),
 * every row sized by setItemSize. For type 100, convert only sizes the card and routes taps to
 * onAddClick. For work rows, it loads the thumbnail, toggles the preview, top-status and topic
 * views, and shows either likes or a status label. Work taps report the layout position minus one
 * to onItemClick, matching a list of works that leaves out the add entry. The gap field, set
 * through setGap, narrows every card and is read again on each bind.
 */
package com.alsania.shortvideo.adapter;

import com.alsania.ui.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.shortvideo.bean.WorkRecyclerViewBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.config.ImageLoader2;

import app.util2.DensityUtils;
import app.util2.TextFormatter;

/**
 * 作品列表adapter
 */
public class WorksGridAdapter extends BaseMultiItemQuickAdapter<WorkRecyclerViewBean, BaseViewHolder> {
    public Context context;
    public OnWorkActionListener listener;
    /**
     * When false, topic names stay hidden on every card whatever the item holds.
     */
    public boolean showTopic;

    public interface OnWorkActionListener extends View.OnClickListener {
        public void onItemClick(int index);

        public void onAddClick();
    }

    public WorksGridAdapter(Context context, ArrayList<WorkRecyclerViewBean> data, OnWorkActionListener listener,boolean showTopic) {
        super(data);
        this.context = context;
        this.listener = listener;
        // Maps type 100 to the add-entry layout and type 200 to the work-card layout; each bean's
        // getItemType picks which one its row uses.
        addItemType(100, 2131494722);
        addItemType(200, 2131494723);
        this.showTopic=showTopic;
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder helper, WorkRecyclerViewBean item) {
        setItemSize(helper.itemView, 3);
        if (item.getItemType() == 100) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddClick();
                }
            });
        } else {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on works with status 0 do nothing.
                    if (item.getWorkData().getStatus() != 0) {
                        // the first item is the add entry
                        listener.onItemClick(helper.getLayoutPosition()-1);
                    }
                }
            });

            ImageLoader2.loadImage(context,item.getWorkData().getThumbUrl(), helper.getView(R.id.img_video_thumb));
            // Resource type 1 shows the img_preview view; any other type hides it.
            if (item.getWorkData().getResourceType() == 1) {
                helper.getView(R.id.img_preview).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.img_preview).setVisibility(View.GONE);
            }

            TextView topStatus = helper.getView(R.id.txt_work_top_status);
            TextView topicName = helper.getView(R.id.txt_work_top_name);

            // Visibility is set both ways on every bind because a recycled view keeps whatever an
            // earlier item set on it.
            topStatus.setVisibility(item.getWorkData().getTopStatus() == 1 ? View.VISIBLE : View.GONE);
            String tp = item.getWorkData().getTopicName();
            // The topic shows only when it is non-empty and showTopic is true;
            // TextFormatter.ellipsize is given 4 as its limit.
            if (TextUtils.isEmpty(tp)||!showTopic) {
                topicName.setVisibility(View.GONE);
            } else {
                topicName.setVisibility(View.VISIBLE);
                topicName.setText(TextFormatter.ellipsize(tp,4));
            }

            if (item.getWorkData().getStatus() == 2) {
                helper.getView(R.id.txt_status).setVisibility(View.GONE);
                helper.getView(R.id.ly_tiktok_info).setVisibility(View.VISIBLE);
                if (item.getWorkData().getHasPraised() == 0)
                    helper.getView(R.id.img_tiktok_like).setBackgroundResource(2131234049);
                else {
                    helper.getView(R.id.img_tiktok_like).setBackgroundResource(2131234050);
                }
                TextView txtLike = helper.getView(R.id.txt_tiktok_like_num);
                txtLike.setText(TextFormatter.formatCount(item.getWorkData().getPraiseCount(), "0"));//点赞个数
            } else {
                helper.getView(R.id.txt_status).setVisibility(View.VISIBLE);
                helper.getView(R.id.ly_tiktok_info).setVisibility(View.GONE);
                String status = "";
                // Uses its own three label strings; only statuses 0, 1 and 3 give text, and any
                // other value besides 2 leaves the label empty.
                switch (item.getWorkData().getStatus()) {
                    case 0:
                        status = context.getString(2131823273);
                        break;
                    case 1:
                        status = context.getString(2131823272);
                        break;
                    case 3:
                        status = context.getString(2131823274);
                        break;
                }
                ((TextView) helper.getView(R.id.txt_status)).setText(status);
            }
        }

    }

    /**
     * Extra pixels taken from the row width before dividing by 3; starts at 0, and a new value
     * applies only to cards bound after it is set.
     */
    public int gap;

    public void setGap(int gap) {
        this.gap = gap;
    }

    public final void setItemSize(View view, int line) {
        int viewWidth = (Utils.getScreenWidth() - DensityUtils.dpToPx(15.0F) * 2 - DensityUtils.dpToPx(6.0F) * (line - 1)-this.gap) / 3;
        int viewHeight = viewWidth * 9 / 6;
        view.getLayoutParams().height = viewHeight;
        view.getLayoutParams().width = viewWidth;
    }
}
