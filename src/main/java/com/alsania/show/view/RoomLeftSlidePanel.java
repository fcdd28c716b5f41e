/*
 * Room side panel that inflates room_panel_layout into itself and sends clicks on its slide switch
 * to the caller's listener. On setData it stacks a section view for each part of the data that is
 * present. Sections are added in a fixed order (task, activity, game, other, then recommend); each
 * fills the width, wraps its height and receives the same listener. setData only appends, so a
 * second call adds another set of sections below the existing ones.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;

public class RoomLeftSlidePanel extends FrameLayout {


    private TelraFenActivity activity;
    private View.OnClickListener clickListener;

    public RoomLeftSlidePanel(@NonNull TelraFenActivity context, @NonNull View.OnClickListener listener) {
        super(context);

        this.activity = context;
        this.clickListener = listener;
        initView();
    }

    private void addChildView(ViewGroup layout, View child) {
        layout.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.room_panel_layout, this);
        View arrow = findViewById(R.id.room_cabinet_left_slide_switch);
        arrow.setOnClickListener(clickListener);
    }

    /**
     * A null section is skipped; data itself must not be null, because every getter is called on
     * it.
     */
    public void setData(RoomLeftSlideBean data) {
        ViewGroup layout = findViewById(R.id.room_cabinet_left_slide_layout);
        if (data.getTask() != null) {
            addChildView(layout, new RoomTaskView(activity, data.getTask(), clickListener));
        }

        if (data.getActivity() != null) {
            addChildView(layout, new ActivityEntryView(activity, data.getActivity(), clickListener));
        }

        if (data.getGame() != null) {
            addChildView(layout, new GameBoxListView(activity, data.getGame(), clickListener));
        }

        if (data.getOther() != null) {
            addChildView(layout, new RoomBoxNoticeView(activity, data.getOther(), clickListener));
        }

        if (data.getRecommend() != null) {
            addChildView(layout, new RoomRecommendListView(activity, data.getRecommend(), clickListener));
        }
    }
}
