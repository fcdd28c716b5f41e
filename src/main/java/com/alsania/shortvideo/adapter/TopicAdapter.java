/*
 * Shows topics as tappable labels in a BaseQuickAdapter list, with at most one selected at a time.
 * A tap toggles selectedPosition and rebinds all rows, and convert restyles each label by
 * comparing its layout position with that value. getSelectedTopic maps the selection back to the
 * list given to the constructor.
 */
package com.alsania.shortvideo.adapter;

import com.alsania.ui.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.shortvideo.bean.TopicInfo;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<TopicInfo, BaseViewHolder> {
    public final Context context;
    public List<TopicInfo> data;
    /**
     * A value of -1 means no topic is selected.
     */
    public int selectedPosition = -1;
    public boolean selectable = true;

    public TopicAdapter(Context context, @Nullable List<TopicInfo> data) {
        super(R.layout.short_video_topic_item, data);
        this.context = context;
        this.data = data;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void convert(BaseViewHolder holder, TopicInfo item) {
        TextView deleteView = holder.getView(R.id.tv_short_video_topic_item_name);
        deleteView.setText(item.getName());
        if (holder.getLayoutPosition() == selectedPosition) {
            deleteView.setTextColor(0xffffffff);
            deleteView.setBackground(ContextCompat.getDrawable(context, R.drawable.short_video_topic_item_bg_selected));
        } else {
            deleteView.setTextColor(ContextCompat.getColor(context, R.color.short_video_color_000000));
            deleteView.setBackground(ContextCompat.getDrawable(context, R.drawable.short_video_topic_item_bg));
        }
        deleteView.setOnClickListener(v -> onItemClick(holder, v));
    }

    // Toggles the selection of the tapped topic
    private void onItemClick(BaseViewHolder holder, View view) {
        // While selectable is off, taps are ignored and the current selection is kept.
        if (!selectable) {
            return;
        }
        // A tap on another row moves the selection there, and a tap on the selected row clears it
        // to -1. The full rebind removes the old row's highlight.
        if (selectedPosition != holder.getLayoutPosition()) {
            selectedPosition = holder.getLayoutPosition();
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public TopicInfo getSelectedTopic() {
        if (selectedPosition == -1) {
            return null;
        }
        return data.get(selectedPosition);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
